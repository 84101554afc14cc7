/*
 * Draws a pulsing white stroked rectangle over the image while the view has focus, then fades it
 * out after focus is lost. onFocus starts an endlessly repeating animator whose sine interpolator
 * swings alpha from 0 up to 255 and back in each 1.5 s cycle. onBlur cancels it and, if any alpha
 * remains, runs a one-shot fade whose length depends on how much alpha is left. Both animators
 * report to onAnimationUpdate, which copies the evaluated alpha into the shared mCurrentState and
 * invalidates; onDraw paints the halo only while getManager().isFocused() or mHiding holds.
 */
package com.velrerel.wanba.ott.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;

import com.velrerel.kit.widget.WImageView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.SoundEffect;

/** 
 * Halo image view.
 */
public class HaloImageView extends WImageView
    implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Drawable for halo display.
     */
    private ShapeDrawable mHaloDrawable = null;

    /**
     * Created lazily by whichever of onFocus or onBlur runs first, then shared by both animators;
     * it hands back the same mutable HaloState on every evaluation.
     */
    private HaloStateEvaluator mHaloEvaluator = null;
    /**
     * Pulse animator, built in onFocus and set to null in onBlur, so each new focus builds a fresh
     * one.
     */
    private ValueAnimator mHaloAnimator = null;

    /**
     * One-shot fade animator, built in onBlur with the alpha current at that moment as its start
     * value; onFocus cancels it and sets it to null.
     */
    private ValueAnimator mHideAnimator = null;

    /**
     * Current halo state.
     */
    private HaloState mCurrentState = null;
    /**
     * True when in halo hiding animations.
     */
    private boolean mHiding = false;

    //==============================Construction==============================
    public HaloImageView(Context context) {
        super(context);
        init(context, null);
    }

    public HaloImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HaloImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mHaloDrawable = new ShapeDrawable(new RectShape());
        Paint paint = mHaloDrawable.getPaint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources()
            .getDimension(R.dimen.baby_gallery_item_halo_border_width));
        // Starting at 255 means a halo drawn before any animation has run is fully opaque.
        mCurrentState = new HaloState(255);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the evaluator's shared HaloState, so only its alpha is copied
        // rather than keeping the reference.
        HaloState state = (HaloState) animation.getAnimatedValue();
        mCurrentState.alpha = state.alpha;
        // trigger display halo.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int vw = getMeasuredWidth();
        int vh = getMeasuredHeight();

        // mHiding keeps the halo painted after focus is gone so the fade-out stays visible; the
        // fade's end listener clears it.
        if (getManager().isFocused() || mHiding) {
            // draw halo.
            mHaloDrawable.setAlpha(mCurrentState.alpha);
            drawDrawable(mHaloDrawable, canvas, vw, vh);
        }
    }

    private void drawDrawable(Drawable drawable, Canvas canvas, int viewWidthSpec, int viewHeightSpec) {
        if (drawable != null) {
            drawable.setBounds(0, 0,
                    viewWidthSpec, viewHeightSpec);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        // Stops a fade still in progress so it does not keep lowering alpha alongside the new
        // pulse; nulling it makes the next onBlur build a fade from the alpha current then.
        if (mHideAnimator != null) {
            mHideAnimator.cancel();
            mHideAnimator.removeAllListeners();
            mHideAnimator = null;
        }
        if (mHaloAnimator == null) {
            if (mHaloEvaluator == null) {
                mHaloEvaluator = new HaloStateEvaluator();
            }
            // The endpoints are 0 and 255, but the interpolator below decides how far between them
            // each frame lands.
            mHaloAnimator = ValueAnimator.ofObject(
                mHaloEvaluator, new HaloState(0), new HaloState(255));
            mHaloAnimator
                .setDuration(1500)
                .setRepeatCount(ValueAnimator.INFINITE);
            // sin(PI * t) maps t = 0, 0.5, 1 to fractions 0, 1, 0, so alpha rises from 0 to 255
            // over the first 750 ms and falls back over the next 750 ms; each repeat therefore
            // starts where the last ended, with no jump.
            mHaloAnimator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    return (float) Math.sin(Math.PI * input);
                }
            });
            mHaloAnimator.addUpdateListener(this);
        }
        // Calling start on a running animator restarts it from alpha 0.
        mHaloAnimator.start();

        SoundEffect.getInstance(getContext()).play(R.raw.se_click);
    }

    @Override
    public void onBlur() {
        super.onBlur();
        // Nulling the pulse animator after cancel is what makes the next onFocus create a new one.
        if (mHaloAnimator != null) {
            mHaloAnimator.cancel();
            mHaloAnimator.removeAllListeners();
            mHaloAnimator = null;
        }
        if (mCurrentState.alpha > 0) {
            // The fade length scales with the remaining alpha: 255 gives 500 ms and 128 gives 250
            // ms, while any alpha of 25 or less gives under 50 ms (25 gives 49) and is simply
            // snapped to 0 without animating.
            long duration = (long)((mCurrentState.alpha / 255.0f) * 500L);
            if (duration < 50) {
                // end animation operation.
                mCurrentState.alpha = 0;
            } else {
                mHiding = true;
                // If onBlur runs twice with no onFocus between, the existing fade is reused with
                // the start alpha and duration it was built with.
                if (mHideAnimator == null) {
                    if (mHaloEvaluator == null) {
                        mHaloEvaluator = new HaloStateEvaluator();
                    }
                    mHideAnimator = ValueAnimator.ofObject(
                        mHaloEvaluator, new HaloState(mCurrentState.alpha), new HaloState(0));
                    mHideAnimator
                        .setDuration(duration)
                        .addUpdateListener(this);
                    // Clearing mHiding and redrawing lets onDraw stop painting the halo once the
                    // fade is over.
                    mHideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mHiding = false;
                            postInvalidate();
                        }
                    });
                }
                mHideAnimator.start();
            }
        }
    }

    /**
     * Halo state.
     */
    private static class HaloState {
        /**
         * Kept within 0..255, the range that Drawable.setAlpha takes.
         */
        int alpha;

        HaloState(int alpha) {
            this.alpha = alpha;
        }

        void reset() {
            alpha = 255;
        }
    }

    /**
     * Halo state evaluator
     */
    private static class HaloStateEvaluator implements TypeEvaluator<HaloState> {
        /**
         * The single result object returned from every evaluate call; a caller must copy its alpha
         * before the next evaluation, as onAnimationUpdate does.
         */
        private HaloState mValue = null;

        HaloStateEvaluator() {
            mValue = new HaloState(0);
        }

        @Override
        public HaloState evaluate(float fraction, HaloState startValue, HaloState endValue) {
            // Linear interpolation truncated to int: from 255 to 0 at fraction 0.5 gives 255 -
            // 127.5 = 127.5, stored as 127.
            mValue.alpha = (int)(startValue.alpha + (endValue.alpha - startValue.alpha) * fraction);
            return mValue;
        }
    }
}
