package com.velrerel.wanba.ott;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.velrerel.wanba.ott.activity.DownLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the server replacement, then the app from its launcher, then the
 * remote keys of -Dkeys (e.g. "DPAD_RIGHT DPAD_CENTER BACK"). Prints the activity on top with
 * its texts and draws it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test public void run() throws Exception {
    Host host = new Host();
    try {
      host.launch();
      long end = System.currentTimeMillis() + 20000;
      while (host.top() instanceof DownLoadActivity && System.currentTimeMillis() < end) {
        host.run(200);
      }
      for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
        if (!key.isEmpty()) {
          System.out.println("key " + key);
          host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
          host.run(1000);
        }
      }
      Activity top = host.top();
      System.out.println("top: " + (top == null ? "(none: the app has quit)" : top.getClass().getName()));
      if (top != null) {
        System.out.println("texts: " + host.texts());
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
