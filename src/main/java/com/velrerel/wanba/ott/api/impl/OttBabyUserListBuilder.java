/*
 * Builds the request whose path is "/baby/user/" plus the stbid argument, and supplies an
 * OttBabyUserListResult to parse the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttBabyUserListBuilder extends OttRequest.OttApiBuilder {

    public OttBabyUserListBuilder(String stbid) {
        super("/baby/user/" + stbid);
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttBabyUserListResult();
    }

}
