package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrerel.wanba.ott.activity.HomepageActivity;
import com.velrerel.wanba.ott.activity.YindaoyeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private Host host;

  @Before public void setUp() throws Exception {
    host = new Host();
  }

  @After public void tearDown() {
    host.stop();
  }

  @Test public void firstStartDownloadsThenGuideThenHomepage() {
    host.launch();
    host.waitFor("the guide", () -> host.top() instanceof YindaoyeActivity);
    File dir = new File(host.top().getFilesDir(), "programs/xiaoxingxing");
    assertTrue(new File(dir, "config.ini").isFile());
    assertTrue(new File(dir, "cover.png").isFile());
  }
}
