/*
 * Collects video and image ids for the "/baby/delete/" path of the stb argument. On create(), each
 * id list that is not empty becomes one comma-separated parameter, and then the base create()
 * runs.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

import java.util.LinkedList;
import java.util.List;

public class OttBabyDeleteBuilder extends OttRequest.OttApiBuilder {
	
	private List<Long> mVideoIds = new LinkedList<Long>();
	private List<Long> mImageIds = new LinkedList<Long>();

	public OttBabyDeleteBuilder(String stb) {
		super("/baby/delete/" + stb);
	}
	
	public OttBabyDeleteBuilder addVideoId(long id){
		mVideoIds.add(id);
		return this;
	}

	public OttBabyDeleteBuilder addImageId(long id){
		mImageIds.add(id);
		return this;
	}
	
	@Override
	public OttRequest create() {
		if (!mVideoIds.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Long id : mVideoIds) {
				sb.append(id).append(",");
			}
			String ids = sb.toString();
			// The trailing comma is cut off: ids 5 and 9 build "5,9," and send "5,9". An empty
			// list sends no "videos" parameter at all, and the same holds for "images" below.
			param("videos", ids.substring(0, ids.length() - 1));
		}
		if (!mImageIds.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Long id : mImageIds) {
				sb.append(id).append(",");
			}
			String ids = sb.toString();
			param("images", ids.substring(0, ids.length() - 1));
		}
		return super.create();
	}

	@Override
	public OttResponse.OttResult ottResult() {
		return new OttBabyDeleteResult();
	}

	
}
