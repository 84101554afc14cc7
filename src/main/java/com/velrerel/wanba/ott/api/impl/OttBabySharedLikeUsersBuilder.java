/*
 * Builds the "/baby/shared/likeusers" request and calls get() in the constructor. The one-argument
 * constructor first chains to the no-argument one and then sets the "itemid" parameter, so the
 * path and the get() call come before the parameter is set.
 */
package com.velrerel.wanba.ott.api.impl;

import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.OttResponse;

public class OttBabySharedLikeUsersBuilder extends OttRequest.OttApiBuilder {

    public OttBabySharedLikeUsersBuilder() {
        super("/baby/shared/likeusers");
        get();
    }

    public OttBabySharedLikeUsersBuilder(String itemid) {
        this();
        itemId(itemid);
    }

    public OttBabySharedLikeUsersBuilder itemId(String itemid) {
        param("itemid", itemid);
        return this;
    }

    @Override
    public OttResponse.OttResult ottResult() {
        return new OttBabySharedLikeUsersResult();
    }

}
