/*
 * Draws a button drawable centred in the view and, while the view is focused or fading out, a halo
 * drawable over it whose alpha pulses. onFocus starts an endlessly repeating 1000 ms animator
 * whose sine interpolator takes the alpha 0 to 255 and back within each cycle. onBlur cancels it
 * and fades from the current alpha to 0 over a time that grows with that alpha. Both animators
 * report to onAnimationUpdate, which copies the evaluated alpha into mCurrentState and schedules a
 * redraw for onDraw to apply. When the parent does not fix a dimension, measuring falls back to
 * the halo drawable's intrinsic size.
 */
package com.velrerel.wanba.ott.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velrerel.kit.widget.WView;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.SoundEffect;

public class HaloButton extends WView implements ValueAnimator.AnimatorUpdateListener {

    private Drawable mDrawable = null;
    private Drawable mHaloDrawable = null;

    private HaloStateEvaluator mHaloEvaluator = null;
    private ValueAnimator mHaloAnimator = null;
    private ValueAnimator mHideAnimator = null;

    /**
     * Alpha that onDraw applies to the halo. It starts at 255 and is rewritten by whichever
     * animator is running.
     */
    private HaloState mCurrentState = null;
    /**
     * True while the fade runs, so the halo keeps drawing after focus is gone; the fade's end
     * listener clears it.
     */
    private boolean mHiding = false;

    public HaloButton(Context context) {
        super(context);

        init(context, null);
    }

