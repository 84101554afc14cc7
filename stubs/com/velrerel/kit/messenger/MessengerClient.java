package com.velrerel.kit.messenger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's push channel (com.velrerel.kit.messenger), which can't be had. While
 * anyone subscribes, a worker asks the server for the device's queued letters
 * (GET http://messenger.example/messenger/letters/{device}, JSON {"letters":[{tag,data}]}) and
 * hands each to the subscribers on the main thread.
 */
public class MessengerClient {
  public static final String LETTERS_URL = "http://messenger.example/messenger/letters/";
  /** How long the worker waits between two asks. */
  private static final long POLL_MILLIS = 500;

  private static MessengerClient sInstance;
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final Context mContext;
  private final Option mOption;
  private final List<MessageSubscriber> mSubscribers =
      new CopyOnWriteArrayList<MessageSubscriber>();
  private final OkHttpClient mHttp = new OkHttpClient();
  private Thread mWorker;

  private MessengerClient(Context context, Option option) {
    mContext = context.getApplicationContext();
    mOption = option;
  }

  public static synchronized MessengerClient getInstance(Context context, Option option) {
    if (sInstance == null) {
      sInstance = new MessengerClient(context, option);
    }
    return sInstance;
  }

  public synchronized void subscribeMessage(final Context context,
      final MessageSubscriber subscriber) {
    mSubscribers.add(subscriber);
    MAIN.post(new Runnable() {
      @Override public void run() {
        if (mSubscribers.contains(subscriber)) {
          subscriber.onBind(context);
        }
      }
    });
    startWorker();
  }

  public void unsubscribeMessage(MessageSubscriber subscriber) {
    mSubscribers.remove(subscriber);
  }

  public void unbind(Context context) {
    mSubscribers.clear();
  }

  public void release(Context context) {
    mSubscribers.clear();
  }

  /** Hands a letter to every subscriber, on the main thread. */
  public void deliver(final String tag, final Letter letter) {
    MAIN.post(new Runnable() {
      @Override public void run() {
        for (MessageSubscriber s : mSubscribers) {
          s.onReceiveMessage(mContext, tag, letter);
        }
      }
    });
  }

  /** Asks once for the queued letters and delivers them. */
  public void poll() throws Exception {
    Request request = new Request.Builder().url(LETTERS_URL + mOption.device).build();
    Response response = mHttp.newCall(request).execute();
    if (!response.isSuccessful()) {
      response.body().close();
      return;
    }
    JSONArray letters = new JSONObject(response.body().string()).optJSONArray("letters");
    for (int i = 0; letters != null && i < letters.length(); i++) {
      JSONObject l = letters.getJSONObject(i);
      String tag = l.getString("tag");
      deliver(tag, new Letter(tag, l.optJSONObject("data")));
    }
  }

  /** Starts the worker, which runs while anyone subscribes. */
  private synchronized void startWorker() {
    if (mWorker != null) {
      return;
    }
    mWorker = new Thread("messenger") {
      @Override public void run() {
        while (subscribed()) {
          try {
            poll();
          } catch (Exception e) {
            // The server is away; ask again later.
          }
          try {
            Thread.sleep(POLL_MILLIS);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    mWorker.setDaemon(true);
    mWorker.start();
  }

  /** Whether anyone still subscribes; else the worker is let go. */
  private synchronized boolean subscribed() {
    if (mSubscribers.isEmpty()) {
      mWorker = null;
      return false;
    }
    return true;
  }

  /** The client, if one was made. */
  public static synchronized MessengerClient peek() {
    return sInstance;
  }
}
