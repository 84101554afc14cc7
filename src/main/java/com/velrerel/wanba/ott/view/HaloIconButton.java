/*
 * Puts a pulsing halo over a WIconButton: super.onDraw draws the icon button, and while the view
 * is focused or fading out, the halo drawable is drawn stretched over the full view bounds at the
 * current alpha. Focus starts an endlessly repeating 1500 ms sine pulse of the alpha, and blur
 * cancels it and fades the halo out over a time that grows with the remaining alpha. Both
 * animators feed onAnimationUpdate, which copies the alpha into mCurrentState and asks for a
 * redraw. Sizing is left to WIconButton.
 */
package com.velrerel.wanba.ott.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velrerel.kit.widget.WIconButton;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.SoundEffect;

public class HaloIconButton extends WIconButton implements ValueAnimator.AnimatorUpdateListener {

    private Drawable mHaloDrawable = null;

    private HaloStateEvaluator mHaloEvaluator = null;
    private ValueAnimator mHaloAnimator = null;
    private ValueAnimator mHideAnimator = null;

    /**
     * Alpha that onDraw applies to the halo; it starts at 255 and is overwritten by each animator
     * frame.
     */
    private HaloState mCurrentState = null;
    private boolean mHiding = false;

    public HaloIconButton(Context context) {
        super(context);

        init(context, null);
    }

    public HaloIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public HaloIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mHaloDrawable = context.getResources().getDrawable(R.drawable.newbaobeiquanguangbiao);
        mCurrentState = new HaloState(255);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        HaloState state = (HaloState) animation.getAnimatedValue();
        // Copies the alpha out of the evaluator's shared HaloState before the next frame
        // overwrites it.
        mCurrentState.alpha = state.alpha;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int vw = getMeasuredWidth();
        final int vh = getMeasuredHeight();

        // mHiding lets the halo go on drawing through the fade after focus is lost.
        if (getManager().isFocused() || mHiding) {
            mHaloDrawable.setAlpha(mCurrentState.alpha);
            drawDrawable(mHaloDrawable, canvas, vw, vh);
        }
    }

    /**
     * Stretches the drawable over the whole view without keeping its aspect ratio, unlike the
     * centred fit in HaloButton.
     */
    private void drawDrawable(Drawable drawable, Canvas canvas, int viewWidthSpec, int viewHeightSpec) {
        if (drawable != null) {
            drawable.setBounds(0, 0, viewWidthSpec, viewHeightSpec);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();

        // Cancelling while the listeners are still attached lets the end listener reset mHiding.
        if (mHideAnimator != null) {
            mHideAnimator.cancel();
            mHideAnimator.removeAllListeners();
            mHideAnimator = null;
        }

        if (mHaloAnimator == null) {
            if (mHaloEvaluator == null) {
                mHaloEvaluator = new HaloStateEvaluator();
            }

            mHaloAnimator = ValueAnimator.ofObject(mHaloEvaluator, new HaloState(0), new HaloState(255));
            // The sine interpolator makes each 1500 ms cycle reach alpha 255 at 750 ms and fall
            // back to 0 at the end.
            mHaloAnimator.setDuration(1500).setRepeatCount(ValueAnimator.INFINITE);
            mHaloAnimator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    return (float) Math.sin(input * Math.PI);
                }
            });
            mHaloAnimator.addUpdateListener(this);
        }

        mHaloAnimator.start();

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
            // Alpha 255 fades over 500 ms and alpha 102 over 200 ms; alpha 25 or below gives under
            // 50 ms, and the halo is simply zeroed.
            final long duration = (long) (mCurrentState.alpha / 255f * 500);

            if (duration < 50) {
                mCurrentState.alpha = 0;
            } else {
                mHiding = true;

                // An earlier fade is reused with its original start alpha and duration until
                // onFocus drops it.
                if (mHideAnimator == null) {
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

    private static class HaloStateEvaluator implements TypeEvaluator<HaloState> {

        private HaloState mValue = null;

        HaloStateEvaluator() {
            mValue = new HaloState(0);
        }

        @Override
        public HaloState evaluate(float fraction, HaloState startValue, HaloState endValue) {
            // Truncated linear blend: from 0 to 255 at fraction 0.5, this gives 127.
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
