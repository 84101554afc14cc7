/*
 * Loads one image through Picasso and animates it in and out with scale and alpha, drawn centred
 * horizontally and aligned to the bottom of the view. loadForeground stores the decoded bitmap as
 * the foreground drawable and requests layout, and onMeasure then fits the image size to the view.
 * show and hide run a ValueAnimator whose evaluator writes scale and alpha into the single
 * mCurrentState object that onDraw reads. One shared animator listener sets mShowing when a show
 * starts, clears it when a hide ends, and reports each stage through Callback. onDraw draws
 * nothing until a bitmap has arrived, so show alone makes nothing visible.
 */
package com.velrerel.wanba.ott.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

/**
 * 该类主要用来实现海报窗口的通知动画， 可通过本类来实现不同补充内容的
 * 通知， 目前主要显示图片！
 * 
 * 主要用于实现不同内容之间的显示动画
 */
public class PosterForegroundView extends View {

	/** 默认缩放比例 */
	private static final float DEFAULT_SCALE = 1.5f;

	/** 默认的状态 */
	private final DrawableState DEFAULT_STATE = new DrawableState(1f, 0f);
	/** 用于加载图片的Picasso */
	private Picasso mPicasso = null;
	/** 用于下载图片的Target */
	private ViewTarget mTarget = null;
	/** 用来记录当前显示图片的Drawable */
	private Drawable mDrawableForeground = null;
	/** 标识当前是否正在显示 */
	private boolean mShowing = false;
	/** 用于动画的当前状态 */
	private DrawableState mCurrentState = DEFAULT_STATE;
	/** 用于展现当前窗口状态的动画 */
	private ValueAnimator mShowAnimator = null;
	/** 用于当前窗口隐藏的动画 */
	private ValueAnimator mHideAnimator = null;
	/** 用于监听显示/隐藏动画开始与结束的监听器 */
	private DrawableAnimatorListener mAnimatorListener = null;
	/** 用于触发重绘的监听器 */
	private OnDrawableUpdateListener mDrawableUpdateListener = null;
	/** 内部的回调接口，用于通知当前的状态 */
	private Callback mCallback = null;
	/**
	 * 前景图的real宽度
	 */
	private int mForegroundMeasuredWidth = 0;

	/**
	 * 前景图的real高度
	 */
	private int mForegroundMeasuredHeight = 0;

	/** 状态接口, 用于通知当前类的状态 */
	public static interface Callback {

		/**
		 * Called from the show animation's onAnimationStart, right after mShowing has been set, so
		 * onDraw already draws the image.
		 */
		public void prepareShowingForeground(PosterForegroundView view);

		/**
		 * Called after a downloaded bitmap has replaced the foreground drawable and layout was
		 * requested; a failed load calls nothing and keeps the previous image.
		 */
		public void loadForegroundCompletion(PosterForegroundView view);

		/**
		 * Called when the hide animation starts; the image stays drawn until that animation ends.
		 */
		public void prepareHiddingideForeground(PosterForegroundView view);

		/**
		 * Called from the show animation's onAnimationEnd, which also fires when hide() cancels a
		 * show that is still running.
		 */
		public void showForegroundCompletion(PosterForegroundView view);

		/**
		 * Called once the hide animation has ended; mShowing is already false, so the image is no
		 * longer drawn.
		 */
		public void hideForegroundCompletion(PosterForegroundView view);

	}

	public PosterForegroundView(Context context) {
		super(context);
		init(context);
	}

	public PosterForegroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PosterForegroundView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 注册回调事件
	 * 
	 * @param cb
	 */
	public void setCallback(Callback cb) {
		mCallback = cb;
	}

