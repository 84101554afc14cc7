/*
 * Parses the shared-media reply. Each object in the "list" array is read key by key into locals
 * and becomes one BabySpaceMedia, the type declared in OttBabyUserListResult, appended in array
 * order. mediaCount and mediaAt give indexed access to the result.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttBabySharedListResult extends OttResponse.OttResult {

	/**
	 * Stays null until a "list" key is read, and both accessors treat null as empty.
	 */
	private List<OttBabyUserListResult.BabySpaceMedia> mMedias = null;

	@Override
	protected boolean onResolveResultData(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("list")) {
				reader.beginArray();
				// A new list replaces any earlier one, so a repeated "list" key keeps only its
				// last array.
				mMedias = new ArrayList<OttBabyUserListResult.BabySpaceMedia>();
				while (reader.hasNext()) {
					reader.beginObject();
					// mediaId stays -1 when an item has no "mediaId". The other fields default to
					// null, false or 0.
					int mediaId = -1;
					String avatarUrl = null, wxNickname = null, wxUserId = null;
					String mediaType = null, mediaSrc = null, iconSrc = null, date = null;
					String itemId = null;
					boolean isLike = false;
					int likeNumber = 0;
                    boolean isShared = false;
					while (reader.hasNext()) {
						String key = reader.nextName();
						if (key.equals("mediaId")) {
							// Read with nextInt, so a mediaId outside the int range makes
							// JsonReader throw instead of wrapping.
							mediaId = reader.nextInt();
						} else if (key.equals("mediaSrc")) {
							mediaSrc = reader.nextString();
						} else if (key.equals("iconSrc")) {
							iconSrc = reader.nextString();
						} else if (key.equals("mediaType")) {
							mediaType = reader.nextString();
						} else if (key.equals("wxUserId")) {
							wxUserId = reader.nextString();
						} else if (key.equals("wxNickname")) {
							wxNickname = reader.nextString();
						} else if (key.equals("wxAvatar")) {
							avatarUrl = reader.nextString();
						} else if (key.equals("date")) {
							date = reader.nextString();
						} else if (key.equals("itemId")) {
							itemId = reader.nextString();
						} else if (key.equals("isLike")) {
							isLike = reader.nextBoolean();
						} else if (key.equals("likeNum")) {
							likeNumber = reader.nextInt();
						} else if (key.equals("isShared")){
                            isShared = reader.nextBoolean();
                        } else {
							reader.skipValue();
						}
					}
					// The arguments follow the constructor's parameter order, not the key order
					// above: avatarUrl comes before wxNickname and wxUserId, and itemId follows
					// date. A new field must be slotted to match that order.
					mMedias.add(new OttBabyUserListResult.BabySpaceMedia(mediaId, mediaSrc, mediaType, iconSrc, avatarUrl, wxNickname, wxUserId, date, itemId, isLike, likeNumber, isShared));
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

	/**
	 * Gives 0 before parsing, when "list" is missing, or when the array is empty.
	 */
	public int mediaCount() {
		return mMedias != null ? mMedias.size() : 0;
	}

	/**
	 * Returns null only when no list was parsed; otherwise the index must lie in 0 to mediaCount()
	 * - 1.
	 */
	public OttBabyUserListResult.BabySpaceMedia mediaAt(int index) {
		return mMedias != null ? mMedias.get(index) : null;
	}

}
