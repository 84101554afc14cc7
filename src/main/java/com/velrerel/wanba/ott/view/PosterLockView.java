/*
 * Custom view that draws a lock icon over a semi-transparent rounded rectangle and moves through
 * three states: disabled, enabled and unlocked. mCurrentState indexes mDrawableLocks, so onMeasure
 * sizes the view from the current state's drawable, and onDraw draws that drawable scaled by
 * mLockScale together with a state-dependent hint. State changes go through switchInner, which
 * either redraws at once or hands both drawables to a DrawableSwitcher whose switchFinish callback
 * triggers the final redraw. unlock(true) first plays a two-second shake driven by
 * ShakeInterpolator, and ShakeAnimatorListener then switches to the unlocked state and calls the
 * UnlockCallback.
 */
package com.velrerel.wanba.ott.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velrerel.kit.widget.DrawableSwitcher;
import com.velrerel.wanba.ott.R;

public class PosterLockView extends View implements DrawableSwitcher.SwitcherCallback {
    /**
     * The state values double as indexes into mDrawableLocks, so they must stay 0 to 2 to fit its
     * length of 3.
     */
    private static final int STATE_DISABLE = 0;
    private static final int STATE_ENABLE = 1;
    private static final int STATE_UNLOCK = 2;
    private Drawable[] mDrawableLocks = new Drawable[3];
    private int mCurrentState;
    /**
     * Horizontal lock offset in pixels, written only by ShakeInterpolator while the shake runs.
     */
    private int mOffsetX = 0;
    /**
     * Vertical lock offset, set in onDraw just before the lock is drawn: 20 when disabled, -10
     * when enabled, and left at its last value when unlocked.
     */
    private int mOffsetY = 0;
    private DrawableSwitcher mDrawableSwitcher = null;
    private ValueAnimator mShakeAnimator = null;
    private ShakeAnimatorListener mAnimatorListener = null;
    private ShakeInterpolator mAnimatorInterpolator = null;
    private UnlockCallback mUnlockCallback = null;
    private LockEnableCallback mEnableCallback = null;
    private Paint mPaint = null;
    private TextPaint mTextPaint = null;
    private Path mPath = null;
    private RectF mLeftTopCorner = null;
    private RectF mRightTopCorner = null;
    private RectF mLeftBottomCorner = null;
    private RectF mRightBottomCorner = null;
    private String mStarHint = null;
    private String mUnlockHint = null; // 解锁提示
    private Rect mTextBounds = null;
    private float mLockHintTextSize = 20f;
    private float mUnlockHintTextSize = 16f;

    public PosterLockView(Context context) {
        super(context);
        init(context);
    }

    public PosterLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PosterLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Default only until init replaces it from a resource percentage.
     */
    private float mLockScale = 0.5f;

    private void init(Context context) {
        Resources res = context.getResources();
        // The integer resource is a percentage: a value of 50 gives a scale of 0.5.
        mLockScale = res.getInteger(R.integer.bb_poster_lock_scale) / 100f;
        mLockHintTextSize = res.getDimension(R.dimen.bb_poster_lock_hint_text);
        mUnlockHintTextSize = res.getDimension(R.dimen.bb_poster_unlock_hint_text);

        mDrawableSwitcher = new DrawableSwitcher();
        mDrawableSwitcher.attachToView(this);
        // Registering this view as the callback makes switchFinish redraw once a smooth switch
        // ends.
        mDrawableSwitcher.setCallback(this);
        mDrawableSwitcher.setScale(mLockScale);

        // 默认状态为STATE_DISABLE
        mCurrentState = STATE_DISABLE;
        mDrawableLocks[STATE_DISABLE] = res.getDrawable(R.drawable.suo1);
        mDrawableLocks[STATE_ENABLE] = res.getDrawable(R.drawable.suo2);
        mDrawableLocks[STATE_UNLOCK] = res.getDrawable(R.drawable.suo3);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // The 0x99 alpha, 153 of 255, makes the rounded background partly transparent.
        mPaint.setColor(0x99000000);

        mPath = new Path();

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);

        mLeftTopCorner = new RectF();
        mRightTopCorner = new RectF();
        mLeftBottomCorner = new RectF();
        mRightBottomCorner = new RectF();

