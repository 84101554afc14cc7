/*
 * Builds the "/activity/get" request with the flavor argument sent as the "flavor" parameter, and
 * hands back a fresh OttActivityGetResult to read the reply.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttActivityGetBuilder extends OttRequest.OttApiBuilder
{
    public OttActivityGetBuilder(String flavor)
    {
        super("/activity/get");
        get().param("flavor", flavor);
    }

    @Override
    public OttResponse.OttResult ottResult()
    {
        return new OttActivityGetResult();
    }
}
