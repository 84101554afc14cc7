/*
 * Service subclass that leaves binding to MessengerService and returns the base class's binder as
 * is.
 */
package com.velrerel.wanba.ott.app;

import android.content.Intent;
import android.os.IBinder;

import com.velrerel.kit.messenger.app.MessengerService;

public class WanbaMessengerService extends MessengerService {
  @Override public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }
}
