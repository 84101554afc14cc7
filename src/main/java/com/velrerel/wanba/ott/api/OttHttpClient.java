/*
 * An HTTP client built on the shared base client that, after the base constructor runs, sets
 * connect and write timeouts to 15 seconds and the read timeout to 30 seconds.
 */
package com.velrerel.wanba.ott.api;

import android.content.Context;

import com.velrerel.kit.net.wanba.WanbaHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * OkHttp Client
 *
 */
public class OttHttpClient extends WanbaHttpClient {

  public OttHttpClient(Context context) {
    super(context);

    okClient().setConnectTimeout(15L, TimeUnit.SECONDS);
    okClient().setWriteTimeout(15L, TimeUnit.SECONDS);
    okClient().setReadTimeout(30L, TimeUnit.SECONDS);

  }

}
