/*
 * Drives MainActivity2 under Robolectric from the home screen and checks it through views found by
 * id and through the intents the application records as started. Each test gets the screen from
 * main(), which waits until both poster pagers are filled, then reaches single posters through
 * posters() and poster(). Tests that only check which screen a click starts clear host.follow
 * before clicking and read the intent back with nextStarted(). Stub-server state is set before the
 * screen starts, or changed while another screen is on top so that a later reload picks it up.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrerel.wanba.ott.activity.BabyGalleryActivty;
import com.velrerel.wanba.ott.activity.GerenzhongxinActivity;
import com.velrerel.wanba.ott.activity.MainActivity2;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.activity.WanbaActMainActivity;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.view.BbPoster;
import com.velrerel.wanba.ott.view.BbProgramPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older main screen: posters, unlocks, the nav bar, the quit popup and the update. */
public class MainScreenTest extends AppTest {

  /**
   * Goes home first, starts the screen and waits for nine latest posters and four paid posters, so
   * tests can index posters 0..8 and 0..3 without running ahead of the load.
   */
  private Activity main() {
    host.home();
    Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
    host.waitFor("the posters", () -> posters(main, R.id.latest_programs_pager).getChildCount() == 9
        && posters(main, R.id.pay_programs_pager).getChildCount() == 4);
    return main;
  }

  private static ViewGroup posters(Activity main, int pager) {
    // The pager's first child is the group that holds the poster tiles, and its child count is
    // what main() waits on.
    return (ViewGroup) ((BbProgramPager) main.findViewById(pager)).getChildAt(0);
  }

  private static BbPoster poster(Activity main, int pager, int i) {
    // Each tile in the group is a wrapper whose first child is the BbPoster, which is why
    // getChildAt is applied twice.
    return (BbPoster) ((ViewGroup) posters(main, pager).getChildAt(i)).getChildAt(0);
  }

  private Intent nextStarted() {
    // Robolectric hands out each recorded started intent once, so consecutive calls return
    // successive starts in order.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test public void postersFillAndCenterPlaysForAResultThatReloadsTheStars() {
    Activity main = main();
    TextView stars = (TextView) main.findViewById(R.id.main_total_star);
    // No ratings are set on the stub box, so the total starts at 0 of 39.
    assertEquals("0 / 39", stars.getText().toString());
    poster(main, R.id.latest_programs_pager, 0).requestFocus();
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the player", () -> host.top() instanceof ShowBofangActivity);
    // The rating goes onto the server while the player is on top, so only the reload set off by
    // the result can make 2 appear.
    host.server.stb(Product.stb).ratings.put("xiaoxingxing", 2);
    // The result carries star-update as true, the extra the main screen answers by reloading the
    // star total.
    host.top().setResult(Activity.RESULT_OK, new Intent().putExtra("star-update", true));
    host.top().finish();
    host.waitFor("the new stars", () -> "2 / 39".equals(stars.getText().toString()));
  }

  @Test public void aLockedPosterWithEnoughStarsUnlocks() {
    // Three stars are given before the screen starts, so poster 6 becomes unlockable once its lock
    // state loads.
    host.server.stb(Product.stb).ratings.put("xiaoxingxing", 3);
    Activity main = main();
    BbPoster locked = poster(main, R.id.latest_programs_pager, 6);
    host.waitFor("the lock to open", locked::canUnlock);
    locked.performClick();
    // The unlock is confirmed on the server side, by the program token entering the box's unlocked
    // set.
    host.waitFor("the unlock", () -> host.server.stb(Product.stb).unlocked.contains("xiaomaolv"));
  }

  @Test public void theNavBarOpensTheCampaignTheGalleryAndTheCentre() {
    // With the campaign on, the nav bar's first child becomes visible; the test waits for that
    // before clicking it.
    host.server.activityOn = true;
    Activity main = main();
    ViewGroup nav = (ViewGroup) main.findViewById(R.id.main_nav_bar);
    host.waitFor("the campaign entry", () -> nav.getChildAt(0).getVisibility() == View.VISIBLE);
    host.follow = false;
    nav.getChildAt(0).performClick();
    Intent campaign = nextStarted();
    // The campaign is started by action rather than by class, and its page address travels as the
    // act-url extra.
    assertEquals("com.velrerel.activity.intent.action.ACT_MAIN", campaign.getAction());
    assertEquals("http://act.example/act/index.html", campaign.getStringExtra("act-url"));
    nav.getChildAt(1).performClick();
    assertEquals(BabyGalleryActivty.class.getName(), nextStarted().getComponent().getClassName());
    nav.getChildAt(2).performClick();
    assertEquals(GerenzhongxinActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  @Test public void backAsksWithARandomProgramToQuitOrPlayIt() {
    Activity main = main();
    host.follow = false;
    host.press(KeyEvent.KEYCODE_BACK);
    // The quit prompt is a PopupWindow, read as the latest one Robolectric recorded.
    PopupWindow quit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(quit.isShowing());
    // A second BACK only closes the popup and does not quit.
    host.press(KeyEvent.KEYCODE_BACK);
    assertFalse(quit.isShowing());

    // The popup takes the remote's keys: RIGHT to play, CENTER.
    host.press(KeyEvent.KEYCODE_BACK);
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    Intent play = nextStarted();
    assertEquals(ShowBofangActivity.class.getName(), play.getComponent().getClassName());

    // Reopened, the popup's CENTER on its default choice finishes the screen.
    host.press(KeyEvent.KEYCODE_BACK);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue(main.isFinishing());
  }

  @Test public void aNewerVersionShowsTheUpdateDialog() {
    // Offering version 14 makes the server report a version the test expects to be newer than the
    // app's.
    host.server.offeredVersionCode = 14;
    host.home();
    // Clears Robolectric's record of dialogs so that a dialog left over from an earlier start
    // cannot satisfy the wait.
    ShadowAlertDialog.reset();
    host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
    host.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
  }
}
