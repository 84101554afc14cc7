package com.velrerel.kit.net.alipay;

import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net.alipay): asks the payment gateway of the
 * server replacement for the QR code of a trade (alipay.trade.precreate).
 */
public class AlipayTradePrecreateBuilder extends DefaultRequest.RequestBuilder {
  public static final String GATEWAY = "http://alipay.example/gateway.do";

  public AlipayTradePrecreateBuilder() {
    super(GATEWAY);
    post();
    param("method", "alipay.trade.precreate");
  }

  public AlipayTradePrecreateBuilder outTradeNo(String no) {
    param("out_trade_no", no);
    return this;
  }

  public AlipayTradePrecreateBuilder subject(String subject) {
    param("subject", subject);
    return this;
  }

  public AlipayTradePrecreateBuilder totalAmount(float amount) {
    param("total_amount", String.format(java.util.Locale.US, "%.2f", amount));
    return this;
  }

  @Override public DefaultResponse.ResponseResult result() {
    return new AlipayTradePrecreateResult();
  }
}
