/*
 * Parses the favorite list reply: each element of the "list" array becomes an
 * OttUserProgramsResult.ProgramInfo, the record type of the program list result. Each element's
 * fields are read by key into locals, and the record is built once its keys are exhausted; unknown
 * keys are skipped. programCount and programAt give indexed access and treat a missing list as
 * empty.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttUserFavoriteResult extends OttResponse.OttResult {
	
	private List<OttUserProgramsResult.ProgramInfo> mPrograms = null;

	@Override
	protected boolean onResolveResultData(JsonReader reader) 
			throws IOException {

		reader.beginObject();
		while (reader.hasNext()) {
			
			String name = reader.nextName();
			if (name.equals("list")) {
				
				reader.beginArray();
				// A new list is made per "list" key, so an empty array yields count 0, not null.
				mPrograms = new ArrayList<OttUserProgramsResult.ProgramInfo>();
				
				while (reader.hasNext()) {
					
					reader.beginObject();
					
					String token = null;	
					String title = null;
					String media = null;
					String contentCode = null;
					String categoryCode = null;
					// rating is 0 and the strings are null when an element omits those keys.
					int rating = 0;
					
					while (reader.hasNext()) {
						
						// The outer loop's name variable is reused here, which does no harm
						// because the outer loop reads a fresh name before its next test.
						name = reader.nextName();
						if (name.equals("token")) {
							token = reader.nextString();
							
						} else if (name.equals("title")) {
							
							title = reader.nextString();
							
						} else if (name.equals("media")) {
							
							media = reader.nextString();
							
						} else if (name.equals("contentCode")) {
							
							contentCode = reader.nextString();
							
						} else if (name.equals("categoryCode")) {
							
							categoryCode = reader.nextString();
							
						} else if (name.equals("rating")) {
							
							rating = reader.nextInt();
							
						} else {
							
							reader.skipValue();
						}
					}
					
					// The three boolean arguments are fixed to true for every entry and are not
					// read from the reply.
					mPrograms.add(new OttUserProgramsResult.ProgramInfo(token, title, media,
							contentCode, categoryCode, true, rating, true, true));
					reader.endObject();
				}
				
				reader.endArray();
			} else {
				
				reader.skipValue();
			}
		}
		reader.endObject();
		
		return true;
	}

	public int programCount() {
		
		return mPrograms != null ? mPrograms.size() : 0;
	}
	
	/**
	 * Returns null when no list was parsed; otherwise i must lie in 0 to programCount()-1.
	 */
	public OttUserProgramsResult.ProgramInfo programAt(int i) {
		
		return mPrograms != null ? mPrograms.get(i) : null;
	}

}
