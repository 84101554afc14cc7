/*
 * Drives the baby circle screen and its preview through remote keys against the stub server held
 * by Host, checking both the views and the server's data. The preview helper opens the space from
 * home and reaches a preview by keys, either in the circle or under my baby. Most tests start from
 * it, then press keys and wait on view or server state. Tests that need other data change
 * host.server before opening the screen, by trimming the circle, adding likers, marking paths as
 * away or uploading from the phone.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrerel.kit.widget.WViewPager;
import com.velrerel.wanba.ott.activity.BabyPreviewActivity;
import com.velrerel.wanba.ott.activity.NewBabyspace2Activity;
import com.velrerel.wanba.ott.activity.VideoPlayerActivity;
import com.velrerel.wanba.ott.babyspace.item.PhotoItem;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.TVViewPager;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The baby circle screen and its preview: paging, the mode's buttons, like, share, delete, and the
 * video player.
 */
public class BabyPreviewTest extends AppTest {
  /**
   * Kept so the delete test can check that BACK returns to this same activity.
   */
  private Activity space;

  /** The preview from the circle at its second item, or from my baby at the first. */
  private Activity preview(boolean circle) {
    space = host.openFromHome(-1);
    assertTrue(space instanceof NewBabyspace2Activity);
    // The stub's default circle fills two pages. The helper waits for both before pressing keys,
    // so RIGHT has a second item to move to.
    host.waitFor("the circle", () -> ((TVViewPager) space.findViewById(R.id.newbabyviewpager))
        .getAdapter().getCount() == 2);
    if (circle) {
      // Two RIGHTs followed by CENTER open the circle's item at index 1, as the like test asserts.
      host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    } else {
      // DOWN moves focus to the my-baby pager, which loads on demand. The wait makes sure RIGHT
      // lands on a loaded item.
      host.press(KeyEvent.KEYCODE_DPAD_DOWN);
      TVViewPager mine = (TVViewPager) space.findViewById(R.id.newbabyviewpager2);
      host.waitFor("my baby", () -> mine.getChildCount() == 1);
      host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    }
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the preview", () -> host.top() instanceof BabyPreviewActivity);
    return host.top();
  }

