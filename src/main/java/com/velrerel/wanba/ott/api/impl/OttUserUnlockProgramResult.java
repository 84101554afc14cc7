/*
 * Parses an unlock reply from the result object into three values: one newly unlocked string, the
 * list of current unlocks and a count. Each comes from its own key. Any key that is absent leaves
 * its value at the default: null, null and 0.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OttUserUnlockProgramResult extends OttResponse.OttResult {
    private String mNewUnlock = null;

    private List<String> mCurrUnlocks = null;

    private int mNewUnlockCount = 0;

    @Override
    protected boolean onResolveResultData(JsonReader reader)
            throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("newUnlock")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Each element overwrites the one before, so ["a","b"] leaves mNewUnlock as
                    // "b". An empty array leaves it unchanged.
                    mNewUnlock = reader.nextString();
                }
                reader.endArray();
            } else if(key.equals("currentUnlock")) {
                reader.beginArray();
                // The list is created fresh for each currentUnlock key, so a repeated key keeps
                // only the later array.
                mCurrUnlocks = new ArrayList<String>();
                while (reader.hasNext()) {
                    mCurrUnlocks.add(reader.nextString());
                }
                reader.endArray();
            } else if(key.equals("newUnlockCount")) {
                // Throws NumberFormatException if the value is not an exact int.
                mNewUnlockCount = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return true;
    }

    public String newUnlock() {
        return mNewUnlock;
    }

    public List<String> currentUnlocks() {
        // Callers get a read-only view. null means no currentUnlock key was parsed, while an empty
        // array gives an empty list.
        return mCurrUnlocks != null ? Collections.unmodifiableList(mCurrUnlocks) : null;
    }

    public int newUnlockCount() {
        return mNewUnlockCount;
    }
}