	/**
	 * 显示当前窗口
	 */
	public void show() {
		// mShowing stays true from the start of a show animation until the end of a hide
		// animation, so show() does nothing while shown or while hiding.
		if (!mShowing) {
			DrawableAnimatorListener adapter = ensureAnimatorAdapter();
			// One listener serves both animators, and its direction flag must be set before
			// start() because onAnimationStart reads it to choose the callback.
			adapter.showing = true;

			// Animators are built lazily and reused; onDetachedFromWindow drops them, so the next
			// call builds new ones with new listeners.
			if (mShowAnimator == null) {
				// Both evaluators receive the same mCurrentState object and write into it, so
				// onDraw sees each frame's values. Show runs from scale 1, alpha 0 to scale 1.5,
				// alpha 1.
				mShowAnimator = ValueAnimator
						.ofObject(new DrawableStateEvaluator(mCurrentState),
								new DrawableState(1.0f, 0.0f),
								new DrawableState(DEFAULT_SCALE, 1.0f));
				// The overshoot pushes the fraction past 1 near the end, so scale briefly exceeds
				// 1.5 and alpha would exceed 1 if the evaluator did not clamp it.
				mShowAnimator.setInterpolator(new OvershootInterpolator());
				mShowAnimator.addListener(adapter);
				mShowAnimator.addUpdateListener(ensureUpdateListener());
			} else {
				mShowAnimator.cancel();
			}
			mShowAnimator.start();
		}
	}

