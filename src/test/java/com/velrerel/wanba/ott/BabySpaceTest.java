/*
 * Drives the baby space screen with remote keys and checks what it shows. The screen is opened
 * from the homepage wheel one LEFT step from its first item. Each test first calls openSpace,
 * which stores the screen in space and waits until it is ready; the tests then read views of that
 * stored screen. Uploads and the bind reach the stub server through Host.phoneOpens, the way a
 * parent's phone would, either before the screen opens or while it shows.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.wanba.ott.activity.BabyPreviewActivity;
import com.velrerel.wanba.ott.activity.NewBabyspace2Activity;
import com.velrerel.wanba.ott.activity.VideoPlayerActivity;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.TVViewPager;

import org.junit.Test;

import stubserver.StubServer;

/** The baby space: the circle, my baby, the upload QR, the preview and the video player. */
public class BabySpaceTest extends AppTest {
  /**
   * Set by openSpace, and null until a test calls it.
   */
  private Activity space;

  private Activity openSpace() {
    // openFromHome(-1) presses LEFT once, runs 400 ms so the wheel can turn, presses CENTER, and
    // returns the new top activity.
    space = host.openFromHome(-1);
    assertTrue(space instanceof NewBabyspace2Activity);
    TVViewPager circle = (TVViewPager) space.findViewById(R.id.newbabyviewpager);
    // The tests read tiles only once the circle has both of its pages and newbabypro is gone;
    // before that the pager can still be empty.
    host.waitFor("the circle", () -> circle.getAdapter().getCount() == 2
        && space.findViewById(R.id.newbabypro).getVisibility() == View.GONE);
    return space;
  }

  /**
   * Reads the newbabyview4 text inside one tile (newbaby1 to newbaby10) of a pager page; it throws
   * if either view is absent or not of the cast type.
   */
  private static String name(View page, int tile) {
    return ((TextView) page.findViewById(tile).findViewById(R.id.newbabyview4)).getText().toString();
  }

  private void upload(String type) throws Exception {
    // phoneOpens sends a GET through the proxy settings that Host points at the stub server, and
    // throws IOException unless the reply is 200.
    host.phoneOpens(StubServer.uploadAddress(Product.stb, type));
  }

  @Test public void theCircleShowsTenAPageAndCenterOpensThePreviewThere() {
    openSpace();
    TVViewPager circle = (TVViewPager) space.findViewById(R.id.newbabyviewpager);
    View page = circle.getChildAt(0);
    assertEquals("朵朵妈妈", name(page, R.id.newbaby1));
    assertEquals("可可爸爸", name(page, R.id.newbaby10));
    assertEquals("12", ((TextView) page.findViewById(R.id.newbaby1).findViewById(R.id.newbabyshuliang))
        .getText().toString());

    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the preview", () -> host.top() instanceof BabyPreviewActivity);
    assertEquals(1, host.top().getIntent().getIntExtra("position", -1));
    assertTrue(host.top().getIntent().getBooleanExtra("is-babyquan", false));
  }

  @Test public void myBabyShowsTheUploadsAndOneThatArrivesAfterItsLetter() throws Exception {
    // The image is uploaded before the screen opens, so it must appear in my baby's first load.
    upload("img");
    openSpace();
    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    TVViewPager mine = (TVViewPager) space.findViewById(R.id.newbabyviewpager2);
    // A single child page is enough for one upload.
    host.waitFor("my baby", () -> mine.getVisibility() == View.VISIBLE && mine.getChildCount() == 1);
    View page = mine.getChildAt(0);
    assertEquals(View.VISIBLE, page.findViewById(R.id.newbaby1).getVisibility());
    // With one upload, only the first tile shows.
    assertEquals(View.GONE, page.findViewById(R.id.newbaby2).getVisibility());

    // This upload arrives while the screen is open, so only a later update of the pager can show
    // it; the page count stays at one.
    upload("video");
    host.waitFor("the new upload", () -> mine.getChildCount() == 1
        && mine.getChildAt(0).findViewById(R.id.newbaby2).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, mine.getChildAt(0).findViewById(R.id.newbaby1)
        .findViewById(R.id.newbaby_bofang).getVisibility());
  }

  @Test public void theUploadQrClosesOnTheBindLetterOrBack() throws Exception {
    openSpace();
    // The first DOWN reaches my baby, as in the test above; the second reaches the upload item.
    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    View panel = space.findViewById(R.id.newbabyshangchuanlayout);
    // The panel can show before its QR image is set, so the wait covers both.
    host.waitFor("the QR", () -> panel.getVisibility() == View.VISIBLE
        && ((ImageView) space.findViewById(R.id.newbabyshangchuan_erweima)).getDrawable() != null);
    host.press(KeyEvent.KEYCODE_BACK);
    // No wait is needed here, because press already settles for 300 ms after the key.
    assertEquals(View.GONE, panel.getVisibility());

    // Focus stays on the upload item, so CENTER opens the panel again.
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the QR again", () -> panel.getVisibility() == View.VISIBLE);
    // The phone's bind request goes to the stub server, and the panel then closes with no key
    // pressed.
    host.phoneOpens(StubServer.bindAddress(Product.stb));
    host.waitFor("the bind letter", () -> panel.getVisibility() == View.GONE);
  }
}
