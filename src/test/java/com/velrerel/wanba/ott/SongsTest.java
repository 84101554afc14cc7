/*
 * Robolectric tests for the new-songs and song-list screens, each opened from the homepage through
 * the shared host harness. host.server is the fake backend: adding a path to its away set makes
 * the tests expect that request's failure toast, and stb(Product.stb) holds the box's star ratings
 * and unlocked songs. The tests seed or break that state, open a screen, then read the page
 * adapter, the tiles and the latest toast.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrerel.wanba.ott.activity.NewsongActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.activity.SonglistActivity;
import com.velrerel.wanba.ott.util.Product;
import com.velrerel.wanba.ott.util.TVViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The new-songs and song-list screens, with their pages, stars and unlocks. */
public class SongsTest extends AppTest {

  /** From the homepage: RIGHT times steps on the wheel, then CENTER; the screen once loaded. */
  private Activity open(int rightSteps, Class<?> screen) {
    // The pages arrive after the screen opens, so the wait polls until the pager's adapter has at
    // least one page. The pager id depends on the screen: NewsongActivity uses newsongviewpager
    // and every other class uses songlistviewpager.
    Activity a = host.openFromHome(rightSteps);
    assertTrue(screen.isInstance(a));
    host.waitFor("the pages", () -> ((TVViewPager) a.findViewById(
        screen == NewsongActivity.class ? R.id.newsongviewpager : R.id.songlistviewpager))
        .getAdapter().getCount() > 0);
    return a;
  }

  /**
   * Gives null for a tile that is not VISIBLE. A short last page can hide some of its tiles.
   */
  private static String title(View page, int tileId, int titleId) {
    View tile = page.findViewById(tileId);
    return tile.getVisibility() == View.VISIBLE
        ? ((TextView) tile.findViewById(titleId)).getText().toString() : null;
  }

  @Test public void newSongsShowThePaidListInPagesOfThreeAndCenterPlays() {
    Activity songs = open(0, NewsongActivity.class);
    // No rating is seeded here, so the counter reads 0 over 39.
    assertEquals("0/39", ((TextView) songs.findViewById(R.id.newsongtext)).getText().toString());
    TVViewPager pager = (TVViewPager) songs.findViewById(R.id.newsongviewpager);
    assertEquals(2, pager.getAdapter().getCount());
    View first = pager.getChildAt(0);
    assertEquals("开心派对", title(first, R.id.newsong1, R.id.newsongview4));
    assertEquals("小精灵", title(first, R.id.newsong3, R.id.newsongview4));

    host.rightUntilPageOne(pager, 4);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    host.waitFor("the player", () -> host.top() instanceof ShowBofangActivity);
    // The player must receive the picked song's index in "current". The -1 default makes a missing
    // extra fail instead of passing.
    assertEquals(3, host.top().getIntent().getIntExtra("current", -1));
  }

  @Test public void withoutTheStarCountTheSongListShowsAndSaysSo() {
    // This breaks only the star-count request. The screen must still open, and then it shows the
    // network toast.
    host.server.away.add("/api/bengbengtiao/user/data/" + Product.stb);
    open(1, SonglistActivity.class);
    assertEquals("获取星星失败，请检查网络", ShadowToast.getTextOfLatestToast());
  }

  @Test public void aLockedSongUnlocksWithEnoughStarsAndOnlyThen() {
    // Three stars for xiaoxingxing are enough to unlock tile7's song but not tile8's.
    host.server.stb(Product.stb).ratings.put("xiaoxingxing", 3);
    Activity songs = open(1, SonglistActivity.class);
    assertEquals("3/39", ((TextView) songs.findViewById(R.id.songlisttext)).getText().toString());
    TVViewPager pager = (TVViewPager) songs.findViewById(R.id.songlistviewpager);
    assertEquals(3, pager.getAdapter().getCount());

    View page2 = pager.getChildAt(1);
    View tile7 = page2.findViewById(R.id.songlist3);
    View tile8 = page2.findViewById(R.id.songlist4);
    tile8.findViewById(R.id.songlistview3).performClick();
    // This lets the click's work run before the toast is read.
    host.run(300);
    assertEquals("请获得更多星星解锁", ShadowToast.getTextOfLatestToast());

    String unlock = "/api/bengbengtiao/user/unlock/" + Product.stb + "/xiaomaolv";
    host.server.away.add(unlock);
    tile7.findViewById(R.id.songlistview3).performClick();
    // The toast from tile8's click is still the latest, so this waits for the specific failure
    // text.
    host.waitFor("the failure", () -> "解锁失败".equals(ShadowToast.getTextOfLatestToast()));
    host.server.away.remove(unlock);
    tile7.findViewById(R.id.songlistview3).performClick();
    host.waitFor("the unlock", () -> tile7.findViewById(R.id.songlistsuo).getVisibility() == View.GONE);
    assertTrue(host.server.stb(Product.stb).unlocked.contains("xiaomaolv"));
    // Only the song that was clicked is recorded, and no other song is unlocked with it.
    assertFalse(host.server.stb(Product.stb).unlocked.contains("chunTianZaiNali"));
  }
}
