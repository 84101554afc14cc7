/*
 * Checks the homepage against the stub server's catalogue: the program lists it loads, the wheel
 * of items and the screens they start, the quit dialog opened by BACK, and the update offer with
 * its download and install. Each test calls startHome, which turns Host.follow off. Activities
 * that the app starts then stay only recorded, and nextStarted takes them one at a time in start
 * order. The homepage therefore stays on top and receives every key.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velrerel.wanba.ott.activity.HomepageActivity;
import com.velrerel.wanba.ott.activity.NewsongActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.activity.SonglistActivity;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.data.Program;
import com.velrerel.wanba.ott.util.DataModelNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The homepage: program lists, the wheel, its items, the quit dialog and the update. */
public class HomepageTest extends AppTest {
  /**
   * Set by startHome.
   */
  private Activity home;

  private void startHome() {
    home = host.home();
    // With follow off, Host no longer consumes started intents, so they stay in the application's
    // record for nextStarted.
    host.follow = false;
  }

  private Intent nextStarted() {
    // Each call removes the intent it returns, so two starts need two calls; it returns null if
    // nothing was started.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test public void listsLoadAndTheWheelTurnsToEachItemsScreen() {
    startHome();
    // Counts that the stub catalogue yields; home() has already waited until both lists are set.
    assertEquals(9, DataModelNew.getLockPrograms().size());
    assertEquals(4, DataModelNew.getPayPrograms().size());
    // The wheel starts with focus on its first item.
    assertTrue(home.findViewById(R.id.homepage_zuixinggequ).hasFocus());

    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    Intent songs = nextStarted();
    assertEquals(NewsongActivity.class.getName(), songs.getComponent().getClassName());
    // The star count travels as a String extra, so it is compared as "13".
    assertEquals("13", songs.getStringExtra("starnum"));

    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    // The wheel turns by animation, and 400 ms lets the turn end before focus is read.
    host.run(400);
    assertTrue(home.findViewById(R.id.homepage_gequliebiao).hasFocus());
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertEquals(SonglistActivity.class.getName(), nextStarted().getComponent().getClassName());

    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.run(400);
    // Two LEFT presses from the second item pass the first and reach baobeiquan, the item that
    // BabySpaceTest opens with one LEFT from the start.
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.run(400);
    assertTrue(home.findViewById(R.id.homepage_baobeiquan).hasFocus());

    // The flying window bobs 20 px about its place, whatever its parent's place on the screen.
    View window = home.findViewById(R.id.homepage_feichuang);
    // Eight seconds of app time carry the bobbing through many frames, since Host hands out frames
    // only as the clock moves.
    host.run(8000);
    // getY is getTop plus the translation, so this limits the translation to 20 px either way; on
    // failure the message shows both values.
    assertTrue(window.getY() + " from " + window.getTop(), Math.abs(window.getY() - window.getTop()) <= 20);
  }

  @Test public void backShowsTheQuitDialogWithARandomProgramThatYesPlaysAndNoQuits() {
    startHome();
    host.press(KeyEvent.KEYCODE_BACK);
    View dialog = home.findViewById(R.id.tuichu_relayout);
    assertEquals(View.VISIBLE, dialog.getVisibility());
    ImageView cover = (ImageView) home.findViewById(R.id.tuichu_iv1);
    // The cover is picked at random, so the test waits for any drawable, and for the background
    // music to start.
    host.waitFor("the random cover", () -> cover.getDrawable() != null
        && ResourceLoader.getInstance(home).isBackgroundMusicPlaying());

    // RIGHT then CENTER choose play here; LEFT then CENTER, further down, choose quit.
    host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    Intent play = nextStarted();
    assertEquals(ShowBofangActivity.class.getName(), play.getComponent().getClassName());
    ArrayList<Program> programs = play.getParcelableArrayListExtra("programs");
    int current = play.getIntExtra("current", -1);
    // The token is read only while music plays, so a null token also means the music stopped; the
    // next check ties the playing music to that same program.
    String token = ResourceLoader.getInstance(home).isBackgroundMusicPlaying()
        ? programs.get(current).token : null;
    assertNotNull(token);
    assertTrue(ResourceLoader.getInstance(home).isBackgroundMusicPlaying(token));

    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    // The homepage is still on top because follow is off, so the dialog takes these keys, and the
    // quit answer finishes the homepage.
    assertTrue(home.isFinishing());
  }

  @Test public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstalls() {
    // Set before startHome so that the version check at start already sees the offer.
    host.server.offeredVersionCode = 14;
    startHome();
    host.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    // These keys go to the dialog's window, which Host.keyWindow picks over the homepage's window.
    host.press(KeyEvent.KEYCODE_DPAD_LEFT);
    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(1, shadowOf(dm).getRequestCount());
    android.database.Cursor c = dm.query(new DownloadManager.Query());
    c.moveToFirst();
    // The id from the cursor's only row is the one the broadcast below must name.
    long id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
    DownloadManager.Request request = shadowOf(dm).getRequest(id);
    // The apk address gets a query appended, so only its prefix is checked.
    assertTrue(shadowOf(request).getUri().toString()
        .startsWith("http://cdn.media-host.example/apk/bengbengtiao.apk?"));

    // The system finishes the download and says so.
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    // The broadcast names the same id as the request whose status was just set.
    home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    // settle runs 300 ms so that the receiver's work can start the installer.
    host.settle();
    Intent install = nextStarted();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    // The installer intent carries the standard Android package archive MIME type.
    assertEquals("application/vnd.android.package-archive", install.getType());
  }
}