    public HaloButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public HaloButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The evaluator hands back one shared HaloState for every frame, so only its alpha is
        // copied and the object itself is not kept.
        HaloState state = (HaloState) animation.getAnimatedValue();
        mCurrentState.alpha = state.alpha;
        postInvalidate();
    }

    /**
     * mDrawable comes from the buttonDrawable attribute. Without attrs it stays null
     * and only the halo can appear.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HaloButton);
            mDrawable = typedArray.getDrawable(R.styleable.HaloButton_buttonDrawable);
            typedArray.recycle();
        }

        mHaloDrawable = context.getResources().getDrawable(R.drawable.new_guangquan);

        mCurrentState = new HaloState(255);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // These hold plain pixel sizes, not MeasureSpecs. With a halo 200 px wide, AT_MOST 300
        // gives 200, AT_MOST 150 gives 150, UNSPECIFIED gives 200, and EXACTLY keeps the parent's
        // size.
        int measuredWidthSpec = widthSize;
        int measuredHeightSpec = heightSize;

        if (widthMode != MeasureSpec.EXACTLY) {
            int haloWidthSize = mHaloDrawable.getIntrinsicWidth();

            if (widthMode == MeasureSpec.AT_MOST) {
                measuredWidthSpec = Math.min(haloWidthSize, widthSize);
            } else {
                measuredWidthSpec = haloWidthSize;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int haloHeightSize = mHaloDrawable.getIntrinsicHeight();

            if (heightMode == MeasureSpec.AT_MOST) {
                measuredHeightSpec = Math.min(haloHeightSize, heightSize);
            } else {
                measuredHeightSpec = haloHeightSize;
            }
        }

        // Replaces the dimensions that super.onMeasure just set.
        setMeasuredDimension(measuredWidthSpec, measuredHeightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int vw = getMeasuredWidth();
        final int vh = getMeasuredHeight();

        drawDrawable(mDrawable, canvas, vw, vh);

        // The focus state comes from getManager(). Without the mHiding check, the halo would
        // vanish at once on blur instead of fading.
        if (getManager().isFocused() || mHiding) {
            mHaloDrawable.setAlpha(mCurrentState.alpha);
            drawDrawable(mHaloDrawable, canvas, vw, vh);
        }
    }

    /**
     * Only shrinks the drawable, never enlarges it, and keeps its aspect ratio; the longer side is
     * compared with the matching view side and the other side is not checked. Example: a 400x200
     * drawable in a 300x300 view gives scale 1.33, so it becomes 300x150 and is drawn at left 0,
     * top 75. A drawable smaller than the view keeps its intrinsic size and is centred.
     */
    private void drawDrawable(Drawable drawable, Canvas canvas, int viewWidthSpec, int viewHeightSpec) {
        if (drawable != null) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();

            if (dw > dh) {
                float scale = (float) dw / viewWidthSpec;

                if (scale > 1) {
                    dw = viewWidthSpec;
                    dh = (int) (dh / scale + 0.5f);
                }
            } else {
                float scale = (float) dh /viewHeightSpec;

                if (scale > 1) {
                    dh = viewHeightSpec;
                    dw = (int) (dw / scale + 0.5f);
                }
            }

            int l = (viewWidthSpec - dw) / 2;
            int t = (viewHeightSpec - dh) / 2;

            drawable.setBounds(l, t, l + dw, t + dh);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();

        // cancel runs while the listeners are still attached, so the fade's end listener still
        // clears mHiding before the animator is dropped.
        if (mHideAnimator != null) {
            mHideAnimator.cancel();
            mHideAnimator.removeAllListeners();
            mHideAnimator = null;
        }

        // onBlur always nulls this animator, so every focus builds a new one; only the evaluator
        // is reused.
        if (mHaloAnimator == null) {
            if (mHaloEvaluator == null) {
                mHaloEvaluator = new HaloStateEvaluator();
            }

            mHaloAnimator = ValueAnimator.ofObject(mHaloEvaluator, new HaloState(0), new HaloState(255));
            mHaloAnimator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
            // sin(input·π) rises from 0 to 1 and back, so the alpha peaks at 255 at 500 ms and
            // returns to 0 at 1000 ms. At input 0.25 it gives 0.707, which is alpha 180.
            mHaloAnimator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    return (float) Math.sin(input * Math.PI);
                }
            });
            mHaloAnimator.addUpdateListener(this);
        }

        mHaloAnimator.start();

        // The click sound plays when focus arrives, not when the button is pressed.
        SoundEffect.getInstance(getContext()).play(R.raw.se_click);
    }

    @Override
    public void onBlur() {
        super.onBlur();

        if (mHaloAnimator != null) {
            mHaloAnimator.cancel();
            mHaloAnimator.removeAllListeners();
            mHaloAnimator = null;
        }

        if (mCurrentState.alpha > 0) {
            // The fade time scales with the remaining alpha, from 500 ms at full alpha down. Alpha
            // 255 gives 500 ms and 128 gives 250 ms; alpha 25 gives 49 ms, which is below 50, so
            // the halo is zeroed at once.
            final long duration = (long) (mCurrentState.alpha / 255f * 500);

            if (duration < 50) {
                // No redraw is needed here: focus is gone and mHiding stays false, so onDraw skips
                // the halo anyway.
                mCurrentState.alpha = 0;
            } else {
                mHiding = true;

                // A fade left over from an earlier blur is reused, with the start alpha and
                // duration it was built with, until onFocus discards it.
                if (mHideAnimator == null) {
                    // Uses the evaluator that onFocus creates.
                    mHideAnimator = ValueAnimator.ofObject(mHaloEvaluator,
                            new HaloState(mCurrentState.alpha),
                            new HaloState(0));
                    mHideAnimator.setDuration(duration).addUpdateListener(this);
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
     * Writes each result into one reused HaloState instead of allocating one per frame, so a
     * returned value is only valid until the next evaluate call.
     */
    private static class HaloStateEvaluator implements TypeEvaluator<HaloState> {

        private HaloState mValue = null;

        HaloStateEvaluator() {
            mValue = new HaloState(0);
        }

        @Override
        public HaloState evaluate(float fraction, HaloState startValue, HaloState endValue) {
            // Linear blend truncated to an int. From 255 to 0 at fraction 0.3, this is 255 - 76.5
            // = 178.5, which becomes 178.
            mValue.alpha = (int) (startValue.alpha + ((endValue.alpha - startValue.alpha) * fraction));
            return mValue;
        }
    }

    private static class HaloState {
        int alpha = -1;

        HaloState(int alpha) {
            this.alpha = alpha;
        }

        void reset() {
            this.alpha = 255;
        }
    }
}
