/*
 * Builds the collect request for one program: the program value is appended to
 * "/program/collect/", stb adds the stbid parameter, and ottResult supplies
 * OttProgramCollectResult.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttProgramCollectBuilder extends OttRequest.OttApiBuilder {

	public OttProgramCollectBuilder(String program) {
		
		super("/program/collect/" + program);
	}
	
	public OttProgramCollectBuilder stb(String stbId) {
		
		param("stbid", stbId);
		return this;
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttProgramCollectResult();
	}

}
