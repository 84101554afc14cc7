/*
 * Gathers shared media items for the "/baby/shared/" path of the stb argument, and on create()
 * writes them into one JSON string parameter. Each call to addMedia appends one item and returns
 * the builder so calls can be chained, and create() writes the items in the order they were added.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OttBabySharedCreateBuilder extends OttRequest.OttApiBuilder {

	private List<SharedItem> mShareds = new LinkedList<SharedItem>();

	public OttBabySharedCreateBuilder(String stb) {
		super("/baby/shared/" + stb);
	}

	public OttBabySharedCreateBuilder addMedia(long mediaId, String mediaSrc,
			String mediaType, String iconSrc, String date, String avatarUrl,
			String wxUserId, String wxNickname) {
		SharedItem item = new SharedItem();
		item.mediaId = mediaId;
		item.mediaSrc = mediaSrc;
		item.mediaType = mediaType;
		item.iconSrc = iconSrc;
		item.date = date;
		item.avatarUrl = avatarUrl;
		item.wxUserId = wxUserId;
		item.wxNickname = wxNickname;
		mShareds.add(item);
		return this;
	}

	@Override
	public OttRequest create() {
		// When no items were added, no "shareds" parameter is set.
		if (!mShareds.isEmpty()) {
			try {
				JSONArray array = new JSONArray();
				for (SharedItem item : mShareds) {
					// Each item becomes one object with lower-case keys, so mediaId 7 is written
					// as "mediaid":7. A null string field leaves its key out, because
					// JSONObject.put removes the mapping for a null value.
					array.put(new JSONObject()
							.put("mediaid", item.mediaId)
							.put("mediasrc", item.mediaSrc)
							.put("mediatype", item.mediaType)
							.put("iconsrc", item.iconSrc)
							.put("date", item.date)
							.put("wxavatar", item.avatarUrl)
							.put("wxuserid", item.wxUserId)
							.put("wxnickname", item.wxNickname)
							);
				}
				// The array is wrapped under a "shareds" key, and the text of that whole object,
				// of the form {"shareds":[...]}, becomes the value of the "shareds" parameter.
				JSONObject shareds = new JSONObject();
				shareds.put("shareds", array);
				param("shareds", shareds.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.create();
	}

	@Override
	public OttResponse.OttResult ottResult() {
		return new OttBabySharedCreateResult();
	}

	private static class SharedItem {
		String mediaSrc, mediaType, iconSrc, date, wxUserId, wxNickname;
		long mediaId;
		String avatarUrl;
	}
}
