/*
 * Builds the login request. stb adds both the stbid and versionname parameters in one call, and
 * ottResult supplies OttUserLoginResult to parse the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserLoginBuilder extends OttRequest.OttApiBuilder {

	public OttUserLoginBuilder() {
		
		super("/user/login");
	}
	
	public OttUserLoginBuilder stb(String id, String version) {
		
		param("stbid", id);
		param("versionname", version);
		return this;
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttUserLoginResult();
	}

}
