/*
 * Parses the user data reply into the stbId, an integer rating total and three wx user fields.
 * Each is read by exact key in one pass over the reply object and returned by plain getters
 * afterwards. Absent keys leave null, or 0 for the rating total.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttUserDataResult extends OttResponse.OttResult {
	
	private String mStb = null;
	private int mRatingTotal = 0;
	private String mWxUserId = null;
	private String mWxNickname = null;
	private String mWxAvatar = null;
	private String mUnlocks = null;

	@Override
	protected boolean onResolveResultData(JsonReader reader) 
			throws IOException {
		
		reader.beginObject();
		while (reader.hasNext()) {
			
			String name = reader.nextName();
			if (name.equals("stbId")) {
				
				mStb = reader.nextString();
				
			} else if (name.equals("ratingTotal")) {
				
				// JsonReader.nextInt also accepts a numeric string, but it throws if the value is
				// not a number or does not fit an int.
				mRatingTotal = reader.nextInt();
				
			} else if (name.equals("wxUserId")) {
				
				mWxUserId = reader.nextString();
				
			} else if (name.equals("wxNickname")) {
				
				mWxNickname = reader.nextString();
				
			} else if (name.equals("wxAvatar")) {
				
				mWxAvatar = reader.nextString();
				
			} else {
				
				// Keys other than the five above are skipped, whatever their shape.
				reader.skipValue();
			}
		}
		
		reader.endObject();
		
		return true;
	}

	public String stb() {
		
		return mStb;
	}
	
	public int ratingTotal() {
		
		return mRatingTotal;
	}

	public String wxUserId() {
		
		return mWxUserId;
	}
	
	public String wxNickname() {
		
		return mWxNickname;
	}
	
	public String wxAvatar() {
		
		return mWxAvatar;
	}
	
}
