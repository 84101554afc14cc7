/*
 * Targets /user/switch/ followed by stb, calls get(), and passes versionName to param under the
 * name versionname. ottResult supplies a new OttUserSwitchResult for the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttUserSwitchBuilder extends OttRequest.OttApiBuilder {
    public OttUserSwitchBuilder(String stb, String versionName) {
        super("/user/switch/" + stb);
        get().param("versionname", versionName);
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttUserSwitchResult();
    }

}