  @Test public void aCircleOfFewerThanTenShowsThemAndStays() {
    // Trimming the stub's circle to 5 items fits it on one page. Slot 5 shows and slot 6 is
    // hidden.
    host.server.circle.subList(5, host.server.circle.size()).clear();
    space = host.openFromHome(-1);
    TVViewPager pages = (TVViewPager) space.findViewById(R.id.newbabyviewpager);
    host.waitFor("the circle", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
    host.run(1000);
    assertTrue(host.top() == space && !space.isFinishing());
    assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.newbaby5).getVisibility());
    assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.newbaby6).getVisibility());
  }

  @Test public void aCircleAndMyBabyThatFailToLoadSaySoAndLetTheKeysGo() {
    // Both list paths are marked away, so both requests fail.
    host.server.away.add("/api/bengbengtiao/baby/shareds/page");
    host.server.away.add("/api/bengbengtiao/baby/user/" + Product.stb);
    space = host.openFromHome(-1);
    View loading = space.findViewById(R.id.newbabypro);
    host.waitFor("the circle's failure", () -> loading.getVisibility() == View.GONE);
    assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
    // The circle's toast is cleared so the count below counts only the my-baby failure.
    ShadowToast.reset();
    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    host.waitFor("my baby's failure", () -> ShadowToast.shownToastCount() == 1);
    assertEquals(View.GONE, loading.getVisibility());
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString().trim();
  }

  @Test public void inTheCircleLeftRightPageAndLikeRaisesTheCount() {
    Activity preview = preview(true);
    WViewPager pager = (WViewPager) preview.findViewById(R.id.baby_preview_pager);
    assertEquals(1, pager.getCurrentItem());
    // In circle mode only like is offered. Share and delete belong to the user's own items.
    assertEquals(View.VISIBLE, preview.findViewById(R.id.baby_btn_like).getVisibility());
    assertEquals(View.GONE, preview.findViewById(R.id.baby_btn_delete).getVisibility());
    assertEquals(View.GONE, preview.findViewById(R.id.baby_btn_shared).getVisibility());
    assertEquals("乐乐爸爸", text(preview, R.id.baby_user_username));
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertEquals(2, pager.getCurrentItem());
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals(1, pager.getCurrentItem());

    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    host.waitFor("the buttons", () -> preview.findViewById(R.id.baby_btn_like).hasFocus());
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the like", () -> "已赞".equals(text(preview, R.id.baby_btn_like)));
    // The item starts with 3 likers, so one like makes it 4. The first avatar slot then shows the
    // new liker, and the preview sets result code 200 for the screen beneath.
    assertEquals("4", text(preview, R.id.baby_like_number));
    ViewGroup likers = (ViewGroup) preview.findViewById(R.id.baby_liker_avatar_group);
    assertEquals(View.VISIBLE, likers.getChildAt(0).getVisibility());
    assertEquals(200, shadowOf(preview).getResultCode());
  }

  @Test public void anItemWithoutAnAvatarShowsItsNameWithoutOne() {
    host.home();
    // No avatar is set on this item. The preview is started directly with the list extras instead
    // of going through the circle.
    PhotoItem item = new PhotoItem(2);
    item.mediaUrl = "http://203.0.113.10/baby/photo/" + host.server.circle.get(0).id + ".png";
    item.username = "乐乐爸爸";
    ArrayList<PhotoItem> list = new ArrayList<PhotoItem>(Collections.singletonList(item));
    Activity preview = host.start(new Intent(RuntimeEnvironment.getApplication(), BabyPreviewActivity.class)
        .putParcelableArrayListExtra("preview-list", list).putExtra("is-babyquan", true));
    assertEquals("乐乐爸爸", text(preview, R.id.baby_user_username));
  }

  @Test public void aHundredLikesShowAsNinetyNinePlus() {
    StubServer.Media popular = host.server.circle.get(1);
    // Item 1 already has 3 likers, as the like test's 4 after one like shows. Adding 97 makes 100,
    // which must show as "99+".
    for (int i = 0; i < 97; i++) {
      popular.likers.add("box" + i);
    }
    Activity preview = preview(true);
    host.waitFor("the count", () -> "99+".equals(text(preview, R.id.baby_like_number)));
  }

  @Test public void inMyBabyShareAndDeleteWithTheListReloadingAfter() throws Exception {
    // Two uploads from the phone give my baby two items, so one can be deleted and one shared.
    host.phoneOpens(StubServer.uploadAddress(Product.stb, "img"));
    host.phoneOpens(StubServer.uploadAddress(Product.stb, "img"));
    Activity preview = preview(false);
    assertEquals(View.GONE, preview.findViewById(R.id.baby_btn_like).getVisibility());
    // In my baby the like count is hidden, or absent along with its parent.
    assertEquals(View.GONE, (View) preview.findViewById(R.id.baby_like_number).getParent() == null
        ? View.GONE : ((View) preview.findViewById(R.id.baby_like_number).getParent()).getVisibility());

    host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    host.waitFor("the buttons", () -> preview.findViewById(R.id.baby_btn_shared).hasFocus());
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertTrue(preview.findViewById(R.id.baby_btn_delete).hasFocus());
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    // Delete asks for confirmation in a popup. The OK button's first child is clicked, as the
    // click is handled there.
    PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ((ViewGroup) ask.getContentView().findViewById(R.id.baby_del_btn_ok)).getChildAt(0).performClick();
    WViewPager pager = (WViewPager) preview.findViewById(R.id.baby_preview_pager);
    host.waitFor("the delete", () -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
    // One upload is left on the server, and the pager shows one item.
    assertEquals(1, host.server.stb(Product.stb).uploads.size());

    preview.findViewById(R.id.baby_btn_shared).performClick();
    host.waitFor("the share", () -> "已分享".equals(text(preview, R.id.baby_btn_shared)));
    // Sharing adds the item to the stub's circle, taking it from 12 to 13.
    assertEquals(13, host.server.circle.size());

    host.press(KeyEvent.KEYCODE_BACK);
    host.press(KeyEvent.KEYCODE_BACK);
    host.waitFor("my baby again", () -> host.top() == space);
    TVViewPager mine = (TVViewPager) space.findViewById(R.id.newbabyviewpager2);
    // After returning, my-baby reloads to a single item, so its second slot is hidden.
    host.waitFor("the reload", () -> mine.getChildCount() == 1
        && mine.getChildAt(0).findViewById(R.id.newbaby2).getVisibility() == View.GONE);
  }

  @Test public void centerOnAVideoPlaysItAndBackReturnsTheKey() throws Exception {
    host.phoneOpens(StubServer.uploadAddress(Product.stb, "video"));
    Activity preview = preview(false);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the player", () -> host.top() instanceof VideoPlayerActivity);
    Activity player = host.top();
    // The player is given the video's relative path as it stands on the server.
    assertTrue(player.getIntent().getStringExtra("url").startsWith("/baby/video/"));
    host.press(KeyEvent.KEYCODE_BACK);
    host.waitFor("the preview", () -> host.top() == preview);
    // The player passes back the key that closed it under "key_code".
    assertEquals(KeyEvent.KEYCODE_BACK, shadowOf(player).getResultIntent().getIntExtra("key_code", 0));
  }
}
