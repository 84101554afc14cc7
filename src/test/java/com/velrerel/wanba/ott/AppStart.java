package com.velrerel.wanba.ott;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velrerel.wanba.ott.activity.DownLoadActivity;
import com.velrerel.wanba.ott.util.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The start command (README): the server replacement (its settings from -DactivityOn,
 * -DofferedVersionCode, -DrefuseLogin), then the app from its launcher, then the activity of
 * -Dstart (as am start -n, e.g. ".activity.MainActivity2"), then the remote keys of -Dkeys
 * (e.g. "DPAD_RIGHT DPAD_CENTER BACK"), then the phone's part of -Dphone ("bind", "upload img",
 * "upload video"). Prints the activity on top and a popup or dialog over it with their texts and
 * draws the activity to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test public void run() throws Exception {
    Host host = new Host();
    host.server.activityOn = Boolean.getBoolean("activityOn");
    host.server.refuseLogin = Boolean.getBoolean("refuseLogin");
    host.server.offeredVersionCode = Integer.getInteger("offeredVersionCode", host.server.offeredVersionCode);
    try {
      host.launch();
      long end = System.currentTimeMillis() + 20000;
      while (host.top() instanceof DownLoadActivity && System.currentTimeMillis() < end) {
        host.run(200);
      }
      String start = System.getProperty("start", "");
      if (!start.isEmpty()) {
        String pkg = host.top().getPackageName();
        host.start(new Intent().setComponent(new ComponentName(pkg, start.startsWith(".") ? pkg + start : start)));
      }
      for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
        if (!key.isEmpty()) {
          System.out.println("key " + key);
          host.press(key);
          host.run(1000);
        }
      }
      String[] phone = System.getProperty("phone", "").trim().split("\\s+");
      if (!phone[0].isEmpty()) {
        System.out.println("phone " + String.join(" ", phone));
        host.phoneOpens(phone[0].equals("bind") ? StubServer.bindAddress(Product.stb)
            : StubServer.uploadAddress(Product.stb, phone[1]));
        host.run(5000);
      }
      // Picasso, Volley and OkHttp load on their own threads in real time, and a key's second of
      // the app's clock passes in a fraction of that: their loads land before the picture.
      long landed = System.currentTimeMillis() + 2000;
      while (System.currentTimeMillis() < landed) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Thread.sleep(20);
      }
      host.settle();
      Activity top = host.top();
      System.out.println("top: " + (top == null ? "(none: the app has quit)" : top.getClass().getName()));
      if (top != null) {
        System.out.println("texts: " + host.texts());
        View window = host.keyWindow();
        if (window != top.getWindow().getDecorView()) {
          System.out.println("over it: " + host.windowName(window));
          System.out.println("texts: " + Host.texts(window));
        }
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
          System.out.println("last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        View v = top.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream o = new FileOutputStream("target/screen.png")) {
          b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen: target/screen.png");
      }
    } finally {
      host.stop();
    }
  }
}
