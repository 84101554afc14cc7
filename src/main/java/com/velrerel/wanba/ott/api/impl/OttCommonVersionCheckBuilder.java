/*
 * Builds the version check request from the package name, passing it with "/common" through
 * resolveApi, adds the flavor and versioncode parameters, and uses OttCommonVersionCheckResult to
 * parse the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttCommonVersionCheckBuilder extends OttRequest.OttApiBuilder {
	
	public OttCommonVersionCheckBuilder(String packageName) {
		
		super(resolveApi("/product/version/check/" + packageName, "/common"));
	}
	
	public OttCommonVersionCheckBuilder flavor(String flavor) {
		
		param("flavor", flavor);
		return this;
	}
	
	public OttCommonVersionCheckBuilder versionCode(int code) {
		
		param("versioncode", code);
		return this;
	}
	
	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttCommonVersionCheckResult();
	}

}
