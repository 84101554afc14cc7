package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttBabySharedListResult extends OttResponse.OttResult {

	private List<OttBabyUserListResult.BabySpaceMedia> mMedias = null;

	@Override
	protected boolean onResolveResultData(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("list")) {
				reader.beginArray();
				// A repeated "list" key replaces the earlier items.
				mMedias = new ArrayList<OttBabyUserListResult.BabySpaceMedia>();
				while (reader.hasNext()) {
					reader.beginObject();
					// mId stays -1 when an item has no "mediaId". The other fields default to
					// null, false or 0.
					int mId = -1;
					String avatarUrl = null, wxNickname = null, wxUserId = null;
					String mediaType = null, mediaSrc = null, iconSrc = null, date = null;
					String itemId = null;
					boolean isLike = false;
					int likeNumber = 0;
                    boolean isShared = false;
					while (reader.hasNext()) {
						String name1 = reader.nextName();
						if (name1.equals("mediaId")) {
							mId = reader.nextInt();
						} else if (name1.equals("mediaSrc")) {
							mediaSrc = reader.nextString();
						} else if (name1.equals("iconSrc")) {
							iconSrc = reader.nextString();
						} else if (name1.equals("mediaType")) {
							mediaType = reader.nextString();
						} else if (name1.equals("wxUserId")) {
							wxUserId = reader.nextString();
						} else if (name1.equals("wxNickname")) {
							wxNickname = reader.nextString();
						} else if (name1.equals("wxAvatar")) {
							avatarUrl = reader.nextString();
						} else if (name1.equals("date")) {
							date = reader.nextString();
						} else if (name1.equals("itemId")) {
							itemId = reader.nextString();
						} else if (name1.equals("isLike")) {
							isLike = reader.nextBoolean();
						} else if (name1.equals("likeNum")) {
							likeNumber = reader.nextInt();
						} else if (name1.equals("isShared")){
                            isShared = reader.nextBoolean();
                        } else {
							reader.skipValue();
						}
					}
					// Created after the item object is fully read, so key order within an item
					// does not matter.
					mMedias.add(new OttBabyUserListResult.BabySpaceMedia(mId, mediaSrc, mediaType, iconSrc, avatarUrl, wxNickname, wxUserId, date, itemId, isLike, likeNumber, isShared));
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

	public int mediaCount() {
		return mMedias != null ? mMedias.size() : 0;
	}

	public OttBabyUserListResult.BabySpaceMedia mediaAt(int index) {
		// Returns null before any list is parsed. Otherwise index must be below mediaCount().
		return mMedias != null ? mMedias.get(index) : null;
	}

}
