/*
 * Draws a background stretched over the whole view and, centered on top of it, one frame from a
 * list of drawables, stepping through the list on a timer to play a looping animation. Frames,
 * background, frame interval, frame size and auto-start come from XML attributes in init, or are
 * added later through chained setters and Picasso loads that append a frame or replace the
 * background when each load ends. Playback runs on a Handler that holds the view weakly: start
 * sends the first message, and each message advances the frame, requests a redraw and reposts
 * itself after the interval while the running flag stays set. Attaching, becoming visible, hiding
 * and detaching start or stop playback, and start does nothing until at least one frame exists.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velrerel.wanba.ott.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 一个能播放简单动画的view
 */
public class ScreenView extends View {
    /**
     * Message code of the single self-repeating play message; the handler reposts it with this
     * same value.
     */
    private static final int MSG_PLAY = 1000;
    /**
     * Default delay between play messages, in milliseconds, used when no frameDuration attribute
     * is given.
     */
    private static final int DEFAULT_DURATION = 150;

    /**
     * Frames in play order; stays null when there are no XML frames and nothing has been loaded,
     * and checkPlay refuses to start while it is null or empty.
     */
    private ArrayList<Drawable> mFrameDrawables = null;
    private int mDuration = DEFAULT_DURATION;
    /**
     * Index of the frame onDraw shows; start resets it to 0 and nextFrame wraps it back to 0 past
     * the last frame.
     */
    private int mCurrentFrame = 0;
    private Drawable mBackgroundDrawable = null;
    /** Picasso holds a Target weakly, so the loads in flight are held here until they land. */
    private ArrayList<Target> mTargets = new ArrayList<Target>();

    private WeakHandler mHandler = null;
    /**
     * Set by start and cleared by stop; the handler reposts only while it is true, so clearing it
     * ends the loop after at most the message already being handled.
     */
    private boolean mIsRunning = false;

    /**
     * Box every frame is drawn into, centered in the view; init takes the largest intrinsic size
     * of the XML frames, and the frameWidth/frameHeight attributes can then override it.
     */
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;

    private boolean mAutoStart = false;

