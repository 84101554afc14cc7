/*
 * Targets /user/unlock/ followed by stbId, with no other setup here, and supplies a new
 * OttUserUnlockResult for the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserUnlockBuilder extends OttRequest.OttApiBuilder {
    public OttUserUnlockBuilder(String stbId) {
        super("/user/unlock/" + stbId);
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttUserUnlockResult();
    }
}
