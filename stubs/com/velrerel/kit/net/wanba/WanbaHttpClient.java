/*
 * Sends DefaultRequests over OkHttp 2 and ignores its context. execute parses on the caller's
 * thread and wraps IOException in NetworkException. enqueue parses on OkHttp's callback thread and
 * posts onResponse or onFailure to the main looper.
 */
package com.velrerel.kit.net.wanba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;

import java.io.IOException;

/**
 * Stand-in for the maker's kit (com.velrerel.kit.net.wanba), which can't be had: sends
 * DefaultRequests with OkHttp 2. enqueue parses on OkHttp's worker and calls back on the main
 * thread; execute runs on the caller's thread. The context is kept, never read.
 */
public class WanbaHttpClient {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private final OkHttpClient mClient = new OkHttpClient();

  public WanbaHttpClient(Context context) {
  }

  public OkHttpClient okClient() {
    return mClient;
  }

  public DefaultResponse execute(DefaultRequest request) {
    try {
      return resolve(request, mClient.newCall(request.toOkRequest()).execute());
    } catch (IOException e) {
      throw new NetworkException(e);
    }
  }

  public void enqueue(final DefaultRequest request,
      final DefaultResponse.OnResponseListener listener) {
    Request okRequest;
    try {
      okRequest = request.toOkRequest();
    } catch (RuntimeException e) {
      fail(request, listener, new NetworkException(e));
      return;
    }
    mClient.newCall(okRequest).enqueue(new Callback() {
      @Override public void onFailure(Request r, IOException e) {
        fail(request, listener, new NetworkException(e));
      }

      @Override public void onResponse(Response okRes) {
        final DefaultResponse response;
        try {
          response = resolve(request, okRes);
        } catch (NetworkException e) {
          fail(request, listener, e);
          return;
        }
        MAIN.post(new Runnable() {
          @Override public void run() {
            listener.onResponse(response);
          }
        });
      }
    });
  }

  private static DefaultResponse resolve(DefaultRequest request, Response okRes) {
    DefaultResponse response = request.resolveOkResponse(okRes);
    response.resolve();
    return response;
  }

  private static void fail(final DefaultRequest request,
      final DefaultResponse.OnResponseListener listener, final NetworkException e) {
    MAIN.post(new Runnable() {
      @Override public void run() {
        listener.onFailure(request, e);
      }
    });
  }
}
