/*
 * Reads the version check reply object into an update URL, an MD5 string and two flags, matching
 * keys by exact name in one pass. The need-update flag is read from the key "neekUpdate". Absent
 * keys leave null or false.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttCommonVersionCheckResult extends OttResponse.OttResult {
	
	private String mUrl = null;
	private String mMd5 = null;
	private boolean mIsForce = false;
	private boolean mNeedUpdate = false;

	@Override
	protected boolean onResolveResultData(JsonReader reader) 
			throws IOException {

		reader.beginObject();
		
		while (reader.hasNext()) {
			
			String name = reader.nextName();
			if (name.equals("url")) {
				
				mUrl = reader.nextString();
				
			} else if (name.equals("neekUpdate")) {
				
				mNeedUpdate = reader.nextBoolean();
				
			} else if (name.equals("isForce")) {
				
				mIsForce = reader.nextBoolean();
				
			} else if (name.equals("md5")) {
				
				mMd5 = reader.nextString();
				
			} else {
				
				// Unknown keys are skipped, so extra fields in the reply do not throw or misalign
				// the reader.
				reader.skipValue();
			}
		}
		
		reader.endObject();
		
		return true;
	}

	public String url() {
		
		return mUrl;
	}
	
	public String md5() {
		
		return mMd5;
	}
	
	public boolean isForce() {
		
		return mIsForce;
	}
	
	public boolean needUpdate() {
		
		return mNeedUpdate;
	}
}
