/*
 * Builds the unlock check request with stbId and token as two path segments after
 * "/user/checkunlocked/"; OttUserCheckUnlockResult parses the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserCheckUnlockBuilder extends OttRequest.OttApiBuilder {

	public OttUserCheckUnlockBuilder(String stbId, String token) {
		
		super("/user/checkunlocked/" + stbId + "/" + token);
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttUserCheckUnlockResult();
	}

}
