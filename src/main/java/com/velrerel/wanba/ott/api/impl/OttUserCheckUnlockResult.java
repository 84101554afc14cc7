/*
 * Reads the unlock check reply, storing only the "unlocked" boolean and skipping every other key.
 * isUnlocked returns it, and it stays false when the key is missing.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttUserCheckUnlockResult extends OttResponse.OttResult {
	
	private boolean mIsUnlocked = false;

	@Override
	protected boolean onResolveResultData(JsonReader reader) 
			throws IOException {
		
		reader.beginObject();
		while (reader.hasNext()) {
			
			String name = reader.nextName();
			if (name.equals("unlocked")) {
				
				mIsUnlocked = reader.nextBoolean();
				
			} else {
				
				reader.skipValue();
			}
		}
		
		reader.endObject();
		return true;
	}

	public boolean isUnlocked() {
		
		return mIsUnlocked;
	}

}
