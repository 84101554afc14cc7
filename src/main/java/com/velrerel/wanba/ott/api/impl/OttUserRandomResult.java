/*
 * Reads the token string from the response's result object and skips every other key. getToken
 * returns null until a token key has been parsed, and if the key repeats, the last value wins.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttUserRandomResult extends OttResponse.OttResult {
    private String mToken;

    public String getToken() {
        return mToken;
    }

    @Override
    protected boolean resolveResultData(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String keyName = reader.nextName();
            if (keyName.equals("token")) {
                mToken = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return true;
    }
}
