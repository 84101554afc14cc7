/*
 * Checks the campaign screen and the analytics reports against the stub server. The first test
 * follows the homepage's activity item into the WebView page. It forwards a remote key to the
 * page's script, calls the page's JavaScript bridge as the script would, and follows the video
 * player back to the page. The second test scans the reports the stub server has recorded for the
 * codes sent at start and at exit.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.velrerel.wanba.ott.activity.WanbaActMainActivity;
import com.velrerel.wanba.ott.activity.WanbaActVideoPlayerActivity;
import com.velrerel.wanba.ott.util.Product;

import org.junit.Test;

import java.lang.reflect.Method;

import stubserver.StubServer;

/** The campaign: the homepage's activity item, its page, its video; and the analytics. */
public class CampaignTest extends AppTest {

  @Test public void theActivityItemOpensThePageWhoseKeysAndPlayWork() throws Exception {
    // Set before home() so that the homepage's first requests already find the campaign on.
    host.server.activityOn = true;
    Activity home = host.home();
    // A click before the listener exists would do nothing, so the test waits for it and then
    // clicks the view directly rather than by key.
    host.waitFor("the activity item", () -> home.findViewById(R.id.homepage_jingqingqidai).hasOnClickListeners());
    home.findViewById(R.id.homepage_jingqingqidai).performClick();
    host.waitFor("the campaign page", () -> host.top() instanceof WanbaActMainActivity);
    Activity page = host.top();
    WebView web = (WebView) page.findViewById(R.id.activity_preview);
    assertEquals("http://act.example/act/index.html?stbid=" + Product.stb, shadowOf(web).getLastLoadedUrl());

    host.press(KeyEvent.KEYCODE_DPAD_CENTER);
    // CENTER is forwarded to the page as a javascript: URL that names key code 23,
    // KEYCODE_DPAD_CENTER, and the release phase.
    assertEquals("javascript:wanbaClient.dispatchKeyEvent(23, 'action.up');", shadowOf(web).getLastLoadedUrl());

    // The page's part: its script answers CENTER by asking the app to play its video.
    Object bridge = shadowOf(web).getJavascriptInterface("wanbaClientInterface");
    // The method is looked up by reflection, and setAccessible lets the call through whatever the
    // access of the method or its class.
    Method play = bridge.getClass().getDeclaredMethod("play", String.class);
    play.setAccessible(true);
    // The page passes a relative path; the app puts the CDN host in front of it and a query after
    // it, as the check below shows.
    play.invoke(bridge, "/act/video.wav");
    host.waitFor("the video", () -> host.top() instanceof WanbaActVideoPlayerActivity);
    Activity video = host.top();
    VideoView view = (VideoView) video.findViewById(R.id.act_video);
    assertTrue(shadowOf(view).getVideoPath().startsWith("http://cdn.media.example/act/video.wav?"));
    // Robolectric's VideoView never ends on its own, so the test fires the completion listener
    // itself; a null player is accepted here.
    shadowOf(view).getOnCompletionListener().onCompletion(null);
    assertTrue(video.isFinishing());
    // Host's next step sees the finishing player, destroys it and resumes the page below.
    host.waitFor("the page again", () -> host.top() == page);
  }

  @Test public void reportsReachTheTrackHostWithTheirCodes() {
    Activity home = host.home();
    // All three reports are sent at start; their order is not checked.
    host.waitFor("the start reports", () -> has("page", "actioncode", "1100") && has("app", "actioncode", "1000")
        && has("event", "eventcode", "100025"));
    // Host destroys the finishing homepage on its next step, and the exit report with action code
    // 2000 follows.
    home.finish();
    host.waitFor("the exit report", () -> has("app", "actioncode", "2000"));
  }

  private boolean has(String kind, String key, String value) {
    // The stub server adds reports from its own threads, so the list is read under its lock.
    synchronized (host.server.reports) {
      for (StubServer.Report r : host.server.reports) {
        // Calling equals on the known non-null value means a report that lacks the key simply does
        // not match.
        if (r.kind.equals(kind) && value.equals(r.params.get(key))) {
          return true;
        }
      }
    }
    return false;
  }
}
