package com.velrerel.kit.messenger;

import android.content.Context;

/**
 * Stand-in for the maker's push channel (com.velrerel.kit.messenger): called on the main thread,
 * onBind once subscribed and onReceiveMessage for each letter.
 */
public abstract class MessageSubscriber {
  public void onBind(Context context) {
  }

  public void onReceiveMessage(Context context, String tag, Letter message) {
  }
}
