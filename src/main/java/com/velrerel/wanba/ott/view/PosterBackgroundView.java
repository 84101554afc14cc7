/*
 * Draws a poster background as two stacked bitmaps, a normal layer and a focus layer, each fetched
 * with Picasso into its own target. The targets write into a shared two-slot DrawableInfo array
 * that measuring and drawing read. onMeasure sizes the view from the normal bitmap and derives one
 * downscale factor, and onDraw applies that factor to both layers, centring any layer that
 * overflows the view and widening its bounds by that layer's outer padding. switchTo runs a fade
 * whose evaluator writes the focus layer's alpha in place. When a fade ends on focus, an endless
 * halo animator adds a second, pulsing draw of the focus layer, and detaching cancels both
 * animators so the next switchTo rebuilds them.
 */
package com.velrerel.wanba.ott.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class PosterBackgroundView extends View {
    /**
     * Indices into mBackgrounds and the two values mCurrentBackground takes.
     */
    public static final int NORMAL_BACKGROUND = 0;
    public static final int FOCUS_BACKGROUND = 1;

    /**
     * Starts as NORMAL_BACKGROUND, so an initial switchToNormal() is a no-op and creates no
     * animator.
     */
    public int mCurrentBackground = NORMAL_BACKGROUND;
    /**
     * Slot 0 holds the normal layer and slot 1 the focus layer; both targets and the fade
     * evaluator hold this same array or its focus entry, so they share state with onDraw.
     */
    private DrawableInfo[] mBackgrounds = null;

    private NormalTarget mNormalTarget = null;
    private FocusTarget mFocusTarget = null;

    private Picasso mPicasso = null;
    private ValueAnimator mAnimator = null;
    private ValueAnimator mHaloAnimator = null;

    private FadeEvaluator mEvaluator = null;

    /**
     * Downscale factor shared by both layers; onMeasure lowers it only when the normal bitmap is
     * larger than the measured size, otherwise it keeps its previous value.
     */
    private float mScale = 1.f;

    /**
     * Receives the halo alpha on each halo frame; onDraw reads it for the second focus pass.
     */
    private HaloState mHaloState = null;

    public PosterBackgroundView(Context context) {
        super(context);

        init(context);
    }

    public PosterBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PosterBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        mHaloState = new HaloState(0);

        // The array must exist before the targets, because each target's init() puts a fresh
        // DrawableInfo in its slot: normal at alpha 255 and focus at alpha 0, so the focus layer
        // stays invisible until the first fade in.
        mBackgrounds = new DrawableInfo[2];

        mNormalTarget = new NormalTarget(mBackgrounds, this);
        mNormalTarget.init();
        mFocusTarget = new FocusTarget(mBackgrounds, this);
        mFocusTarget.init();

        mPicasso = Picasso.with(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The animators stop here, and they and their listeners are rebuilt on the next switchTo.
        if(mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        stopHaloAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the normal layer drives measurement; until its bitmap has loaded, the default View
        // measurement stands and mScale is left as is.
        Drawable backgroundDrawable = mBackgrounds[NORMAL_BACKGROUND].drawable;
        if(backgroundDrawable != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int measuredWidth = widthSize;
            int measuredHeight = heightSize;

            // EXACTLY keeps the spec size, AT_MOST caps the intrinsic size at the spec (1920 wide
            // under AT_MOST 1280 gives 1280), and UNSPECIFIED takes the intrinsic size.
            if(widthMode != MeasureSpec.EXACTLY) {
                if(widthMode == MeasureSpec.AT_MOST) {
                    measuredWidth = Math.min(widthSize, backgroundDrawable.getIntrinsicWidth());
                } else {
                    measuredWidth = backgroundDrawable.getIntrinsicWidth();
                }
            }

            if(heightMode != MeasureSpec.EXACTLY) {
                if(heightMode == MeasureSpec.AT_MOST) {
                    measuredHeight = Math.min(heightSize, backgroundDrawable.getIntrinsicHeight());
                } else {
                    measuredHeight = backgroundDrawable.getIntrinsicHeight();
                }
            }

            setMeasuredDimension(measuredWidth, measuredHeight);

            int intrinsicWidth = backgroundDrawable.getIntrinsicWidth();
            int intrinsicHeight = backgroundDrawable.getIntrinsicHeight();
            // One axis is chosen by the bitmap's orientation, not by which axis overflows:
            // 1920x1080 in 1280x720 gives 1280/1920 ≈ 0.667, while 1000x900 in 500x300 gives 0.5,
            // so the result is 500x450, which still overflows the height and is centred by onDraw.
            if(intrinsicWidth > measuredWidth || intrinsicHeight > measuredHeight) {
                if(intrinsicWidth > intrinsicHeight) {
                    mScale = (float) measuredWidth / intrinsicWidth;
                } else {
                    mScale = (float) measuredHeight / intrinsicHeight;
                }

                // The ratio can exceed 1 when only the other axis overflows: 1000x800 measured at
                // 1200x600 gives 1200/1000 = 1.2, which is clamped back to 1.
                if(mScale > 1.f) mScale = 1.f;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        DrawableInfo backgroundDrawableInfo = mBackgrounds[NORMAL_BACKGROUND];
        Drawable backgroundDrawable = backgroundDrawableInfo.drawable;
        // The focus layer reuses the scale derived from the normal bitmap even if its own size
        // differs.
        float scale = mScale;
        if(backgroundDrawable != null) {
            int vWidth = getMeasuredWidth();
            int vHeight = getMeasuredHeight();

            int bWidth = (int) (backgroundDrawable.getIntrinsicWidth() * scale);
            int bHeight = (int) (backgroundDrawable.getIntrinsicHeight() * scale);

            // By default the layer is stretched to fill the view; on an axis where the scaled
            // bitmap is larger, it keeps its size and shifts left or up by half the overflow, so a
            // 1400 wide bitmap in a 1280 wide view gets l = -60.
            int width = vWidth;
            int height = vHeight;
            int l = 0;
            int t = 0;
            if(bWidth > width) {
                l = (width - bWidth) / 2;
                width = bWidth;
            }

            if(bHeight > height) {
                t = (height - bHeight) / 2;
                height = bHeight;
            }

            // Positive padding pushes each edge outward past the computed rectangle; the default
            // empty Rect draws exactly on it.
            Rect padding = backgroundDrawableInfo.outPadding;

            backgroundDrawable.setBounds(
                    l - padding.left,
                    t - padding.top,
                    l + width + padding.right,
                    t + height + padding.bottom);
            backgroundDrawable.draw(canvas);
        }

        DrawableInfo focusDrawableInfo = mBackgrounds[FOCUS_BACKGROUND];
        Rect padding = focusDrawableInfo.outPadding;
        Drawable focusDrawable = focusDrawableInfo.drawable;
        if(focusDrawable != null) {
            int vWidth = getMeasuredWidth();
            int vHeight = getMeasuredHeight();

            int bWidth = (int) (focusDrawable.getIntrinsicWidth() * scale);
            int bHeight = (int) (focusDrawable.getIntrinsicHeight() * scale);

            int width = vWidth;
            int height = vHeight;
            int l = 0;
            int t = 0;
            if(bWidth > width) {
                l = (width - bWidth) / 2;
                width = bWidth;
            }

            if(bHeight > height) {
                t = (height - bHeight) / 2;
                height = bHeight;
            }

            // Drawable alpha persists between draws, so this resets it from the fade state before
            // every first pass, undoing the halo alpha left by the previous frame.
            focusDrawable.setAlpha(focusDrawableInfo.alpha);
            focusDrawable.setBounds(
                    l - padding.left,
                    t - padding.top,
                    l + width + padding.right,
                    t + height + padding.bottom);
            focusDrawable.draw(canvas);

            // The halo pass redraws the same drawable on top of itself with the pulsing alpha, but
            // only while focused and while the halo animator runs.
            if(mCurrentBackground == FOCUS_BACKGROUND &&
                    mHaloAnimator != null && mHaloAnimator.isRunning()) {
                focusDrawable.setAlpha(mHaloState.alpha);
                focusDrawable.setBounds(
                        l - padding.left,
                        t - padding.top,
                        l + width + padding.right,
                        t + height + padding.bottom);

                focusDrawable.draw(canvas);
            }
        }
    }

    /**
     * These shorthands load with zero outer padding, replacing any padding set earlier.
     */
    public PosterBackgroundView normalBackground(int res) {
        return normalBackground(res, 0, 0, 0, 0);
    }

    public PosterBackgroundView focusBackground(int res) {
        return focusBackground(res, 0, 0, 0, 0);
    }

    public PosterBackgroundView normalBackground(String url) {
        return normalBackground(url, 0, 0, 0, 0);
    }

    public PosterBackgroundView focusBackground(String url) {
        return focusBackground(url, 0, 0, 0, 0);
    }

    @Deprecated
    public PosterBackgroundView normalBackground(int res, int offsetX, int offsetY) {
        // Cancelling first stops an earlier pending load into the same target from landing after
        // this one.
        mPicasso.cancelRequest(mNormalTarget);
        mNormalTarget.configOffset(offsetX, offsetY);
        mPicasso.load(res).into(mNormalTarget);

        return this;
    }

    @Deprecated
    public PosterBackgroundView focusBackground(int res, int offsetX, int offsetY) {
        mPicasso.cancelRequest(mFocusTarget);
        mFocusTarget.configOffset(offsetX, offsetY);
        mPicasso.load(res).into(mFocusTarget);

        return this;
    }

    @Deprecated
    public PosterBackgroundView normalBackground(String url, int offsetX, int offsetY) {
        mPicasso.cancelRequest(mNormalTarget);
        mNormalTarget.configOffset(offsetX, offsetY);
        mPicasso.load(url).into(mNormalTarget);

        return this;
    }

    @Deprecated
    public PosterBackgroundView focusBackground(String url, int offsetX, int offsetY) {
        mPicasso.cancelRequest(mFocusTarget);
        mFocusTarget.configOffset(offsetX, offsetY);
        mPicasso.load(url).into(mFocusTarget);

        return this;
    }

    /**
     * A null outPadding keeps whatever padding this layer already had.
     */
    public PosterBackgroundView normalBackground(int res, Rect outPadding) {
        mPicasso.cancelRequest(mNormalTarget);
        if(outPadding != null) mNormalTarget.configOutPadding(outPadding);
        mPicasso.load(res).into(mNormalTarget);

        return this;
    }

    public PosterBackgroundView focusBackground(int res, Rect outPadding) {
        mPicasso.cancelRequest(mFocusTarget);
        if(outPadding != null) mFocusTarget.configOutPadding(outPadding);
        mPicasso.load(res).into(mFocusTarget);

        return this;
    }

    public PosterBackgroundView normalBackground(String url, Rect outPadding) {
        mPicasso.cancelRequest(mNormalTarget);
        if(outPadding != null) mNormalTarget.configOutPadding(outPadding);
        mPicasso.load(url).into(mNormalTarget);

        return this;
    }

    public PosterBackgroundView focusBackground(String url, Rect outPadding) {
        mPicasso.cancelRequest(mFocusTarget);
        if(outPadding != null) mFocusTarget.configOutPadding(outPadding);
        mPicasso.load(url).into(mFocusTarget);

        return this;
    }

    /**
     * The slot's drawable changes only when the load succeeds, and alpha and padding stay on the
     * slot across loads.
     */
    public PosterBackgroundView normalBackground(int res, int left, int top, int right, int bottom) {
        mPicasso.cancelRequest(mNormalTarget);
        mNormalTarget.configOutPadding(left, top, right, bottom);
        mPicasso.load(res).into(mNormalTarget);

        return this;
    }

    public PosterBackgroundView focusBackground(int res, int left, int top, int right, int bottom) {
        mPicasso.cancelRequest(mFocusTarget);
        mFocusTarget.configOutPadding(left, top, right, bottom);
        mPicasso.load(res).into(mFocusTarget);

        return this;
    }

    public PosterBackgroundView normalBackground(String url, int left, int top, int right, int bottom) {
        mPicasso.cancelRequest(mNormalTarget);
        mNormalTarget.configOutPadding(left, top, right, bottom);
        mPicasso.load(url).into(mNormalTarget);

        return this;
    }

    public PosterBackgroundView focusBackground(String url, int left, int top, int right, int bottom) {
        mPicasso.cancelRequest(mFocusTarget);
        mFocusTarget.configOutPadding(left, top, right, bottom);
        mPicasso.load(url).into(mFocusTarget);

        return this;
    }

    public void switchToNormal() {
        switchTo(NORMAL_BACKGROUND);
    }

    public void switchToFocus() {
        switchTo(FOCUS_BACKGROUND);
    }

    /**
     * Nothing happens when the requested background is already current. The first real switch
     * lazily builds the evaluator, bound to the focus slot, and a single 0 to 255 animator that is
     * reused in both directions, with the evaluator's showing flag choosing the direction.
     */
    public void switchTo(int newBackground) {
        if(mCurrentBackground != newBackground) {
            mCurrentBackground = newBackground;

            if(mEvaluator == null) {
                mEvaluator = new FadeEvaluator(mBackgrounds[FOCUS_BACKGROUND]);
            }

            mEvaluator.showing = (mCurrentBackground == FOCUS_BACKGROUND);

            // Leaving focus stops the halo at once, so its second pass no longer draws while the
            // focus layer fades out.
            if(!mEvaluator.showing) {
                stopHaloAnimator();
            }

            if(mAnimator == null) {
                mAnimator = ValueAnimator.ofObject(mEvaluator,
                        new DrawableInfo(0),
                        new DrawableInfo(255));

                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame only changes the focus alpha, so a redraw without a new
                        // layout is enough.
                        postInvalidate();
                    }
                });

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The halo starts only when a fade finishes with the focus background
                        // current.
                        if(mCurrentBackground == FOCUS_BACKGROUND) {
                            startHaloAnimator();
                        }
                    }
                });
            } else {
                // A restart always begins at fraction 0, so reversing mid-fade jumps: a fade in at
                // alpha 200 that switches to normal restarts at 255 and then fades down.
                if(mAnimator.isStarted()) {
                    mAnimator.cancel();
                }
            }

            mAnimator.start();
        }
    }

    /**
     * Builds the halo animator on first use. Its sine interpolator maps time 0 to 1 onto 0, then
     * 1, then 0, so alpha peaks at 255 halfway through each 1500 ms cycle and returns to 0,
     * repeating without end; at input 0.25 the interpolation gives sin(π/4) ≈ 0.707, which is
     * alpha 180.
     */
    private void startHaloAnimator() {
            if(mHaloAnimator == null) {
                mHaloAnimator = ValueAnimator.ofObject(new HaloEvaluator(),
                        new HaloState(0),
                        new HaloState(255));
                mHaloAnimator.setDuration(1500).setRepeatCount(ValueAnimator.INFINITE);
                mHaloAnimator.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return (float) Math.sin(Math.PI * input);
                    }
                });

                mHaloAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value is copied because HaloEvaluator returns the same reused object
                        // on every frame.
                        mHaloState.alpha = ((HaloState)animation.getAnimatedValue()).alpha;

                        postInvalidate();
                    }
                });
            }

            mHaloAnimator.start();
    }

    /**
     * The animator and its listeners are dropped, so the next startHaloAnimator() builds a new
     * one.
     */
    private void stopHaloAnimator() {
        if(mHaloAnimator != null) {
            mHaloAnimator.cancel();
            mHaloAnimator.removeAllListeners();
            mHaloAnimator = null;
        }
    }

    /**
     * Writes the fade alpha straight into the focus layer's DrawableInfo rather than returning a
     * new value, which is why onDraw sees it. With showing false the fraction is inverted, so
     * fraction 0.25 gives 255 * 0.75 = 191.
     */
    private static class FadeEvaluator implements TypeEvaluator<DrawableInfo> {
        private DrawableInfo mDrawableInfo = null;

        boolean showing = false;

        FadeEvaluator(DrawableInfo target) {
            mDrawableInfo = target;
        }

        @Override
        public DrawableInfo evaluate(float fraction, DrawableInfo startValue, DrawableInfo endValue) {
            float newFraction = fraction;
            if(!showing) {
                newFraction = 1.f - fraction;
            }

            mDrawableInfo.alpha = (int) (startValue.alpha + ((endValue.alpha - startValue.alpha) * newFraction));

            return mDrawableInfo;
        }
    }

    /**
     * Linear interpolation of alpha into one reused HaloState; the rise and fall come from the
     * interpolator in startHaloAnimator.
     */
    private static class HaloEvaluator implements TypeEvaluator<HaloState> {
        private HaloState mHaloState = null;

        HaloEvaluator() {
            mHaloState = new HaloState(0);
        }

        @Override
        public HaloState evaluate(float fraction, HaloState startValue, HaloState endValue) {
            mHaloState.alpha = (int) (startValue.alpha + ((endValue.alpha - startValue.alpha) * fraction));

            return mHaloState;
        }
    }

    /**
     * Targets the normal slot.
     */
    private static class NormalTarget extends BaseTarget {

        NormalTarget(DrawableInfo[] drawables, View view) {
            super(drawables, view);
        }

        @Override
        protected int getWho() {
            return NORMAL_BACKGROUND;
        }
    }

    /**
     * Targets the focus slot.
     */
    private static class FocusTarget extends BaseTarget {

        FocusTarget(DrawableInfo[] drawables, View view) {
            super(drawables, view);
        }

        @Override
        protected int getWho() {
            return FOCUS_BACKGROUND;
        }
    }

    /**
     * Picasso target that writes a loaded bitmap into its slot of the shared array, picked by
     * getWho(). The view is held weakly, so a pending load does not keep the view reachable.
     */
    private abstract static class BaseTarget implements Target {
        private DrawableInfo[] mDrawables = null;
        private WeakReference<View> mView = null;

        BaseTarget(DrawableInfo[] drawables, View view) {
            mDrawables = drawables;
            mView = new WeakReference<>(view);
        }

        void init() {
            mDrawables[getWho()] = new DrawableInfo(getWho() == NORMAL_BACKGROUND ? 255 : 0);
            mDrawables[getWho()].outPadding.setEmpty();
        }

        @Deprecated
        void configOffset(int offsetX, int offsetY) {
            mDrawables[getWho()].offsetX = offsetX;
            mDrawables[getWho()].offsetY = offsetY;
        }

        void configOutPadding(int left, int top, int right, int bottom) {
            mDrawables[getWho()].outPadding.set(left, top, right, bottom);
        }

        void configOutPadding(Rect outPadding) {
            mDrawables[getWho()].outPadding.set(outPadding);
        }

        /**
         * Only the drawable is replaced, so the layer's current fade alpha and padding carry over
         * to the new bitmap.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            mDrawables[getWho()].drawable = new BitmapDrawable(bitmap);

            View view = mView.get();
            if (view != null) {
                // Layout is requested so that onMeasure recomputes the size and mScale from the
                // new bitmap, and a redraw in case the size stays.
                view.requestLayout();
                view.invalidate();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        protected abstract int getWho();
    }

    /**
     * Per-layer state: the drawable, its alpha from 0 to 255, and its outer padding. switchTo also
     * uses instances of this class as animator endpoints, where only alpha is read.
     */
    private static class DrawableInfo {
        Drawable drawable;
        int offsetX, offsetY;
        int alpha = 255;
        Rect outPadding = null;

        DrawableInfo(int alpha) {
            this.alpha = alpha;
            outPadding = new Rect();
        }

    }

    /**
     * Alpha holder used as halo animator endpoints, as the evaluator's result and as the view's
     * current halo alpha.
     */
    private static class HaloState {
        int alpha = 0;

        HaloState(int alpha) {
            this.alpha = alpha;
        }
    }
}
