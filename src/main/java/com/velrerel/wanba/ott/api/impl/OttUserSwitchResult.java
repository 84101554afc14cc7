/*
 * Pulls the qr string out of the response's result object. qr() returns it, or null when the key
 * was absent or parsing has not run.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttUserSwitchResult extends OttResponse.OttResult {
	private String mQr;
	  @Override
    protected boolean onResolveResultData(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String keyNameString = reader.nextName();

            if (keyNameString.equals("qr")) {
                mQr = reader.nextString();
            } else {
                // Skipping the other keys leaves the reader at the object's end, ready for
                // endObject.
                reader.skipValue();
            }
        }
        reader.endObject();

        return true;
    }
	  
	  public String qr() {
	        return mQr;
	    }
}
