/*
 * Parses an unlock reply from the result object into the list of newly unlocked strings, the list
 * of current unlocks and a count. Each value comes from its own key and stays null or 0 when that
 * key is missing. Both lists are handed out only as read-only views.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OttUserUnlockResult extends OttResponse.OttResult {
    private List<String> mNewUnlocks = null;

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
                // A new list is created for each newUnlock key, so a repeated key keeps only the
                // later array.
                mNewUnlocks = new ArrayList<String>();
                while (reader.hasNext()) {
                    mNewUnlocks.add(reader.nextString());
                }
                reader.endArray();
            } else if(key.equals("currentUnlock")) {
            	reader.beginArray();
                mCurrUnlocks = new ArrayList<String>();
                while (reader.hasNext()) {
                    mCurrUnlocks.add(reader.nextString());
                }
                reader.endArray();
            } else if(key.equals("newUnlockCount")) {
                // nextInt throws NumberFormatException when the value cannot be held exactly as an
                // int.
                mNewUnlockCount = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return true;
    }

    public List<String> newUnlocks() {
        // Returns null as is when no newUnlock array was parsed; otherwise it returns an
        // unmodifiable view that blocks changes by callers.
        return mNewUnlocks == null ? mNewUnlocks : Collections.unmodifiableList(mNewUnlocks);
    }

    public List<String> currentUnlocks() {
        // Returns null if no currentUnlock key was seen, and an empty view for an empty array.
        return mCurrUnlocks != null ? Collections.unmodifiableList(mCurrUnlocks) : null;
    }

    public int newUnlockCount() {
        return mNewUnlockCount;
    }
}
