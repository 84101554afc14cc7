/*
 * Builds the "/baby/shareds" request with the "stbid" parameter taken from the static Product.stb
 * value when the builder is constructed, and supplies an OttBabySharedListResult.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;
import com.velrerel.wanba.ott.util.Product;

public class OttBabySharedListBuilder extends OttRequest.OttApiBuilder {

	public OttBabySharedListBuilder() {
		super("/baby/shareds");
		param("stbid", Product.stb);
	}

	@Override
	public OttResponse.OttResult ottResult() {
		return new OttBabySharedListResult();
	}

}
