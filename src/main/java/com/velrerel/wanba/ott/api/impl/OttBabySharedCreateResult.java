/*
 * Reads the "isOk" boolean from the reply to the shared-create request and returns it from isOk(),
 * which overrides the base method; other keys are skipped.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttBabySharedCreateResult extends OttResponse.OttResult {

	/**
	 * Stays false when the reply has no "isOk" key.
	 */
	private boolean mIsOk;

	@Override
	protected boolean onResolveResultData(JsonReader reader) throws IOException {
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
