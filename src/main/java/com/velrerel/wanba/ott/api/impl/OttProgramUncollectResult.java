/*
 * Reads the uncollect reply, keeping only "isOk" and skipping all other keys. The overridden isOk
 * returns that flag, which is false when the key is missing.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttProgramUncollectResult extends OttResponse.OttResult {
	
	private boolean mIsOk;

	@Override
	protected boolean onResolveResultData(JsonReader reader) 
			throws IOException {

		reader.beginObject();
		while (reader.hasNext()) {
			
			String name = reader.nextName();
			if (name.equals("isOk")) {
				
				mIsOk = reader.nextBoolean();
				
			} else {
				
				reader.skipValue();
			}
		}
		
		reader.endObject();
		return true;
	}

	@Override
	public boolean isOk() {
		
		return mIsOk;
	}
}
