/*
 * Builds the request whose path is "/user/pay/" followed by the stbid argument, and supplies an
 * OttAlreadyPayFavoriteResult to parse the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

/**
 * URL: /user/pay/{stbid}
 */
public class OttAlreadyPayFavoriteBuilder extends OttRequest.OttApiBuilder {

    public OttAlreadyPayFavoriteBuilder(String stbid) {
        // The stbid is joined as is, so a null value gives the path "/user/pay/null".
        super("/user/pay/" + stbid);
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttAlreadyPayFavoriteResult();
    }

}
