/*
 * Builds POST requests for the API. The builder resolves the URL, then adds app and device
 * headers. create() makes an OttRequest, and resolveOkResponse wraps each OkHttp reply in an
 * OttResponse so it is parsed as an OttResult. Each concrete builder supplies that result through
 * ottResult().
 */
package com.velrerel.wanba.ott.api;

import android.os.Build;

import com.squareup.okhttp.Response;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.wanba.ott.util.Product;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request for OTT
 *
 */
public class OttRequest extends DefaultRequest {

  protected OttRequest(RequestBuilder builder) {
    super(builder);
  }

  @Override
  public DefaultResponse resolveOkResponse(Response okRes) {
    return new OttResponse(this, okRes);
  }

  public abstract static class OttApiBuilder extends RequestBuilder {
    private final static String URL_RE = "^http(s?)://((203.0.113.7|203.0.113.14):\\d{1,5}|api.example)/api/\\S+$";

    public OttApiBuilder(String url) {
      // Relative paths are given the "/bengbengtiao" prefix. A full URL must instead match URL_RE,
      // or construction throws OttApiException.
      super(resolveApi(url,"/bengbengtiao"));
      try {
        // Device strings go through URLEncoder so that spaces and non-ASCII text are safe in
        // header values. If encoding throws, the chain stops at that header: later headers are not
        // set, but post() still runs.
        header("app-version", Product.versionName)
            .header("app-id", Product.appId)
            .header("app-flavor", Product.flavor)
            .header("app-platform", "android")
            .header("app-model", URLEncoder.encode(Build.MODEL, "utf-8"))
            .header("app-product", URLEncoder.encode(Build.MANUFACTURER, "utf-8"))
            .header("app-useragent", URLEncoder.encode(Build.FINGERPRINT, "utf-8"))
            .header("app-serial", URLEncoder.encode(Build.SERIAL, "utf-8"))
            .header("app-system-ver", URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"))
            .header("app-stb", Product.stb)
            .header("app-mac-addr", Product.macAddr);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      post();
    }

    /**
     * result() hands off to the abstract ottResult(), so each concrete builder decides which
     * OttResult subclass parses its data.
     */
    @Override public OttResponse.OttResult result(){
      return ottResult();
    }

    public abstract OttResponse.OttResult ottResult();

    public static String resolveApi(String api,String prefix) {
      String proto = Config.isHttps?"https":"http";
      // Any full URL, http or https, is checked against the pattern.
      if(api.startsWith("http")) {
        Pattern p = Pattern.compile(URL_RE);
        Matcher m = p.matcher(api);
        if (!m.matches()) {
          throw new OttApiException("Api " + api + "无效");
        }
      }else{
        StringBuilder sb = new StringBuilder(proto);
        sb.append("://")
            .append(Config.dev ? Config.DEV_API_HOST :
                Config.debug ? Config.PREVIEW_API_HOST : Config.RELEASE_API_HOST);
        sb.append(prefix);
        if(!api.startsWith("/")) {
          sb.append("/");
        }
        sb.append(api);
        api = sb.toString();
      }
      return api;
    }

    @Override public OttRequest create() {
      return new OttRequest(this);
    }
  }
}
