/*
 * A ScrollView whose smooth scrolls run for a settable length of time. At construction it uses
 * reflection on the private mScroller field to replace its own OverScroller with a subclass whose
 * four-argument startScroll ignores the built-in length and uses its own mDuration. If the
 * reflection fails, the stack trace is printed and the stock scroller stays, so
 * setScrollerDuration then has no visible effect.
 */
package com.velrerel.wanba.ott.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class SpeedableScrollView extends ScrollView {
	private SpeedableScroller mSpeedScroller;

	public SpeedableScrollView(Context context) {
		super(context);
		reinitScroller();
	}

	public SpeedableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reinitScroller();
	}

	public SpeedableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		reinitScroller();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SpeedableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		reinitScroller();
	}

	public void setScrollerDuration(int duration) {
		mSpeedScroller.setDuration(duration);
	}

	private void reinitScroller() {
		// Each constructor calls this once, so the scroller is created and swapped in a single
		// time per view.
		if (mSpeedScroller == null) {
			mSpeedScroller = new SpeedableScroller(getContext());
			try {
				Field field = ScrollView.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				// After this, ScrollView's own scroll calls reach the subclass below.
				field.set(this, mSpeedScroller);
				field.setAccessible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SpeedableScroller extends OverScroller {
		private static final int DEFAULT_DURATION = 250;
		/**
		 * Length of a smooth scroll in milliseconds, used until setScrollerDuration changes it.
		 */
		private int mDuration = DEFAULT_DURATION;

		public SpeedableScroller(Context context) {
			super(context);
		}

		public SpeedableScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public SpeedableScroller(Context context, Interpolator interpolator, float bounceCoefficientX, float bounceCoefficientY) {
			super(context, interpolator, bounceCoefficientX, bounceCoefficientY);
		}

		public SpeedableScroller(Context context, Interpolator interpolator, float bounceCoefficientX, float bounceCoefficientY, boolean flywheel) {
			super(context, interpolator, bounceCoefficientX, bounceCoefficientY, flywheel);
		}

		/**
		 * Only this four-argument form is rerouted; flings, and callers that pass their own
		 * duration, keep their normal behaviour.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setDuration(int duration) {
			mDuration = duration;
		}
	}
}
