package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Xiaomi TV pay SDK, which can't be had: every payment reports an error, on
 * the main thread. Nothing is ever paid.
 */
public class ThirdPayProxy {
  private ThirdPayProxy() {
  }

  public static ThirdPayProxy instance(Context context) {
    return new ThirdPayProxy();
  }

  public void setUsePreview(boolean usePreview) {
  }

  public boolean isSupportFeature() {
    return false;
  }

  public void createOrderAndPay(long appId, String order, String title, int priceFen,
      String desc, String extra, final PayCallback callback) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        callback.onError(-1, "no pay service");
      }
    });
  }
}
