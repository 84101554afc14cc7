/*
 * Serves the app shell's background images and a resource-update flow that never finds anything
 * new. One instance is shared. It holds the Options set by init and a listener for each flow.
 * prepare, checkUpdate and update each post one Runnable to the main looper, which calls its
 * listener with a fixed result: prepared, no update available, then start, completion with a null
 * message and finish. Each Runnable reads its listener field when it runs, not when it is posted,
 * so a listener set after the call but before the main thread runs the task is still called.
 */
package com.velrerel.wanba.ott.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * The app shell's backgrounds: the welcome and app background images given in the Options. No
 * skin source is configured, so no newer skin is ever found. Listeners are called on the main
 * thread.
 */
public class AppResourceLoader {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AppResourceLoader sInstance;

    /**
     * All listener calls go through this handler, so they reach the main thread even when prepare,
     * checkUpdate or update are called from another thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Until init replaces it, this comes from an empty builder, so both resource ids are 0.
     */
    private Options mOptions = new OptionsBuilder().build();
    private OnPrepareListener mPrepareListener;
    private CheckResultCallback mCheckResultCallback;
    private OnUpdateResourceListener mUpdateListener;

    private AppResourceLoader() {
    }

    /**
     * synchronized, so two threads calling this together still get the same single instance. The
     * context argument plays no part in building it.
     */
    public static synchronized AppResourceLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppResourceLoader();
        }
        return sInstance;
    }

    /**
     * Callers should call this before the load methods. Otherwise the views are given the resource
     * id 0 from the default Options.
     */
    public void init(Options options) {
        mOptions = options;
    }

    public void loadWelcomeBackground(ImageView view) {
        view.setImageResource(mOptions.defWelcomeBackgroundResId);
    }

    public void loadAppBackground(ImageView view) {
        view.setImageResource(mOptions.defAppBackgroundResId);
    }

    public void setOnPrepareListener(OnPrepareListener l) {
        mPrepareListener = l;
    }

    public void setCheckResultCallback(CheckResultCallback c) {
        mCheckResultCallback = c;
    }

    public void setOnUpdateResourceListener(OnUpdateResourceListener l) {
        mUpdateListener = l;
    }

    /** onPrepared always follows, on the main thread. */
    public void prepare() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPrepareListener != null) {
                    mPrepareListener.onPrepared();
                }
            }
        });
    }

    public void checkUpdate() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCheckResultCallback != null) {
                    mCheckResultCallback.onCheckResult(false);
                }
            }
        });
    }

    /**
     * The three calls run back to back in one main-thread task, so a listener never sees a
     * progress state between start and finish.
     */
    public void update() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUpdateListener != null) {
                    mUpdateListener.onUpdateStart();
                    // The message is always null here, so implementations of onUpdatingCompletion
                    // must accept null.
                    mUpdateListener.onUpdatingCompletion(null);
                    mUpdateListener.onUpdateFinish();
                }
            }
        });
    }

    /**
     * Immutable once built. The builder's values are copied in the constructor, so changing the
     * builder afterwards does not affect an Options already passed to init.
     */
    public static class Options {
        private final int defAppBackgroundResId;
        private final int defWelcomeBackgroundResId;

        private Options(OptionsBuilder b) {
            defAppBackgroundResId = b.defAppBackgroundResId;
            defWelcomeBackgroundResId = b.defWelcomeBackgroundResId;
        }
    }

    public static class OptionsBuilder {
        private int defAppBackgroundResId;
        private int defWelcomeBackgroundResId;

        public OptionsBuilder defAppBackgroundResId(int resId) {
            defAppBackgroundResId = resId;
            return this;
        }

        public OptionsBuilder defWelcomeBackgroundResId(int resId) {
            defWelcomeBackgroundResId = resId;
            return this;
        }

        public Options build() {
            return new Options(this);
        }
    }

    public interface OnPrepareListener {
        void onPrepared();
    }

    public interface CheckResultCallback {
        void onCheckResult(boolean updatable);
    }

    public interface OnUpdateResourceListener {
        void onUpdateStart();

        void onUpdatingCompletion(String msg);

        void onUpdateFinish();
    }
}
