package com.velrerel.kit.messenger.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the maker's push channel (com.velrerel.kit.messenger.app): the service that
 * clients bind to; here a plain binder, as the letters are fetched by MessengerClient.
 */
public class MessengerService extends Service {
  @Override public IBinder onBind(Intent intent) {
    return new Binder();
  }
}
