/*
 * Robolectric tests for app start: the download splash, the guide on the first run, and the
 * homepage. The first test checks that the program files land under filesDir/programs and that a
 * second launch skips the guide. The second test pages through the guide with RIGHT and leaves it
 * with CENTER. The third stops host.server and checks that the splash stays up with a network
 * toast.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.wanba.ott.activity.DownLoadActivity;
import com.velrerel.wanba.ott.activity.HomepageActivity;
import com.velrerel.wanba.ott.activity.YindaoyeActivity;
import com.velrerel.wanba.ott.util.TVViewPager;
import com.velrerel.wanba.ott.view.CursorIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start: splash and resource download, the guide on the first start, then the homepage. */
public class StartTest extends AppTest {

  /**
   * On a first run the splash shows the aadownloading image. Its text then reads a percentage such
   * as "42%", and the guide opens once the files are written.
   */
  @Test public void firstStartDownloadsAndOpensTheGuideThenASecondStartGoesHome() throws Exception {
    Activity splash = host.launch();
    assertTrue(splash instanceof DownLoadActivity);
    ImageView bg = (ImageView) splash.findViewById(R.id.download_bg);
    assertEquals(R.drawable.aadownloading, shadowOf(bg.getDrawable()).getCreatedFromResId());
    host.waitFor("the guide", () -> host.top() instanceof YindaoyeActivity);
    assertTrue(((TextView) splash.findViewById(R.id.text)).getText().toString().matches("\\d+%"));
    File dir = new File(splash.getFilesDir(), "programs/xiaoxingxing");
    assertTrue(new File(dir, "config.ini").isFile());
    assertTrue(new File(dir, "cover.png").isFile());
    assertTrue(new File(dir, "bgm.wav").isFile());

    host.stop();
    // A fresh Host launches again. The homepage must come instead of the guide, so what the first
    // start left behind has to outlive host.stop().
    host = new Host();
    host.launch();
    host.waitFor("the homepage", () -> host.top() instanceof HomepageActivity);
  }

  @Test public void guidePagesWithRightAndCenterOnTheLastOpensHome() {
    host.launch();
    // The first key comes as soon as the guide is on top, as the start command presses it.
    for (int i = 0; i < 400 && !(host.top() instanceof YindaoyeActivity); i++) {
      // The wait is bounded to 400 steps of 50 ms, which is 20 s of run time.
      host.run(50);
    }
    Activity guide = host.top();
    TVViewPager pager = (TVViewPager) guide.findViewById(R.id.yindaoye_viewpager);
    CursorIndicator dots = (CursorIndicator) guide.findViewById(R.id.yindaoye_cursorindicator);
    View left = guide.findViewById(R.id.yindaoye_left);
    View right = guide.findViewById(R.id.yindaoye_right);
    // Four dots mean four pages. On page 0 the left arrow is hidden.
    assertEquals(4, dots.getCount());
    assertEquals(View.GONE, left.getVisibility());
    for (int page = 1; page <= 3; page++) {
      host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(page, pager.getCurrentItem());
      assertEquals(page, dots.getCurrent());
    }
    // On the last page, index 3, the left arrow shows and the right arrow is gone.
    assertEquals(View.VISIBLE, left.getVisibility());
    assertEquals(View.GONE, right.getVisibility());
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the homepage", () -> host.top() instanceof HomepageActivity);
    assertTrue(guide.isFinishing());
  }

  @Test public void withTheServerDownTheSplashSaysSoAndStays() {
    host.server.stop();
    host.launch();
    host.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("由于网络原因无法完成下载，请退出应用重试", ShadowToast.getTextOfLatestToast());
    // The extra second checks that the splash does not move on after the failure.
    host.run(1000);
    assertTrue(host.top() instanceof DownLoadActivity);
  }
}
