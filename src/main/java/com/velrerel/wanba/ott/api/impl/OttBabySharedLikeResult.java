/*
 * Parses the like reply. "likeNum" and "successLike" fill the count and the flag, and "likeUsers"
 * is read as an array of objects, each kept as a SharedLikeUser holding its stbid and avatar.
 * Callers read the users through getUserCount and getUserAt.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;

public class OttBabySharedLikeResult extends OttResponse.OttResult {

	private int mLikeNumber = 0;
	private boolean mLikeSuccess = false;
    /**
     * Stays null until "likeUsers" is parsed, and getUserCount reports 0 while it is null.
     */
    private ArrayList<SharedLikeUser> mUsers = null;

	public int getLikeNumber() {
		return mLikeNumber;
	}

	public boolean isSuccessfullyLike() {
		return mLikeSuccess;
	}

    public int getUserCount(){
        return mUsers != null ? mUsers.size() : 0;
    }

    public SharedLikeUser getUserAt(int position){
        return mUsers.get(position);
    }

	@Override
	protected boolean resolveResultData(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("likeNum".equals(name)) {
				mLikeNumber = reader.nextInt();
			} else if("likeUsers".equals(name)) {
				reader.beginArray();
                // A new list replaces the old one, so a repeated "likeUsers" key keeps only the
                // last array.
                mUsers = new ArrayList<SharedLikeUser>();
				while(reader.hasNext()){
					reader.beginObject();
                    String stbid = null, avatar = null;
					while(reader.hasNext()){
                        String itemName = reader.nextName();
						if("stbid".equals(itemName)){
                            stbid = reader.nextString();
						} else if ("wxAvatar".equals(itemName)) {
						    // If nextString rejects the value, the stack trace is printed and
						    // nextNull consumes it, so a JSON null avatar leaves avatar as null.
						    try{
						        avatar = reader.nextString();
						    } catch(Exception e) {
						        e.printStackTrace();
						        reader.nextNull();
						    }
						} else {
                            reader.skipValue();
                        }
					}
                    // One user is added for each element even when both keys are absent, which
                    // gives a SharedLikeUser holding two nulls.
                    mUsers.add(new SharedLikeUser(stbid, avatar));
					reader.endObject();
				}
				reader.endArray();
			} else if("successLike".equals(name)){
				mLikeSuccess = reader.nextBoolean();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}

    public static class SharedLikeUser {
        public final String stbId;
        public final String avatarUrl;

        SharedLikeUser(String stbId, String avatarUrl){
            this.stbId = stbId;
            this.avatarUrl = avatarUrl;
        }
    }
}
