/*
 * Keeps the qr_code from the gateway's JSON. An unreadable or malformed body is printed, and
 * qrCode() stays null.
 */
package com.velrerel.kit.net.alipay;

import com.velrerel.kit.net.DefaultResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net.alipay): the gateway's answer
 * {"alipay_trade_precreate_response":{"qr_code":...}}; qrCode() is null when there is none.
 */
public class AlipayTradePrecreateResult extends DefaultResponse.ResponseResult {
  private String mQrCode;

  @Override public void resolve(Reader reader) {
    try {
      StringBuilder sb = new StringBuilder();
      BufferedReader in = new BufferedReader(reader);
      for (String line; (line = in.readLine()) != null; ) {
        sb.append(line);
      }
      JSONObject body = new JSONObject(sb.toString())
          .optJSONObject("alipay_trade_precreate_response");
      mQrCode = body == null ? null : body.optString("qr_code", null);
    } catch (IOException | JSONException e) {
      e.printStackTrace();
    }
  }

  public String qrCode() {
    return mQrCode;
  }
}
