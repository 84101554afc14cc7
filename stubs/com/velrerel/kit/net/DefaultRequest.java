package com.velrerel.kit.net;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net), which can't be had: an HTTP request built
 * by a RequestBuilder, sent by a WanbaHttpClient on OkHttp 2. GET sends its params in the query
 * string, POST as a form.
 */
public class DefaultRequest {
  private final String mUrl;
  private final boolean mPost;
  private final Map<String, String> mHeaders;
  private final Map<String, String> mParams;
  private final RequestBuilder mBuilder;

  protected DefaultRequest(RequestBuilder builder) {
    mUrl = builder.mUrl;
    mPost = builder.mPost;
    mHeaders = new LinkedHashMap<String, String>(builder.mHeaders);
    mParams = new LinkedHashMap<String, String>(builder.mParams);
    mBuilder = builder;
  }

  public String url() {
    return mUrl;
  }

  public Map<String, String> params() {
    return mParams;
  }

  /** The response for what the server answered; subclasses give their own type. */
  public DefaultResponse resolveOkResponse(Response okRes) {
    return new DefaultResponse(this, okRes);
  }

  public DefaultResponse.ResponseResult newResult() {
    return mBuilder.result();
  }

  public Request toOkRequest() {
    Request.Builder rb = new Request.Builder();
    for (Map.Entry<String, String> h : mHeaders.entrySet()) {
      rb.header(h.getKey(), h.getValue());
    }
    if (mPost) {
      FormEncodingBuilder form = new FormEncodingBuilder();
      for (Map.Entry<String, String> p : mParams.entrySet()) {
        form.add(p.getKey(), p.getValue());
      }
      RequestBody body = mParams.isEmpty()
          ? RequestBody.create(null, new byte[0]) : form.build();
      return rb.url(mUrl).post(body).build();
    }
    HttpUrl.Builder url = HttpUrl.parse(mUrl).newBuilder();
    for (Map.Entry<String, String> p : mParams.entrySet()) {
      url.addQueryParameter(p.getKey(), p.getValue());
    }
    return rb.url(url.build()).get().build();
  }

  public static class RequestBuilder {
    private final String mUrl;
    private boolean mPost;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public RequestBuilder(String url) {
      mUrl = url;
    }

    /** A null value is left out: it has no wire form. */
    public RequestBuilder header(String name, String value) {
      if (value != null) {
        mHeaders.put(name, value);
      }
      return this;
    }

    public RequestBuilder param(String name, Object value) {
      if (value != null) {
        mParams.put(name, String.valueOf(value));
      }
      return this;
    }

    public RequestBuilder post() {
      mPost = true;
      return this;
    }

    public RequestBuilder get() {
      mPost = false;
      return this;
    }

    /** A fresh result for each response, which parses its body. */
    public DefaultResponse.ResponseResult result() {
      return new DefaultResponse.ResponseResult();
    }

    public DefaultRequest create() {
      return new DefaultRequest(this);
    }
  }
}
