/*
 * Requests the /user/random/ path with stb appended, calls get() on it, and hands back a new
 * OttUserRandomResult to parse the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserRandomBuilder extends OttRequest.OttApiBuilder {
    public OttUserRandomBuilder(String stb) {
        super("/user/random/" + stb);
        get();
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttUserRandomResult();
    }
}
