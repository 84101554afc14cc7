/*
 * Parses the login reply into a qr string and three wx user fields, read by exact key in one pass
 * and returned by getters. Any of them stays null if its key is absent.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttUserLoginResult extends OttResponse.OttResult {
	
	private String mQr;
	private String mWxUserId;
	private String mWxNickname;
	private String mWxAvatar;

	@Override
	protected boolean onResolveResultData(JsonReader reader)
			throws IOException {

		reader.beginObject();
		while (reader.hasNext()) {
			
			String name = reader.nextName();
			if (name.equals("wxUserId")) {
				
				mWxUserId = reader.nextString();
			
			} else if (name.equals("wxNickname")) {
				
				mWxNickname = reader.nextString();
				
			} else if (name.equals("wxAvatar")) {
				
				mWxAvatar = reader.nextString();
			
			} else if (name.equals("qr")) {
			
				mQr = reader.nextString();
				
			} else {
				
				// Unknown keys are skipped so that they do not misalign the reader.
				reader.skipValue();
			}
		}

		reader.endObject();

		return true;
	}

	public String qr() {
		
		return mQr;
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
