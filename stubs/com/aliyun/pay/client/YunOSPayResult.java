package com.aliyun.pay.client;

/** Stand-in for the YunOS pay SDK, which can't be had: an unpaid result. */
public class YunOSPayResult {
  public boolean getPayResult() {
    return false;
  }

  public String getPayFeedback() {
    return "no pay service";
  }
}
