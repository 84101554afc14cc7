/*
 * Builds the "/baby/shared/like" request and calls post() in the constructor. Callers can chain
 * stb and itemId to set the "stbid" and "itemid" parameters, and an OttBabySharedLikeResult parses
 * the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttBabySharedLikeBuilder extends OttRequest.OttApiBuilder {

    public OttBabySharedLikeBuilder() {
        super("/baby/shared/like");
        post();
    }

    public OttBabySharedLikeBuilder stb(String stbid) {
        param("stbid", stbid);
        return this;
    }

    public OttBabySharedLikeBuilder itemId(String itemid) {
        param("itemid", itemid);
        return this;
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttBabySharedLikeResult();
    }

}
