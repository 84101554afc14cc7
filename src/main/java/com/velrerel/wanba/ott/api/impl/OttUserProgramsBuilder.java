/*
 * Builds the program list request with stbId appended to "/user/programs/" and an optional dpi
 * parameter; OttUserProgramsResult parses the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserProgramsBuilder extends OttRequest.OttApiBuilder {

	public OttUserProgramsBuilder(String stbId) {
		
		super("/user/programs/" + stbId);
	}
	
	public OttUserProgramsBuilder dpi(int dpi) {
		
		param("dpi", dpi);
		return this;
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttUserProgramsResult();
	}
}
