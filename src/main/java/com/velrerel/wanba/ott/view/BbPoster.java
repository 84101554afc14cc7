/*
 * Builds a poster tile from stacked layers (background, stars, foreground, title and lock) and
 * forwards chained setters to them, each returning this. On focus the tile scales to 1.3 and plays
 * a click sound. Only when the lock layer reports unlocked does focus also switch the background
 * to its focus image, show the foreground and highlight the title, and blur reverses these. The
 * lock layer starts invisible, and enableLock and lock show it. When an unlock finishes,
 * unlockCompletion waits 500 ms on the main thread, then hides the lock and, if the tile still has
 * focus, reruns onFocus.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.velrerel.kit.widget.WFrameLayout;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.SoundEffect;

import java.lang.ref.WeakReference;

public class BbPoster extends WFrameLayout implements PosterLockView.UnlockCallback{
    private PosterBackgroundView mBackgroundView = null;
    private PosterForegroundView mForegroundView = null;
    private PosterLockView mLockView = null;
    private PosterStarView mStarView = null;
    private PosterTitleView mTitleView = null;

    private WeakHandler mHandler = null;
    /**
     * Holds the poster only through a WeakReference, so a pending delayed message does not keep a
     * discarded poster alive; if the poster is gone, the message is dropped. It is bound to the
     * main Looper, so handleMessage touches views on the UI thread whichever thread sent the
     * message.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BbPoster> mView = null;

        WeakHandler(BbPoster view) {
            super(Looper.getMainLooper());
            mView = new WeakReference<BbPoster>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BbPoster self = mView.get();
            if (self != null) {
                self.mLockView.setVisibility(INVISIBLE);
                // Rerunning onFocus lets its unlocked branch run if the lock layer now reports
                // unlocked. It also restarts the scale animation and plays the click sound again.
                if (self.getManager().isFocused()) {
                    self.onFocus();
                }
            }
        }
    }

    public BbPoster(Context context) {
        super(context);
        init(context, null);
    }

    public BbPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BbPoster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化视图
     *
     * @param context 视图环境
     * @param attrs   视图属性
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.bb_poster, this, true);
        mBackgroundView = (PosterBackgroundView) findViewById(R.id.poster_background);
        mStarView = (PosterStarView) findViewById(R.id.poster_star);
        mForegroundView = (PosterForegroundView) findViewById(R.id.poster_foreground);
        mTitleView = (PosterTitleView) findViewById(R.id.poster_title);
        mLockView = (PosterLockView) findViewById(R.id.poster_lock);
        // The lock layer stays hidden until enableLock or lock is called. listenUnlock registers
        // this poster as its UnlockCallback.
        mLockView.setVisibility(INVISIBLE);
        mLockView.listenUnlock(this);
        mHandler = new WeakHandler(this);
    }

    /**
     * The scale and sound run whether or not the poster is locked. Only the layer changes depend
     * on isUnlock.
     */
    @Override
    public void onFocus() {
        if (mLockView.isUnlock()) {
            mBackgroundView.switchToFocus();
            mForegroundView.show();
            mTitleView.focus();
        }

        animate().scaleX(1.3f).scaleY(1.3f).start();
        SoundEffect.getInstance(getContext()).play(R.raw.se_click);
    }

    /**
     * Mirrors onFocus without a sound, returning the scale to 1.0.
     */
    @Override
    public void onBlur() {
        if (mLockView.isUnlock()) {
            mBackgroundView.switchToNormal();
            mForegroundView.hide();
            mTitleView.normal();
        }

        animate().scaleX(1.0f).scaleY(1.0f).start();
    }

    /**
     * 内容海报设置标题
     */
    public BbPoster title(String title) {
        mTitleView.setText(title);
        return this;
    }

    /**
     * 设置背景图片
     */
    public BbPoster background(int realId) {
        return background(realId, null);
    }

    public BbPoster background(String path) {
        return background(path, null);
    }

    /**
     * padding goes to the background layer together with the focus image. The one-argument forms
     * pass null.
     */
    public BbPoster background(int realId, Rect padding) {
        mBackgroundView.focusBackground(realId, padding);
        return this;
    }

    public BbPoster background(String path, Rect padding) {
        mBackgroundView.focusBackground(path, padding);
        return this;
    }

    /**
     * 设置普通状态海报
     */
    public BbPoster normalPoster(String path) {
        mBackgroundView.normalBackground(path);
        return this;
    }

    public BbPoster normalPoster(int drawableId) {
        mBackgroundView.normalBackground(drawableId);
        return this;
    }

    /**
     * 设置焦点状态前景图
     */
    public BbPoster focusPoster(String path) {
        mForegroundView.loadForeground(path);
        return this;
    }

    public BbPoster focusPoster(int drawableId) {
        mForegroundView.loadForeground(drawableId);
        return this;
    }

    /**
     * 点亮星星
     */
    public BbPoster lightenStars(int star) {
        mStarView.lightenStar(star);
        return this;
    }

    /**
     * Shows the lock layer if it is hidden, then calls enableLock on it. lock() also shows the
     * layer but calls disableLock instead.
     */
    public BbPoster enableLock() {
        if (mLockView.getVisibility() != VISIBLE) {
            mLockView.setVisibility(VISIBLE);
        }

        mLockView.enableLock();
        return this;
    }

    public BbPoster unlock() {
        return unlock(false);
    }

    public BbPoster lock() {
        mLockView.setVisibility(VISIBLE);
        mLockView.disableLock();
        return this;
    }

    /**
     * The no-argument unlock passes false for withAnimation.
     */
    public BbPoster unlock(boolean withAnimation) {
        mLockView.unlock(withAnimation);
        return this;
    }

    public BbPoster starHint(String text) {
        mLockView.setStarHint(text);
        return this;
    }

    public boolean canUnlock() {
        return mLockView.canUnlock();
    }

    public boolean isUnlock() {
        return mLockView.isUnlock();
    }


    @Override
    public void unlockCompletion() {
        // Uses message what 0. handleMessage does not check what, so any message sent to this
        // handler has the same effect.
        mHandler.sendEmptyMessageDelayed(0, 500);
    }
}
