package com.velrerel.kit.net.alipay;

import android.content.Context;

import com.velrerel.kit.net.wanba.WanbaHttpClient;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net.alipay), which can't be had: sends Alipay
 * trade requests the way WanbaHttpClient sends the app's own.
 */
public class AlipayHttpClient extends WanbaHttpClient {
  public AlipayHttpClient(Context context) {
    super(context);
  }
}
