/*
 * Builds the rating request for one program token appended to "/program/rating/". The chained
 * rating and stb setters add the rating and stbid parameters, and ottResult supplies
 * OttProgramRatingResult.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttProgramRatingBuilder extends OttRequest.OttApiBuilder {

	public OttProgramRatingBuilder(String programToken) {
		
		super("/program/rating/" + programToken);
	}
	
	public OttProgramRatingBuilder rating(int rating) {
		
		param("rating", rating);
		return this;
	}
	
	public OttProgramRatingBuilder stb(String stbId) {
		
		param("stbid", stbId);
		return this;
	}

	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttProgramRatingResult();
	}

}
