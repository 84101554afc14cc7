/*
 * Builds the user data request with stbId appended to "/user/data/"; OttUserDataResult parses the
 * reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserDataBuilder extends OttRequest.OttApiBuilder {

	public OttUserDataBuilder(String stbId) {
		
		super("/user/data/" + stbId);
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttUserDataResult();
	}

}
