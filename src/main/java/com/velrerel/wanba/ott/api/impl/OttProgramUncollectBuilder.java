/*
 * Builds the uncollect request with the token appended to "/program/uncollect/". stb adds the
 * stbid parameter, and OttProgramUncollectResult parses the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttProgramUncollectBuilder extends OttRequest.OttApiBuilder {

	public OttProgramUncollectBuilder(String token) {
		
		super("/program/uncollect/" + token);
	}
	
	public OttProgramUncollectBuilder stb(String stbId) {
		
		param("stbid", stbId);
		return this;
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttProgramUncollectResult();
	}

}