	/**
	 * 隐藏当前窗口
	 */
	public void hide() {
		// hide() is ignored until the show animator has started and set mShowing, and while a
		// hide is running. A show still running is ended first, as a show.
		if (mShowing && (mHideAnimator == null || !mHideAnimator.isRunning())) {
			if (mShowAnimator != null) {
				mShowAnimator.cancel();
			}
			DrawableAnimatorListener adapter = ensureAnimatorAdapter();
			// Set only after the show is cancelled, so that cancel's onAnimationEnd still reports
			// showForegroundCompletion; it must be false before start() so that the hide's end
			// clears mShowing.
			adapter.showing = false;

			if (mHideAnimator == null) {
				// Hide reverses the show range, from scale 1.5 and alpha 1 down to scale 1 and
				// alpha 0, and has no overshoot interpolator.
				mHideAnimator = ValueAnimator.ofObject(
						new DrawableStateEvaluator(mCurrentState),
						new DrawableState(DEFAULT_SCALE, 1.0f),
						new DrawableState(1.0f, 0.0f));
				mHideAnimator.addListener(adapter);
				mHideAnimator.addUpdateListener(ensureUpdateListener());
			} else {
				mHideAnimator.cancel();
			}
			mHideAnimator.start();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a drawable the superclass result stands; the image sizes are recomputed only
		// when a drawable is present.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Drawable drawable = mDrawableForeground;
		if (drawable != null) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			int measuredWidthSize = widthSize;
			int measuredHeightSize = heightSize;

			// Starts from the image's own size, which is shrunk below to fit the measured view and
			// never enlarged.
			mForegroundMeasuredWidth = drawable.getIntrinsicWidth();
			mForegroundMeasuredHeight = drawable.getIntrinsicHeight();

			// AT_MOST takes the smaller of the limit and the image width, EXACTLY keeps the given
			// size, and UNSPECIFIED uses the image width.
			switch (widthMode) {
			case MeasureSpec.AT_MOST:
				measuredWidthSize = Math.min(widthSize,
						drawable.getIntrinsicWidth());
				break;
			case MeasureSpec.EXACTLY:
				break;
			default:
				measuredWidthSize = drawable.getIntrinsicWidth();
				break;
			}

			switch (heightMode) {
			case MeasureSpec.AT_MOST:
				measuredHeightSize = Math.min(heightSize,
						drawable.getIntrinsicHeight());
				break;
			case MeasureSpec.EXACTLY:
				break;
			default:
				measuredHeightSize = drawable.getIntrinsicHeight();
				break;
			}

			setMeasuredDimension(measuredWidthSize, measuredHeightSize);

			// Measure size of backdrop
			if ((mForegroundMeasuredWidth > measuredWidthSize)
					|| (mForegroundMeasuredHeight > measuredHeightSize)) {

				// The longer side is fitted first, keeping the aspect ratio. A 400x200 image in
				// 300x300 becomes 300x150. The shorter side is rechecked afterwards.
				if (mForegroundMeasuredHeight > mForegroundMeasuredWidth) {
					float ratio = mForegroundMeasuredHeight
							/ (float) measuredHeightSize;
					if (ratio > 1.0f) {
						mForegroundMeasuredHeight = measuredHeightSize;
						mForegroundMeasuredWidth = (int) (mForegroundMeasuredWidth / ratio);
					}
				} else {
					float ratio = mForegroundMeasuredWidth
							/ (float) measuredWidthSize;
					if (ratio > 1.0f) {
						mForegroundMeasuredWidth = measuredWidthSize;
						mForegroundMeasuredHeight = (int) (mForegroundMeasuredHeight / ratio);
					}
				}
				// Rechecks after the first fit: a 400x350 image in a 300x100 view is first cut by
				// width to 300x262, then by height to 114x100 (300*100/262 in integer math).
				if (mForegroundMeasuredHeight > measuredHeightSize) {
					mForegroundMeasuredWidth = mForegroundMeasuredWidth * measuredHeightSize / mForegroundMeasuredHeight;
					mForegroundMeasuredHeight = measuredHeightSize;
				} else if (mForegroundMeasuredWidth > measuredWidthSize) {
					mForegroundMeasuredHeight = mForegroundMeasuredHeight * measuredWidthSize / mForegroundMeasuredWidth;
					mForegroundMeasuredWidth = measuredWidthSize;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn before a show animation starts, after a hide animation ends, or before
		// the first bitmap arrives.
		if (mShowing && mDrawableForeground != null) {
			DrawableState state = mCurrentState;
			int vw = getMeasuredWidth();
			int vh = getMeasuredHeight();

			// 按当前缩放比例计算前景图尺寸
			int dw = (int) (mForegroundMeasuredWidth * state.scale);
			int dh = (int) (mForegroundMeasuredHeight * state.scale);

			// 水平居中，底部对齐
			int l = (vw - dw) / 2;
			int t = vh - dh;
			int right = l + dw;
			int bottom = t + dh;

			// At the full show scale of 1.5, a 300x150 image in a 300x300 view becomes 450x225
			// with left -75 and top 75, so it reaches past the view's sides.
			mDrawableForeground.setBounds(l, t, right, bottom);
			// Alpha 0 to 1 maps to 0 to 255, and the evaluator's clamp keeps the overshoot from
			// going above 255.
			mDrawableForeground.setAlpha((int) (255f * state.alpha));
			mDrawableForeground.draw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Cancelling before removing listeners lets a running hide still clear mShowing and report
		// completion; the animators are then dropped.
		if (mShowAnimator != null) {
			if (mShowAnimator.isStarted()) {
				mShowAnimator.cancel();
			}
			mShowAnimator.removeAllListeners();
			mShowAnimator = null;
		}

		if (mHideAnimator != null) {
			if (mHideAnimator.isStarted()) {
				mHideAnimator.cancel();
			}
			mHideAnimator.removeAllListeners();
			mHideAnimator = null;
		}

		// Clearing the target's view makes a load still in flight do nothing when it completes; a
		// later loadForeground creates a new target.
		if (mTarget != null) {
			mTarget.mView = null;
			mTarget = null;
		}

	}

	/**
	 * View初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {

		// Picasso.with returns the shared instance rather than a new one per view.
		mPicasso = Picasso.with(context);
	}

	private DrawableAnimatorListener ensureAnimatorAdapter() {
		if (mAnimatorListener == null) {
			mAnimatorListener = new DrawableAnimatorListener(this);
		}

		return mAnimatorListener;
	}

	private OnDrawableUpdateListener ensureUpdateListener() {
		if (mDrawableUpdateListener == null) {
			mDrawableUpdateListener = new OnDrawableUpdateListener(this);
		}

		return mDrawableUpdateListener;
	}

	/**
	 * 保证下载目标存在
	 */
	private void ensureTarget() {
		// The target is kept in a field so it stays reachable while its request is pending, since
		// Picasso holds targets only weakly.
		if (mTarget == null) {
			mTarget = new ViewTarget(this);
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 */
	public void loadForeground(String url) {
		ensureTarget();

		// Cancels whatever this target was still loading, so only the latest request can replace
		// the image.
		mPicasso.cancelRequest(mTarget);
		mPicasso.load(url).into(mTarget);
	}

	public void loadForeground(int resId) {
		ensureTarget();

		mPicasso.cancelRequest(mTarget);
		mPicasso.load(resId).into(mTarget);
	}

	private static class OnDrawableUpdateListener implements
			ValueAnimator.AnimatorUpdateListener {

		private WeakReference<PosterForegroundView> mView = null;

		OnDrawableUpdateListener(PosterForegroundView view) {
			mView = new WeakReference<PosterForegroundView>(view);
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {

			// Only a weak reference is held, so the listener does not keep the view alive;
			// postInvalidate lets onDraw read the state the evaluator just wrote.
			PosterForegroundView view = mView.get();
			if (view != null) {
				view.postInvalidate();
			}
		}

	}

	/**
	 * Animator listener
	 * 
	 */
	private static class DrawableAnimatorListener extends AnimatorListenerAdapter {

		public boolean showing = false;
		private WeakReference<PosterForegroundView> mView = null;

		DrawableAnimatorListener(PosterForegroundView view) {
			mView = new WeakReference<PosterForegroundView>(view);
		}

		@Override
		public void onAnimationStart(Animator animation) {

			PosterForegroundView view = mView.get();
			// showing reflects the last show() or hide() call; only the start of a show sets
			// mShowing, which makes hide() usable from the first frame of the show.
			if (showing) {
				if (view != null) {
					view.mShowing = true;

					if (view.mCallback != null) {
						view.mCallback.prepareShowingForeground(view);
					}
				}
			} else {
				if (view != null && view.mCallback != null) {
					view.mCallback.prepareHiddingideForeground(view);
				}
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {

			PosterForegroundView view = mView.get();
			// Only the end of a hide clears mShowing; the end of a show, including one cut short
			// by hide(), leaves it set.
			if (!showing) {
				if (view != null) {
					view.mShowing = false;

					if (view.mCallback != null) {
						view.mCallback.hideForegroundCompletion(view);
					}
				}
			} else {
				if (view != null && view.mCallback != null)
					view.mCallback.showForegroundCompletion(view);
			}
		}
	}

	/**
	 * State evaluator
	 */
	private static class DrawableStateEvaluator implements
			TypeEvaluator<DrawableState> {

		/** 当前状态 */
		private DrawableState mCurrentState = null;

		DrawableStateEvaluator(DrawableState state) {
			mCurrentState = state;
		}

		@Override
		public DrawableState evaluate(float fraction, DrawableState startValue,
				DrawableState endValue) {
			// Linear interpolation of both fields. For a hide at fraction 0.5: scale
			// 1.5+(1-1.5)*0.5=1.25 and alpha 0.5.
			mCurrentState.scale = startValue.scale
					+ ((endValue.scale - startValue.scale) * fraction);
			mCurrentState.alpha = startValue.alpha
					+ ((endValue.alpha - startValue.alpha) * fraction);

			// Only the upper bound is clamped, because the overshoot pushes the fraction above 1
			// but never below 0.
			if (mCurrentState.alpha > 1.0f) {
				mCurrentState.alpha = 1.0f;
			}

			// Returns the shared object rather than a new one, so the animator's value and the
			// view's mCurrentState are the same instance.
			return mCurrentState;
		}

	}

	/**
	 * Drawable state
	 */
	private static class DrawableState {

		public float scale;
		public float alpha;

		DrawableState(float scale, float alpha) {
			this.scale = scale;
			this.alpha = alpha;
		}

	}

	/**
	 * 下载目标
	 * 
	 */
	private static class ViewTarget implements Target {

		/** 目标View */
		private PosterForegroundView mView;

		/**
		 * Holds the view strongly until onDetachedFromWindow clears it.
		 */
		ViewTarget(PosterForegroundView view) {
			mView = view;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap,
				com.squareup.picasso.Picasso.LoadedFrom from) {
			if (mView != null) {
				// 直接使用bitmap
				mView.mDrawableForeground = new BitmapDrawable(
						mView.getResources(), bitmap);
				// Layout is requested so onMeasure refits the new image size before it is drawn;
				// showing the image is left to the caller.
				mView.requestLayout();

				if (mView.mCallback != null) {
					mView.mCallback.loadForegroundCompletion(mView);
				}
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

	}
}
