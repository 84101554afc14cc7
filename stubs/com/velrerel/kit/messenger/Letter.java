package com.velrerel.kit.messenger;

import org.json.JSONObject;

/**
 * Stand-in for the maker's push channel (com.velrerel.kit.messenger): one message, its tag and
 * its JSON data.
 */
public class Letter {
  private final String mTag;
  private final JSONObject mData;

  public Letter(String tag, JSONObject data) {
    mTag = tag;
    mData = data;
  }

  public String getTag() {
    return mTag;
  }

  public JSONObject getData() {
    return mData;
  }
}
