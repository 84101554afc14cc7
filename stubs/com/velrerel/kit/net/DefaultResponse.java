package com.velrerel.kit.net;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net), which can't be had: what the server
 * answered to a DefaultRequest, with its body parsed into the request's ResponseResult.
 */
public class DefaultResponse {
  private final DefaultRequest mRequest;
  private final Response mOkResponse;
  private ResponseResult mResult;

  public DefaultResponse(DefaultRequest request, Response okRes) {
    mRequest = request;
    mOkResponse = okRes;
  }

  public DefaultRequest request() {
    return mRequest;
  }

  public ResponseResult result() {
    return mResult;
  }

  /** Reads the body into a fresh result; a non-2xx status or an unreadable body fails. */
  public void resolve() {
    if (!mOkResponse.isSuccessful()) {
      throw new NetworkException("HTTP " + mOkResponse.code() + " " + mRequest.url());
    }
    ResponseResult result = mRequest.newResult();
    try {
      Reader reader = mOkResponse.body().charStream();
      try {
        result.resolve(reader);
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      throw new NetworkException(e);
    } catch (RuntimeException e) {
      throw e instanceof NetworkException ? e : new NetworkException(e);
    }
    mResult = result;
  }

  public interface OnResponseListener {
    void onResponse(DefaultResponse response);

    void onFailure(DefaultRequest request, NetworkException e);
  }

  public static class ResponseResult {
    public void resolve(Reader reader) {
    }
  }
}
