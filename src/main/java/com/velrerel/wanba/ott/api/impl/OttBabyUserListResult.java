/*
 * Parses a JSON reply object that may hold a "mediaList" array into BabySpaceMedia records, one
 * per array element, and gives indexed access to them. onResolveResultData walks the reader token
 * by token. It collects each element's known keys into locals and builds the record once that
 * element's keys are used up. Unknown keys at either level are skipped. The list stays null until
 * a "mediaList" key is seen, and mediaCount and mediaAt treat that case as empty.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttBabyUserListResult extends OttResponse.OttResult {
	
	/**
	 * One media entry from the list, filled positionally by the constructor. Callers must keep the
	 * argument order: mediaType comes before iconSrc, and userId comes before date.
	 */
	public static class BabySpaceMedia {
		
		public final int mediaId;
		public final String mediaSrc;
		public final String iconSrc;
		public final String mediaType;
		public final String avatar;
		public final String nickname;
		public final String date;
		public final String userId;
		public final String itemId;
		/**
		 * Unlike the fields above, these three are not final, so their values can be changed after
		 * construction.
		 */
		public boolean isLike = false;
		public int likeNum = 0;
		public boolean isShared = false;
		
		public BabySpaceMedia(int mediaId, String src, String mediaType,String iconSrc,String avatar,String nickname,String
				userId,String date,String
				itemId,
				boolean isLike,int likeNum,boolean isShared) {
			
			this.mediaId = mediaId;
			this.mediaSrc = src;
			this.mediaType=mediaType;
			this.iconSrc=iconSrc;
			this.avatar=avatar;
			this.nickname=nickname;
			this.userId=userId;
			this.date=date;
			this.itemId=itemId;
			this.isLike=isLike;
			this.likeNum=likeNum;
			this.isShared=isShared;
		}
		
	}
	
	private List<BabySpaceMedia> mMedias = null;

	@Override
	protected boolean onResolveResultData(JsonReader reader)
			throws IOException {

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("mediaList")) {
				reader.beginArray();
				// A new list is made each time the key appears, so if "mediaList" occurred twice
				// only the last array's records would remain.
				mMedias = new ArrayList<BabySpaceMedia>();
				while (reader.hasNext()) {
					reader.beginObject();
					String src = null;
					String iconSrc=null;
					String itemId=null;
					String mediaType=null; 
					String weixinId= null;
					String nickName = null;
					String avatar = null;
					String uploadDate = null;
					// Defaults for keys an element omits: -1 for mediaId, null for the strings,
					// and false and 0 for the like and share fields.
					int mediaId = -1;
					boolean isLike = false;
					int likeNum=0;
					boolean isShared = false;
					while (reader.hasNext()) {
						String elementName = reader.nextName();
						if (elementName.equals("mediaId")) {
							mediaId = reader.nextInt();
						} else if (elementName.equals("src")) {
							src = reader.nextString();
						}else if(elementName.equals("iconSrc")){
							iconSrc=reader.nextString();
						}
						else if(elementName.equals("mediaType")){
							mediaType=reader.nextString();
						}
						else if(elementName.equals("weixinId")){
							weixinId=reader.nextString();
						}
						else if(elementName.equals("nickName")){
							nickName=reader.nextString();
						}
						else if(elementName.equals("avatar")){
							avatar=reader.nextString();
						}
						else if(elementName.equals("uploadDate")){
							uploadDate=reader.nextString();
						}
						else if(elementName.equals("itemId")){
							itemId=reader.nextString();
						}
						else if(elementName.equals("isLike")){
							isLike=reader.nextBoolean();
						}
						else if(elementName.equals("likeNum")){
							likeNum=reader.nextInt();
						} 
						else if(elementName.equals("isShared")){
							isShared=reader.nextBoolean();
						} 
						else {
							// skipValue consumes a value of any shape, including nested objects or
							// arrays, so the reader stays on the next name.
							reader.skipValue();
						}
					}
					// The value read under "weixinId" is passed as the userId argument, and
					// "uploadDate" as the date argument.
					mMedias.add(new BabySpaceMedia(mediaId, src,mediaType,iconSrc,avatar,
							nickName,weixinId,uploadDate,itemId,isLike,likeNum,
							isShared));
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
	
	/**
	 * Returns null when no list was parsed. With a list, i must lie in 0 to mediaCount()-1 or
	 * List.get throws IndexOutOfBoundsException.
	 */
	public BabySpaceMedia mediaAt(int i) {
		
		return mMedias != null ? mMedias.get(i) : null;
	}

}
