/*
 * Tests the player activity, reached from a home-screen song list or started directly with a
 * programs list, covering playback, ratings, the end panel and the pay gate. play() opens a list,
 * moves focus right then left, and presses CENTER on the first tile. media() reads the player's
 * private mediaPlay field by reflection so tests can ask whether it is playing. The server's
 * ratings, favourites and purchases are read after the steps to confirm what the player reported.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.activity.SonglistActivity;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The player: playback, stars, the end panel, and the pay gate. */
public class PlayerTest extends AppTest {

  private static MediaPlayer media(Activity player) throws Exception {
    // Reading the private field by name throws if the field is absent, which fails the test at
    // once.
    Field f = ShowBofangActivity.class.getDeclaredField("mediaPlay");
    f.setAccessible(true);
    return (MediaPlayer) f.get(player);
  }

  /** The homepage, then the song list or the new songs, then CENTER on the first tile. */
  private Activity play(int rightSteps) {
    Activity songs = host.openFromHome(rightSteps);
    // Either tile id counts, since the songs screen may be the song list or the new songs.
    host.waitFor("the tiles", () -> songs.findViewById(R.id.songlistview3) != null
        || songs.findViewById(R.id.newsongview3) != null);
    // RIGHT then LEFT settles focus on the first tile before CENTER.
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the player", () -> host.top() instanceof ShowBofangActivity);
    return host.top();
  }

  @Test public void playsPausesRatesCollectsAndReturnsTheNewStars() throws Exception {
    Activity player = play(1);
    // The activity just under the player is the list, kept so its star text can be checked after
    // returning.
    Activity list = host.stack().get(host.stack().size() - 2);
    assertEquals(0, player.getIntent().getIntExtra("current", -1));
    // daijidonghua going hidden is the sign that playback has begun.
    host.waitFor("playback", () -> player.findViewById(R.id.daijidonghua).getVisibility() == View.GONE);
    assertTrue(media(player).isPlaying());

    // CENTER pauses and shows stop_relayout; pressing it again resumes.
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertEquals(View.VISIBLE, player.findViewById(R.id.stop_relayout).getVisibility());
    assertFalse(media(player).isPlaying());
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue(media(player).isPlaying());

    java.util.Map<String, Integer> ratings = host.server.stb(Product.stb).ratings;
    // The first rating reaches the server during play, and the second only after the end panel
    // shows.
    host.waitFor("the first star", () -> ratings.containsKey("xiaoxingxing"));
    host.waitFor("the end panel", () -> player.findViewById(R.id.finish_relayout).getVisibility() == View.VISIBLE);
    host.waitFor("the second star", () -> ratings.get("xiaoxingxing") >= 2);
    ImageView star2 = (ImageView) player.findViewById(R.id.bofang_xingxing_iv2);
    // The second star must show the bofang_star_hou2 drawable, read through the shadow's resource
    // id.
    host.waitFor("the second star", () -> shadowOf(star2.getDrawable()).getCreatedFromResId()
        == R.drawable.bofang_star_hou2);

    // RIGHT moves to bofang_iv2 on the end panel, and CENTER there adds the favourite.
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    assertTrue(player.findViewById(R.id.bofang_iv2).isFocused());
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(host.server.stb(Product.stb).collected.contains("xiaoxingxing"));

    host.press(KeyEvent.KEYCODE_BACK);
    host.waitFor("the song list", () -> host.top() == list);
    // Leaving sets a result with star-update true, which the list answers by reloading its total.
    assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("star-update", false));
    int stars = host.server.stb(Product.stb).ratingTotal();
    assertTrue(stars >= 2);
    // The list shows the server's total with no spaces around the slash, unlike the main screen's
    // "0 / 39".
    host.waitFor("the new stars", () -> ((TextView) list.findViewById(R.id.songlisttext))
        .getText().toString().equals(stars + "/39"));
  }

  @Test public void nextSkipsLockedProgramsToTheNextUnlockedOne() throws Exception {
    host.home();
    ArrayList<Program> programs = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      // The eighth constructor argument, i != 2, is false only for index 2, the program that next
      // is expected to skip.
      programs.add(new Program("xiaoxingxing", "t" + i, "m", "c", "free", false, 0, i != 2, true));
    }
    Activity player = host.start(new Intent(RuntimeEnvironment.getApplication(),
        ShowBofangActivity.class).putExtra("programs", programs).putExtra("current", 1));
    host.waitFor("the end panel", () -> player.findViewById(R.id.finish_relayout).getVisibility() == View.VISIBLE);
    player.findViewById(R.id.bofang_iv3).performClick();
    Field index = ShowBofangActivity.class.getDeclaredField("mCurrentIndex");
    index.setAccessible(true);
    // From index 1, next skips index 2 and lands on 3.
    assertEquals(3, index.getInt(player));
    player.findViewById(R.id.bofang_iv3).performClick();
    // From index 3, next wraps around to index 0.
    assertEquals(0, index.getInt(player));
  }

  @Test public void anUnpaidProgramStopsAtTheGateAndStaysLockedWhenThePayIsNotMade() throws Exception {
    Activity player = play(0);
    TextView price = (TextView) player.findViewById(R.id.dinggou_tv);
    // The gate's price text loads from the server before the gate shows.
    host.waitFor("the price", () -> price.getText().toString().equals("15元包月 不限次数"));
    host.waitFor("the gate", () -> player.findViewById(R.id.dinggou_relayout).getVisibility() == View.VISIBLE);
    assertFalse(media(player).isPlaying());
    // The gate focuses dinggou_iv2, so CENTER opens the pay activity.
    assertTrue(player.findViewById(R.id.dinggou_iv2).isFocused());

    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the pay screen", () -> host.top() instanceof DangBeiPayActivity);
    host.press(KeyEvent.KEYCODE_BACK);
    // Returning with no result leaves the player open, the gate still up, and no purchase on the
    // server.
    host.waitFor("the player", () -> host.top() == player);
    assertFalse(player.isFinishing());
    assertEquals(View.VISIBLE, player.findViewById(R.id.dinggou_relayout).getVisibility());
    assertTrue(host.server.stb(Product.stb).paid.isEmpty());

    // LEFT moves to the gate's other button, whose CENTER finishes the player.
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertTrue(player.isFinishing());
  }

  @Test public void aPaidAnswerOpensTheGateAndReportsThePurchase() throws Exception {
    Activity player = play(0);
    host.waitFor("the gate", () -> player.findViewById(R.id.dinggou_relayout).getVisibility() == View.VISIBLE);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the pay screen", () -> host.top() instanceof DangBeiPayActivity);
    // The test, not the stand-in, answers paid.
    Activity pay = host.top();
    // RESULT_OK with back set to 1 is the answer the player treats as paid.
    pay.setResult(Activity.RESULT_OK, new Intent().putExtra("back", 1));
    pay.finish();
    host.waitFor("the player", () -> host.top() == player);
    assertEquals(View.GONE, player.findViewById(R.id.dinggou_relayout).getVisibility());
    assertTrue(media(player).isPlaying());
    // Two BACKs leave the player, whose result then carries pay-update as true.
    host.press(KeyEvent.KEYCODE_BACK);
    host.press(KeyEvent.KEYCODE_BACK);
    assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("pay-update", false));
  }
}
