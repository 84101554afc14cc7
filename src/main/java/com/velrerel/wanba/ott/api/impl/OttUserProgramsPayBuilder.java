/*
 * Builds the request on the "/user/newprograms/" path for one stbId, with an optional dpi
 * parameter; OttUserProgramsPayResult parses the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserProgramsPayBuilder extends OttRequest.OttApiBuilder {

	public OttUserProgramsPayBuilder(String stbId) {

		super("/user/newprograms/" + stbId);
	}

	public OttUserProgramsPayBuilder dpi(int dpi) {

		param("dpi", dpi);
		return this;
	}

	@Override
	public OttResponse.OttResult ottResult() {

		return new OttUserProgramsPayResult();
	}

}