    public ScreenView(Context context) {
        super(context);
        init(context, null);
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Explicit frame size attributes override the size taken from the frames. With no attrs
     * nothing is read and the view starts with no frames.
     */
    private void init(Context context, AttributeSet attrs) {
        // Created even when attrs is null, so start and stop never meet a null handler.
        mHandler = new WeakHandler(this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScreenView);

            // 动画播放帧时间间隔
            duration(typedArray.getInteger(R.styleable.ScreenView_frameDuration, DEFAULT_DURATION));

            // 序列帧
            int framesResId = typedArray.getResourceId(R.styleable.ScreenView_frames, 0);
            // A resource id of 0 means the frames attribute is absent, so mFrameDrawables stays
            // null.
            if (framesResId != 0) {
                TypedArray framesArray = getResources().obtainTypedArray(framesResId);
                int n = framesArray.length();
                mFrameDrawables = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    Drawable d = getResources().getDrawable(framesArray.getResourceId(i, 0));
                    if (d != null) {
                        mFrameDrawables.add(d);
                        // Running maximum over all frames, e.g. frames of 40x60 and 50x30 give a
                        // 50x60 box, and each frame is then stretched to that box.
                        mFrameWidth = Math.max(d.getIntrinsicWidth(), mFrameWidth);
                        mFrameHeight = Math.max(d.getIntrinsicHeight(), mFrameHeight);
                    }
                }
                framesArray.recycle();
            }

            // 是否自动开始
            mAutoStart = typedArray.getBoolean(R.styleable.ScreenView_frameAutoStart, false);

            // 背景图片
            mBackgroundDrawable = typedArray.getDrawable(R.styleable.ScreenView_frameBackground);

            // 帧宽和帧高
            frameWidth(typedArray.getDimensionPixelSize(R.styleable.ScreenView_frameWidth, mFrameWidth))
                    .frameHeight(typedArray.getDimensionPixelSize(R.styleable.ScreenView_frameHeight, mFrameHeight));

            typedArray.recycle();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible starts playback even when mAutoStart is false; start is guarded by
        // checkPlay, so a repeated VISIBLE call while running does not restart from frame 0.
        if (visibility == VISIBLE) {
            start();
        } else {
            if (isRunning()) {
                stop();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRunning()) {
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are recomputed on every draw from the measured size, so a size change needs no
        // extra handling.
        int vw = getMeasuredWidth();
        int vh = getMeasuredHeight();

        // 画背景
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(0, 0, vw, vh);
            mBackgroundDrawable.draw(canvas);
        }

        // 画序列帧图片（还没有帧时跳过）
        Drawable currentFrame = (mFrameDrawables != null && mCurrentFrame < mFrameDrawables.size())
                ? mFrameDrawables.get(mCurrentFrame) : null;
        if (currentFrame != null) {
            int fw = mFrameWidth;
            int fh = mFrameHeight;

            // Centering example: a 200x100 view and a 50x60 frame give x=75, y=20 and bounds
            // (75,20)-(125,80); a frame larger than the view gets negative offsets and overflows
            // equally on both sides.
            int x = (vw - fw) / 2;
            int y = (vh - fh) / 2;
            currentFrame.setBounds(x, y, x + fw, y + fh);
            currentFrame.draw(canvas);
        }
    }

    /**
     * The handler reads mDuration each time it reposts, so a new value takes effect from the next
     * frame.
     */
    public ScreenView duration(int duration) {
        mDuration = duration;
        return this;
    }

    /**
     * The loaded drawable only replaces the field; it shows on the view's next draw, such as the
     * next animation frame.
     */
    public ScreenView loadBackground(int resId) {
        Picasso.with(getContext())
                .load(resId)
                .into(new BaseTarget(this, new TargetCallback() {
                    @Override
                    public void onDrawableLoaded(ScreenView v, Drawable d) {
                        v.mBackgroundDrawable = d;
                    }
                }));
        return this;
    }

    public ScreenView loadBackground(String path) {
        Picasso.with(getContext())
                .load(path)
                .into(new BaseTarget(this, new TargetCallback() {
                    @Override
                    public void onDrawableLoaded(ScreenView v, Drawable d) {
                        v.mBackgroundDrawable = d;
                    }
                }));
        return this;
    }

    /**
     * Each finished load appends one frame at the end, in the order the loads end; the frame box
     * is not updated here, so its size must come from XML frames or from frameWidth/frameHeight.
     * Loading does not call start, so a view that is already showing begins playing only on the
     * next start, attach or visibility change.
     */
    public ScreenView loadDrawable(int resId) {
        Picasso.with(getContext())
                .load(resId)
                .into(new BaseTarget(this, new TargetCallback() {
                    @Override
                    public void onDrawableLoaded(ScreenView v, Drawable d) {
                        if (v.mFrameDrawables == null) {
                            v.mFrameDrawables = new ArrayList<>();
                        }
                        v.mFrameDrawables.add(d);
                    }
                }));
        return this;
    }

    public ScreenView loadDrawable(String path) {
        Picasso.with(getContext())
                .load(path)
                .into(new BaseTarget(this, new TargetCallback() {
                    @Override
                    public void onDrawableLoaded(ScreenView v, Drawable d) {
                        if (v.mFrameDrawables == null) {
                            v.mFrameDrawables = new ArrayList<>();
                        }
                        v.mFrameDrawables.add(d);
                    }
                }));
        return this;
    }

    public ScreenView frameWidth(int width) {
        mFrameWidth = width;
        return this;
    }

    public ScreenView frameHeight(int height) {
        mFrameHeight = height;
        return this;
    }

    /**
     * With 3 frames the index goes 0, 1, 2, 0; postInvalidate asks for a redraw so onDraw picks up
     * the new index.
     */
    private void nextFrame() {
        mCurrentFrame++;
        if (mCurrentFrame >= mFrameDrawables.size()) {
            mCurrentFrame = 0;
        }
        postInvalidate();
    }

    /**
     * Also false while running, which keeps a second start from resetting the frame or queueing a
     * second message.
     */
    private boolean checkPlay() {
        return !mIsRunning && mFrameDrawables != null && !mFrameDrawables.isEmpty();
    }

    public void start() {
        if (checkPlay()) {
            mIsRunning = true;
            mCurrentFrame = 0;
            // Sent with no delay, and the first handled message already advances to frame 1, so
            // frame 0 shows only until that message is handled.
            mHandler.sendEmptyMessage(MSG_PLAY);
        }
    }

    public void stop() {
        if (mIsRunning) {
            mIsRunning = false;
            // Removing the queued message ends the loop at once; a message already being handled
            // does not repost, because the flag is checked after nextFrame.
            if (mHandler.hasMessages(MSG_PLAY)) {
                mHandler.removeMessages(MSG_PLAY);
            }
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Queued play messages reach the view only through a weak reference, so they do not keep it
     * alive; if the view has been collected the message is dropped and the loop ends.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<ScreenView> mView = null;

        WeakHandler(ScreenView v) {
            mView = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenView v = mView.get();
            if (v != null) {
                v.nextFrame();
                if (v.mIsRunning) {
                    // Clearing any other queued play message before reposting keeps at most one in
                    // the queue.
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(MSG_PLAY, v.mDuration);
                }
            }
        }
    }

    private interface TargetCallback {
        void onDrawableLoaded(ScreenView v, Drawable d);
    }

    /**
     * Each target adds itself to the view's mTargets list when created and removes itself once its
     * load ends, so it stays reachable for exactly as long as the load runs.
     */
    private static class BaseTarget implements Target {
        private ScreenView mView = null;
        private TargetCallback mCallback = null;

        BaseTarget(ScreenView view, TargetCallback callback) {
            mView = view;
            mCallback = callback;
            view.mTargets.add(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is wrapped with the view's resources, so the drawable uses the view's
            // display density.
            drawableLoaded(new BitmapDrawable(mView.getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A null error drawable is passed on unchanged; a null frame added this way is skipped
            // by onDraw's null check.
            drawableLoaded(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // A placeholder, when there is one, shows until the load ends; it ends nothing.
            if (placeHolderDrawable != null) {
                mCallback.onDrawableLoaded(mView, placeHolderDrawable);
            }
        }

        /**
         * Only the load's end (the image or the error) is delivered through here. A later call
         * throws, because view and callback are cleared here.
         */
        private void drawableLoaded(Drawable d) {
            if (mCallback == null) {
                throw new RuntimeException("Target只能用一次");
            }
            mCallback.onDrawableLoaded(mView, d);
            // Dropping it from mTargets lets the finished target be collected.
            mView.mTargets.remove(this);
            mView = null;
            mCallback = null;
        }
    }
}
