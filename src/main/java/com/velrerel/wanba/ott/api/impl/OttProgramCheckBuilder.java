/*
 * Builds the program loading request, with optional md5 and sha1 checksum parameters, and picks
 * OttProgramCheckResult to parse the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import android.text.TextUtils;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttProgramCheckBuilder extends OttRequest.OttApiBuilder {
	
	public OttProgramCheckBuilder() {
		
		super("/program/loading");
		
		// Calls post() and then adds packageversion 2 on the value it returns, so every request
		// from this builder carries that parameter.
		post().param("packageversion", 2);
	}
	
	public OttProgramCheckBuilder md5(String md5) {
		
		// TextUtils.isEmpty is true for both null and "", so neither adds an md5 parameter; sha1
		// below follows the same rule.
		if (!TextUtils.isEmpty(md5)) {
		
			param("md5", md5);
		}
		return this;
	}
	
	public OttProgramCheckBuilder sha1(String sha1) {
		
		if (!TextUtils.isEmpty(sha1)) {
			param("sha1", sha1);
		}
		return this;
	}
	
	@Override
	public OttResponse.OttResult ottResult() {
		
		return new OttProgramCheckResult();
	}

}
