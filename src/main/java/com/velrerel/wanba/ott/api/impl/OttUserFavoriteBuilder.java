/*
 * Builds the favorite list request with stbId appended to "/user/favorite/", and
 * OttUserFavoriteResult parses the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserFavoriteBuilder extends OttRequest.OttApiBuilder {

	public OttUserFavoriteBuilder(String stbId) {
		
		super("/user/favorite/" + stbId);
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttUserFavoriteResult();
	}

}
