package com.velrerel.wanba.ott;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app with the server replacement running behind it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected Host host;

  @Before public void startHost() throws Exception {
    host = new Host();
  }

  @After public void stopHost() {
    host.stop();
  }
}
