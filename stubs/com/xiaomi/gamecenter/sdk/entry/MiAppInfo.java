package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game-centre SDK, which can't be had: the app's ids, which it ignores. */
public class MiAppInfo {
  public void setAppId(String appId) {
  }

  public void setAppKey(String appKey) {
  }
}
