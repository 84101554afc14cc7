package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game-centre SDK, which can't be had: the app's ids. */
public class MiAppInfo {
  private String mAppId;
  private String mAppKey;

  public void setAppId(String appId) {
    mAppId = appId;
  }

  public void setAppKey(String appKey) {
    mAppKey = appKey;
  }
}