        mUnlockHint = "按确认按钮立即解锁";
        mTextBounds = new Rect();
    }

    /**
     * The callback fires right away from unlock(false) and from the shake listener at the end of
     * unlock(true).
     */
    public void listenUnlock(UnlockCallback callback) {
        mUnlockCallback = callback;
    }

    public void listenLockEnable(LockEnableCallback callback) {
        mEnableCallback = callback;
    }

    /**
     * 锁是否处于解锁状态
     *
     * @return true-解锁状态
     */
    public boolean isUnlock() {
        return mCurrentState == STATE_UNLOCK;
    }

    /**
     * 判断是否可以解锁
     *
     * @return true-可以解锁
     */
    public boolean canUnlock() {
        return mCurrentState == STATE_ENABLE;
    }

    /**
     * 设置提示文本
     *
     * @param hint 提示文本
     */
    public void setStarHint(String hint) {
        mStarHint = hint;
        // postInvalidate lets the hint be set from a non-UI thread; the text is drawn only in the
        // disabled state.
        postInvalidate();
    }

    /**
     * Breaks the listener's and interpolator's references back to this view and drops the
     * animator, so a later unlock(true) builds fresh ones. A shake still running at detach no
     * longer moves the lock or completes the unlock.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorListener != null) {
            mAnimatorListener.mView = null;
            mAnimatorListener = null;
        }
        if (mAnimatorInterpolator != null) {
            mAnimatorInterpolator.mView = null;
            mAnimatorInterpolator = null;
        }
        if (mShakeAnimator != null) {
            mShakeAnimator.removeAllListeners();
            mShakeAnimator = null;
        }
    }

    /**
     * EXACTLY keeps the spec size, AT_MOST takes the smaller of the spec and the current
     * drawable's unscaled intrinsic size, and UNSPECIFIED takes the intrinsic size. For example,
     * AT_MOST 300 with a 200-pixel drawable measures 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;
        Drawable d = mDrawableLocks[mCurrentState];

        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(widthSize, d.getIntrinsicWidth());
            } else {
                width = d.getIntrinsicWidth();
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(heightSize, d.getIntrinsicHeight());
            } else {
                height = d.getIntrinsicHeight();
            }
        }

        setMeasuredDimension(width, height);

        // The 16-pixel corner boxes give 8-pixel radius arcs. The path is rebuilt on every measure
        // because it follows the measured width and height.
        mLeftTopCorner.set(0, 0, 16, 16);
        mRightTopCorner.set(width - 16, 0, width, 16);
        mLeftBottomCorner.set(0, height - 16, 16, height);
        mRightBottomCorner.set(width - 16, height - 16, width, height);
        mPath.reset();
        // The outline starts just after the top-left arc and runs clockwise, each arcTo sweeping
        // 90 degrees around one corner.
        mPath.moveTo(8, 0);
        mPath.lineTo(width - 8, 0);
        mPath.arcTo(mRightTopCorner, -90, 90);
        mPath.lineTo(width, height - 8);
        mPath.arcTo(mRightBottomCorner, 0, 90);
        mPath.lineTo(width - 8, height);
        mPath.arcTo(mLeftBottomCorner, 90, 90);
        mPath.lineTo(0, 8);
        mPath.arcTo(mLeftTopCorner, 180, 90);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制圆角矩形
        canvas.drawPath(mPath, mPaint);

        // mOffsetY must be set in this branch before the lock is drawn below, since the same pass
        // uses it.
        if (mCurrentState == STATE_DISABLE) {
            // 绘制锁定提示
            if (!TextUtils.isEmpty(mStarHint)) {
                mTextPaint.setTextSize(mLockHintTextSize);
                mTextPaint.getTextBounds(mStarHint, 0, mStarHint.length(), mTextBounds);
                // Centered horizontally, with the baseline placed 36 pixels plus the text height
                // below the top.
                canvas.drawText(mStarHint, 0, mStarHint.length(), (getMeasuredWidth() - mTextBounds.width()) / 2,
                        mTextBounds.height() + 36, mTextPaint);
            }

            mOffsetY = 20;
        } else if (mCurrentState == STATE_ENABLE) {
            // "按确认按钮立即解锁"
            mTextPaint.setTextSize(mUnlockHintTextSize);
            mTextPaint.getTextBounds(mUnlockHint, 0, mUnlockHint.length(), mTextBounds);
            // Centered horizontally, with the baseline 10 pixels above the bottom edge.
            canvas.drawText(mUnlockHint, 0, mUnlockHint.length(), (getMeasuredWidth() - mTextBounds.width()) / 2,
                    getMeasuredHeight() - 10, mTextPaint);
            mOffsetY = -10;
        }

        // While the switcher animates, it draws the transition itself; otherwise the current
        // drawable is drawn directly.
        if (mDrawableSwitcher.isSwitching()) {
            mDrawableSwitcher.draw(canvas);
        } else {
            final Drawable d = mDrawableLocks[mCurrentState];
            if (d != null) {
                final int vw = getMeasuredWidth();
                final int vh = getMeasuredHeight();
                // Example: a 200x200 view and a 120-pixel drawable at scale 0.5 give dw = 60 and
                // offsetX = 70 + mOffsetX; in the disabled state offsetY = 70 + 20 = 90.
                int dw = (int) (d.getIntrinsicWidth() * mLockScale);
                int dh = (int) (d.getIntrinsicHeight() * mLockScale);
                final int offsetX = (vw - dw) / 2 + mOffsetX;
                final int offsetY = (vh - dh) / 2 + mOffsetY;
                d.setBounds(offsetX, offsetY, offsetX + dw, offsetY + dh);
                d.draw(canvas);
            }
        }
    }

    /**
     * disableLock and enableLock both switch immediately without the DrawableSwitcher and fire no
     * callback.
     */
    public void disableLock() {
        switchInner(STATE_DISABLE, false);
    }

    public void enableLock() {
        switchInner(STATE_ENABLE, false);
    }

    public void unlock() {
        unlock(false);
    }

    /**
     * With animation, the unlocked state and the callback wait for the shake to end. Without it,
     * the drawable switches smoothly and the callback fires at once, before that switch finishes,
     * even if the view was already unlocked.
     */
    public void unlock(boolean withAnim) {
        if (withAnim) {
            // The animator, listener and interpolator are built once and reused until
            // onDetachedFromWindow drops them.
            if (mShakeAnimator == null) {
                mAnimatorListener = new ShakeAnimatorListener(this);
                mAnimatorInterpolator = new ShakeInterpolator(this);
                mShakeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
                mShakeAnimator.addListener(mAnimatorListener);
                mShakeAnimator.setInterpolator(mAnimatorInterpolator);
            }
            // A call made while the shake is running does not restart it.
            if (!mShakeAnimator.isRunning()) {
                mShakeAnimator.start();
            }
        } else {
            switchInner(STATE_UNLOCK, true);
            if (mUnlockCallback != null) {
                mUnlockCallback.unlockCompletion();
            }
        }
    }

    /**
     * Does nothing when the state is unchanged.
     */
    private void switchInner(int toState, boolean smoothly) {
        if (mCurrentState != toState) {
            if (smoothly) {
                // The previous state is kept before mCurrentState is overwritten because its
                // drawable is the switch's starting image.
                final int preState = mCurrentState;
                mCurrentState = toState;
                mDrawableSwitcher.switchDrawable(mDrawableLocks[preState], mDrawableLocks[mCurrentState]);
            } else {
                mCurrentState = toState;
                postInvalidate();
            }
        }
    }

    /**
     * Called by DrawableSwitcher when a smooth switch ends; the redraw lets onDraw fall back to
     * drawing the static drawable.
     */
    @Override
    public void switchFinish() {
        postInvalidate();
    }

    public interface UnlockCallback {
        public void unlockCompletion();
    }

    public interface LockEnableCallback {
        public void canUnlock();
    }

    /**
     * Static, with an explicit view reference that onDetachedFromWindow clears; once it is null,
     * onAnimationEnd does nothing.
     */
    private static class ShakeAnimatorListener extends AnimatorListenerAdapter {
        private PosterLockView mView = null;

        ShakeAnimatorListener(PosterLockView view) {
            mView = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mView != null) {
                // Switches to unlocked without the smooth switch, then fires the callback.
                mView.switchInner(STATE_UNLOCK, false);
                if (mView.mUnlockCallback != null) {
                    mView.mUnlockCallback.unlockCompletion();
                }
            }
        }
    }

    /**
     * Moves the lock as a side effect of getInterpolation, writing mOffsetX and requesting a
     * redraw for every frame the animator samples.
     */
    private static class ShakeInterpolator implements TimeInterpolator {
        private PosterLockView mView = null;

        ShakeInterpolator(PosterLockView view) {
            mView = view;
        }

        @Override
        public float getInterpolation(final float t) {
            final float f = 6;
            // Six full sine cycles over the animation, with the amplitude falling linearly to 0.
            // At t = 1/24 the angle is pi/2 and the result is 23/24, about 0.958, so mOffsetX
            // becomes 9 pixels; at t = 1 the result is 0.
            final float interpolation = (float) ((1 - t) * Math.sin(f * t * (2 * Math.PI)));
            if (mView != null) {
                mView.mOffsetX = (int) (10 * interpolation);
                mView.postInvalidate();
            }
            return interpolation;
        }

    }
}
