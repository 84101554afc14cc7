/*
 * Receiver subclass that passes every incoming message to MessengerReceiver's own handling and
 * returns its result unchanged.
 */
package com.velrerel.wanba.ott.app;

import com.velrerel.kit.messenger.Letter;
import com.velrerel.kit.messenger.app.MessengerReceiver;

public class WanbaMessengerReceiver extends MessengerReceiver {
  @Override public boolean onReceiveMessage(String fromClient, Letter message) {
    return super.onReceiveMessage(fromClient, message);
  }
}
