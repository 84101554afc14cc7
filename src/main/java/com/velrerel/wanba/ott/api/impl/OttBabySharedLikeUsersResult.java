/*
 * Parses a reply whose "likeUsers" array holds user objects into pairs of stbid and avatar, which
 * callers read by count and index. The parsing matches the user part of OttBabySharedLikeResult,
 * but this class declares its own SharedLikeUser, so the two user types are separate classes.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;

public class OttBabySharedLikeUsersResult extends OttResponse.OttResult {

    /**
     * Stays null until a "likeUsers" array is read, and getUserCount reports 0 while it is null.
     */
    private ArrayList<SharedLikeUser> mUsers = null;

    @Override
    protected boolean resolveResultData(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("likeUsers".equals(name)) {
                reader.beginArray();
                mUsers = new ArrayList<SharedLikeUser>();
                while (reader.hasNext()) {
                    reader.beginObject();
                    // Both values are reset for each element, so a missing key leaves null in that
                    // SharedLikeUser.
                    String stbid = null, avatar = null;
                    while (reader.hasNext()) {
                        String itemName = reader.nextName();
                        if ("stbid".equals(itemName)) {
                            stbid = reader.nextString();
                        } else if ("wxAvatar".equals(itemName)) {
                            // If nextString rejects the value, the trace is printed and nextNull
                            // consumes it, so a JSON null avatar stays null.
                            try {
                                avatar = reader.nextString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                reader.nextNull();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    mUsers.add(new SharedLikeUser(stbid, avatar));
                    reader.endObject();
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return true;
    }

    public int getUserCount() {
        return mUsers != null ? mUsers.size() : 0;
    }

    /**
     * Returns null only before any "likeUsers" array is parsed; after that, an index out of range
     * throws from ArrayList.get.
     */
    public SharedLikeUser getUserAt(int position) {
        return mUsers != null ? mUsers.get(position) : null;
    }

    public static class SharedLikeUser {
        public final String stbId;
        public final String avatarUrl;

        SharedLikeUser(String stbId, String avatarUrl) {
            this.stbId = stbId;
            this.avatarUrl = avatarUrl;
        }
    }
}
