package com.velrerel.wanba.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrerel.kit.messenger.MessengerClient;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.util.AppResourceLoader;
import com.velrerel.wanba.ott.util.DataModelNew;
import com.velrerel.wanba.ott.util.DataReport;
import com.velrerel.wanba.ott.util.InitData;
import com.velrerel.wanba.ott.util.SoundEffect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Does the host's part for the app under Robolectric: the server replacement behind the proxy
 * setting, the launcher start, the activity stack (starts, finishes and results), remote keys,
 * the audio system's load reports and the media decoder.
 */
public class Host {
  public final StubServer server;
  private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
  private final Set<String> mLoadedSounds = new HashSet<>();
  private final Set<Activity> mStopped = new HashSet<>();
  private final Map<Activity, IntentForResult> mAsked = new HashMap<>();
  /** Whether activities that the app starts are brought up; else they stay recorded. */
  public boolean follow = true;

  public Host() throws Exception {
    resetApp();
    // OkHttp keeps connections process-wide; none may lead to an earlier test's server.
    com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
    server = new StubServer(new File("stubs/stubserver/catalogue.tsv")).start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.port()));
    // Robolectric's MediaPlayer stands in for the decoder: every program plays 10 s.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 10));
    // A TV has no touch screen: focus stays where the remote puts it.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    // Frames come as the clock moves on, so that endless animations let the main thread idle.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
  }

  public void stop() {
    for (int i = mStack.size() - 1; i >= 0; i--) {
      Activity a = mStack.get(i).get();
      if (!a.isDestroyed()) {
        mStack.get(i).pause().stop().destroy();
      }
    }
    server.stop();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /** The app's process-wide singletons start anew, as in a new process. */
  private static void resetApp() throws Exception {
    set(ResourceLoader.class, "sInstance", null);
    set(AppResourceLoader.class, "sInstance", null);
    set(SoundEffect.class, "sInstance", null);
    set(MessengerClient.class, "sInstance", null);
    DataReport.url_qian = null;
    DataModelNew.mLockPrograms = null;
    DataModelNew.mPayPrograms = null;
    DataModelNew.mUserStarCount = 0;
    DataModelNew.mDelegate = null;
    InitData.initDataModel = null;
  }

  private static void set(Class<?> c, String field, Object value) throws Exception {
    Field f = c.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, value);
  }

  private static Object get(Object o, String field) {
    try {
      Class<?> c = o.getClass();
      while (c != null) {
        try {
          Field f = c.getDeclaredField(field);
          f.setAccessible(true);
          return f.get(o);
        } catch (NoSuchFieldException e) {
          c = c.getSuperclass();
        }
      }
      throw new NoSuchFieldException(field);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- the activity stack

  /** Starts the app from its launcher, as Android does. */
  public Activity launch() {
    Application app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    return start(main);
  }

  /** A start after the first: straight to the homepage, with both program lists loaded. */
  public Activity home() {
    RuntimeEnvironment.getApplication().getSharedPreferences("phone", android.content.Context.MODE_PRIVATE)
        .edit().putBoolean("firststart", false).commit();
    launch();
    waitFor("the homepage", () -> top() instanceof com.velrerel.wanba.ott.activity.HomepageActivity);
    waitFor("the lists", () -> DataModelNew.mLockPrograms != null && DataModelNew.mPayPrograms != null);
    return top();
  }

  /** From the homepage: turn the wheel (RIGHT steps, or LEFT if negative), then CENTER. */
  public Activity openFromHome(int rightSteps) {
    home();
    for (int i = 0; i < Math.abs(rightSteps); i++) {
      press(rightSteps > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
      run(400);
    }
    Activity home = top();
    press(KeyEvent.KEYCODE_DPAD_CENTER);
    waitFor("the item's screen", () -> top() != home);
    return top();
  }

  /** Starts an activity of the app, as from another app (am start). */
  public Activity start(Intent intent) {
    push(resolve(intent), null);
    settle();
    return top();
  }

  /** Brings up an activity over the top one; asked is its start's record, null from outside. */
  private void push(Intent intent, IntentForResult asked) {
    ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    ActivityController<? extends Activity> c = controller(intent);
    if (below != null) {
      below.pause();
    }
    mStack.add(c);
    mAsked.put(c.get(), asked);
    c.setup();
    createSurfaces(c.get());
    // A floating window (a dialog) leaves the one below visible, so only paused.
    if (below != null && !c.get().getWindow().isFloating()) {
      below.stop();
      mStopped.add(below.get());
    }
  }

  @SuppressWarnings("unchecked")
  private ActivityController<? extends Activity> controller(Intent intent) {
    try {
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
          intent.getComponent().getClassName());
      return Robolectric.buildActivity(cls, intent);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Intent resolve(Intent intent) {
    if (intent.getComponent() == null) {
      ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
          .resolveActivity(intent, 0);
      if (ri == null) {
        throw new IllegalStateException("no activity answers " + intent);
      }
      intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
    }
    return intent;
  }

  public Activity top() {
    return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
  }

  public List<Activity> stack() {
    List<Activity> out = new ArrayList<>();
    for (ActivityController<? extends Activity> c : mStack) {
      out.add(c.get());
    }
    return out;
  }

  /** Follows what the app asked of the system since the last call: starts and finishes. */
  private void followStarts() {
    Activity top = top();
    if (top == null) {
      return;
    }
    Intent next = follow
        ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
    if (next != null) {
      // The same start's record, whose intent must stay as the app made it to match its result.
      IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
      Intent resolved = resolve(new Intent(next));
      if (resolved.getComponent().getPackageName().equals(top.getPackageName())) {
        push(resolved, asked);
      }
    }
    for (int i = mStack.size() - 1; i >= 0; i--) {
      ActivityController<? extends Activity> c = mStack.get(i);
      if (c.get().isFinishing() && !c.get().isDestroyed()) {
        Activity gone = c.get();
        mStack.remove(i);
        if (i == mStack.size() && i > 0) {
          ActivityController<? extends Activity> below = mStack.get(i - 1);
          // The result goes back to the one below if it asked for it.
          IntentForResult asked = mAsked.get(gone);
          if (asked != null && asked.requestCode >= 0) {
            shadowOf(below.get()).receiveResult(asked.intent, shadowOf(gone).getResultCode(),
                shadowOf(gone).getResultIntent());
          }
          if (!below.get().isFinishing()) {
            if (mStopped.remove(below.get())) {
              below.restart();
            }
            below.resume();
          }
        }
        c.pause().stop().destroy();
        mStopped.remove(gone);
        mAsked.remove(gone);
      }
    }
  }

  /** The compositor makes the surfaces of a screen's SurfaceViews. */
  private static void createSurfaces(Activity a) {
    java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
    views.add(a.getWindow().getDecorView());
    while (!views.isEmpty()) {
      View v = views.poll();
      if (v instanceof android.view.SurfaceView) {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
            shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : holder.getCallbacks()) {
          cb.surfaceCreated(holder);
        }
      } else if (v instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
          views.add(((ViewGroup) v).getChildAt(i));
        }
      }
    }
  }

  // ---- time and the host's reports

  /** Runs the main thread and the fake clock for about ms milliseconds of app time. */
  public void run(long ms) {
    for (long t = 0; t < ms; t += 50) {
      step();
    }
  }

  /** Runs until the condition holds, for at most 20 s of real time. */
  public void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what + "; top is " + top());
      }
      step();
    }
    settle();
  }

  private void step() {
    ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    reportSoundLoads();
    followStarts();
    try {
      Thread.sleep(5);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The running threads of Volley's queues: a cache and four network dispatchers each. */
  public static long volleyThreads() {
    return Thread.getAllStackTraces().keySet().stream()
        .filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
  }

  /** Lets a short while pass so that posted work and replies arrive. */
  public void settle() {
    run(300);
  }

  /** The audio system reports each sound the app's SoundPool loads as loaded. */
  private void reportSoundLoads() {
    Object se = getStatic(SoundEffect.class, "sInstance");
    if (se == null || get(se, "mSoundPool") == null) {
      return;
    }
    SoundPool pool = (SoundPool) get(se, "mSoundPool");
    ShadowSoundPool shadow = shadowOf(pool);
    android.util.SparseIntArray loads = (android.util.SparseIntArray) get(shadow, "idToRes");
    for (int i = 0; i < loads.size(); i++) {
      String key = System.identityHashCode(pool) + ":" + loads.keyAt(i);
      if (mLoadedSounds.add(key)) {
        shadow.notifyResourceLoaded(loads.valueAt(i), true);
      }
    }
  }

  private static Object getStatic(Class<?> c, String field) {
    try {
      Field f = c.getDeclaredField(field);
      f.setAccessible(true);
      return f.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The parent's phone opens an address of the server (a scanned QR code, an upload). */
  public void phoneOpens(String url) throws java.io.IOException {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
    if (c.getResponseCode() != 200) {
      throw new java.io.IOException("HTTP " + c.getResponseCode() + " " + url);
    }
    c.getInputStream().close();
  }

  // ---- the remote

  /**
   * Presses and releases a remote key, e.g. KeyEvent.KEYCODE_DPAD_RIGHT, on the window that
   * takes keys (keyWindow).
   */
  public void press(int keyCode) {
    View root = keyWindow();
    if (!root.isAttachedToWindow()) {
      // A window that has just been added is attached at its first frame.
      waitFor("the window to be drawn", root::isAttachedToWindow);
    }
    if (!root.hasWindowFocus()) {
      // The window manager gives the top window the focus; without it keys are dropped.
      View decor = top().getWindow().getDecorView();
      if (root != decor && decor.hasWindowFocus()) {
        decor.getViewRootImpl().windowFocusChanged(false);
      }
      root.getViewRootImpl().windowFocusChanged(true);
      settle();
    }
    root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    settle();
  }

  /** Presses the remote keys named in turn, e.g. "DPAD_RIGHT DPAD_CENTER". */
  public void press(String keys) {
    for (String key : keys.trim().split("\\s+")) {
      press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
    }
  }

  /** Presses RIGHT, at most {@code most} times, until the pager leaves page 0; it must be on page 1. */
  public void rightUntilPageOne(android.support.v4.view.ViewPager pager, int most) {
    for (int i = 0; i < most && pager.getCurrentItem() == 0; i++) {
      press(KeyEvent.KEYCODE_DPAD_RIGHT);
    }
    org.junit.Assert.assertEquals(1, pager.getCurrentItem());
  }

  /**
   * The window that takes keys, as the window manager picks it: the last added showing focusable
   * popup or dialog over the top activity, else the activity's own.
   */
  @SuppressWarnings("unchecked")
  public View keyWindow() {
    View decor = top().getWindow().getDecorView();
    android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
    List<View> views = (List<View>) get(wm, "mViews");
    List<WindowManager.LayoutParams> params = (List<WindowManager.LayoutParams>) get(wm, "mParams");
    int own = views.indexOf(decor);
    for (int i = views.size() - 1; i > own && own >= 0; i--) {
      WindowManager.LayoutParams p = params.get(i);
      boolean over = p.token == params.get(own).token || p.token == decor.getWindowToken();
      if (over && views.get(i).getVisibility() == View.VISIBLE
          && (p.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
        return views.get(i);
      }
    }
    return decor;
  }

  /** What a window belongs to: the activity, the dialog or the popup window's class. */
  public String windowName(View window) {
    if (window == top().getWindow().getDecorView()) {
      return top().getClass().getName();
    }
    Object owner = window instanceof com.android.internal.policy.DecorView
        ? ((android.view.Window) get(window, "mWindow")).getCallback() : get(window, "this$0");
    return owner.getClass().getName();
  }

  /** The texts that the top activity shows. */
  public List<String> texts() {
    return texts(top().getWindow().getDecorView());
  }

  /** The texts that a window shows. */
  public static List<String> texts(View window) {
    List<String> out = new ArrayList<>();
    collect(window, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (!v.isShown()) {
      return;
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.add(((TextView) v).getText().toString());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collect(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }
}
