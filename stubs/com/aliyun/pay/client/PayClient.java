package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the YunOS pay SDK, which can't be had: every payment comes back unpaid. */
public class PayClient {
  public YunOSPayResult YunPay(Context context, String order, String sign, Bundle extras) {
    return new YunOSPayResult();
  }
}
