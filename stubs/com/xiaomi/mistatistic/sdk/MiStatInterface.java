package com.xiaomi.mistatistic.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi statistics SDK, which can't be had: does nothing. */
public class MiStatInterface {
  public static void initialize(Context context, String appId, String appKey, String channel) {
  }
}
