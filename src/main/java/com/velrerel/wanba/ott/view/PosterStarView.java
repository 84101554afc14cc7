/*
 * Draws a row of star icons on a stretched frame drawable, with the first mLightCount stars bright
 * and the rest dark. init reads the three drawables and converts the frame paddings and the star
 * gap from dp to pixels. onMeasure works out the natural size of frame plus stars and derives
 * mScaleX and mScaleY from the size actually granted, and onDraw applies those factors to every
 * gap, star and padding. setStarCount changes the width and so requests layout, while lightenStar
 * changes only which icons are used and so only redraws.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velrerel.wanba.ott.R;

/**
 * 该类用于实现海报窗口中不同类型的星
 */
public class PosterStarView extends View {

	/** 默认星星的个数 */
	private static final int STAR_COUNT = 3;

	/** 背景图实例 */
	private Drawable mDrawableBackground = null;
	/** 用于绘制明亮星星 */
	private Drawable mDrawableBrightStar = null;
	/** 用于绘制阴暗星星 */
	private Drawable mDrawableDarkStar = null;
	/** 当前亮星的总数 */
	private int mLightCount = 0;
	/** 星星的宽度 */
	private int mStarWidth = 0;
	/** 星星的高度 */
	private int mStarHeight = 0;
	/** 窗口中星星的个数 */
	private int mStarCount = 0;
	/** 水平间隔 */
	private int mStarMargin = 0;
	/** 水平缩放系数 */
	private float mScaleX = 1f;
	/** 垂直缩放系数 */
	private float mScaleY = 1f;
	/** 边框的padding信息 */
	private int mBgPaddingLeft;
	private int mBgPaddingRight;
	private int mBgPaddingTop;
	private int mBgPaddingBottom;

	public PosterStarView(Context context) {
		super(context);

		init(context);
	}

	public PosterStarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public PosterStarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mDrawableBackground = getResources().getDrawable(
				R.drawable.xingxing_kuang);
		mDrawableBrightStar = getResources().getDrawable(
				R.drawable.xingxing_xiao_you);
		mDrawableDarkStar = getResources().getDrawable(
				R.drawable.xingxing_xiao_wu);

		// Each star cell uses the larger of the two icons, so bright and dark stars take the same
		// slot.
		mStarWidth = Math.max(mDrawableBrightStar.getIntrinsicWidth(),
				mDrawableDarkStar.getIntrinsicWidth());
		mStarHeight = Math.max(mDrawableBrightStar.getIntrinsicHeight(),
				mDrawableDarkStar.getIntrinsicHeight());
		mStarCount = STAR_COUNT;
		// Gap and paddings are dp values times density: at density 2 the gap is 8 px and the left
		// and right paddings are 16 px.
		mStarMargin = (int) (4 * density);
		mBgPaddingLeft = mBgPaddingRight = (int) (8f * density);
		mBgPaddingTop = (int) (4f * density);
		mBgPaddingBottom = (int) (7f * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measuredHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = measuredWidthSize;
		int height = measuredHeightSize;

		// Natural size: with 20x20 stars at density 2, the width is 20*3+8*2+16+16=108 and the
		// height is 20+8+14=42.
		int expiredWidth = mStarWidth * mStarCount + mStarMargin
				* (mStarCount - 1) + mBgPaddingLeft + mBgPaddingRight;
		int expiredHeight = mStarHeight + mBgPaddingTop + mBgPaddingBottom;

		// The scale is granted size over natural size: an AT_MOST limit of 54 gives width 54 and
		// mScaleX 0.5, and EXACTLY 216 gives mScaleX 2.
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			width = Math.min(expiredWidth, measuredWidthSize);
			mScaleX = width / (float) expiredWidth;
			break;
		case MeasureSpec.EXACTLY:
			mScaleX = measuredWidthSize / (float) expiredWidth;
			break;
		default:
			// UNSPECIFIED uses the natural size and leaves the scale factor as it was, which is 1
			// until another mode changes it.
			width = expiredWidth;
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			height = Math.min(expiredHeight, measuredHeightSize);
			mScaleY = height / (float) expiredHeight;
			break;
		case MeasureSpec.EXACTLY:
			mScaleY = measuredHeightSize / (float) expiredHeight;
			break;
		default:
			height = expiredHeight;
			break;
		}

		// View padding is added on top of the computed size, within what the parent demands or
		// allows.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// The frame fills the whole measured view, while the stars start at the scaled frame
		// padding, so both follow the same scale.
		mDrawableBackground.setBounds(0, 0, width, height);
		mDrawableBackground.draw(canvas);

		Drawable drawable = null;

		final int starCount = mStarCount;
		final int starMargin = (int) (mStarMargin * mScaleX);
		final int starWidth = (int) (mStarWidth * mScaleX);
		final int starHeight = (int) (mStarHeight * mScaleY);
		final int bgPaddingTop = (int) (mBgPaddingTop * mScaleY);
		final int bgPaddingLeft = (int) (mBgPaddingLeft * mScaleX);

		for (int i = 0; i < starCount; ++i) {
			final int left = bgPaddingLeft + (starWidth + starMargin) * i;
			final int right = left + starWidth;
			final int top = bgPaddingTop;
			final int bottom = top + starHeight;

			// Indexes below mLightCount get the bright icon, so a count of 0 or less lights none
			// and one at or above the star count lights all.
			if (i < mLightCount) {
				drawable = mDrawableBrightStar;
			} else {
				drawable = mDrawableDarkStar;
			}

			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}

	}

	/**
	 * 设置星星的个数
	 * 
	 * @param count
	 */
	public void setStarCount(int count) {

		if (count == mStarCount) {
			return;
		}

		mStarCount = count;

		// The natural width depends on the count, so a new measure is needed, not only a redraw.
		requestLayout();
	}

	/**
	 * 点亮num阶星星
	 * 
	 * @param num
	 */
	public void lightenStar(int num) {
		if (mLightCount == num) {
			return;
		}

		mLightCount = num;

		// The size does not change, so a redraw is enough.
		postInvalidate();
	}

	/**
	 * 获取当前高亮的星星个数
	 * 
	 * @return
	 */
	public int currentBrightStarCount() {
		return mLightCount;
	}
}
