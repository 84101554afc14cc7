/*
 * Targets /user/unlock/ followed by stbId, a slash and token, with no other setup here, and
 * supplies a new OttUserUnlockProgramResult for the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserUnlockProgramBuilder extends OttRequest.OttApiBuilder {
    public OttUserUnlockProgramBuilder(String stbId, String token) {
        super("/user/unlock/" + stbId + "/" + token);
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttUserUnlockProgramResult();
    }
}
