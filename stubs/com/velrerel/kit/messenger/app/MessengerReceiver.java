package com.velrerel.kit.messenger.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.MessengerClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's push channel (com.velrerel.kit.messenger.app): a letter broadcast
 * with the extras "from", "tag" and "data" (JSON) goes to the app's subscribers.
 */
public class MessengerReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    JSONObject data = null;
    String json = intent.getStringExtra("data");
    if (json != null) {
      try {
        data = new JSONObject(json);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    onReceiveMessage(intent.getStringExtra("from"), new Letter(intent.getStringExtra("tag"), data));
  }

  public boolean onReceiveMessage(String fromClient, Letter message) {
    MessengerClient client = MessengerClient.peek();
    if (client == null || message.getTag() == null) {
      return false;
    }
    client.deliver(message.getTag(), message);
    return true;
  }
}
