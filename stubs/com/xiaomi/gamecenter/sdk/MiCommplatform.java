package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/** Stand-in for the Xiaomi game-centre SDK, which can't be had: does nothing. */
public class MiCommplatform {
  public static void Init(Context context, MiAppInfo info) {
  }
}
