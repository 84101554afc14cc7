/*
 * Draws centred white text over a translucent black panel that has square top corners and rounded
 * bottom corners. onDraw rebuilds the panel path on every frame and then lets TextView draw the
 * text over it. focus() and normal() toggle mFocusing, which insets the panel by mOffset on its
 * left, right and bottom edges but not its top.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 用于设置在海报页面的显示控件
 */
public class PosterTitleView extends TextView {

	/** 画笔 */
	private Paint mPaint = null;
	/** 用于绘制前景图的路径 */
	private Path mPath = null;
	/** 左下角的的矩形 */
	private RectF mLeftBottomCorner;
	/** 右下角的矩形 */
	private RectF mRightBottomCorner;
	/** 用于标识当前是否处于获取焦点状态 */
	private boolean mFocusing = false;
	/** 文本框偏移量，默认为2dp */
	private float mOffset = 2f;
	/** 圆角的半径 */
	private float mRadius = 8f;

	public PosterTitleView(Context context) {
		super(context);

		init(context);
	}

	public PosterTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public PosterTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	/**
	 * 初始化view
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 0x88));

		mPath = new Path();
		mLeftBottomCorner = new RectF();
		mRightBottomCorner = new RectF();

		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);

		float density = getResources().getDisplayMetrics().density;

		// The 2 dp offset and 8 dp radius are converted to pixels here, so init must run only once
		// per view.
		mOffset *= density;
		mRadius *= density;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		mPath.reset();

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		// At density 2, a focused 100x40 view gets offset 4 and radius 16, which puts the right
		// edge at x 95 and both bottom arcs in boxes spanning y 4 to 36.
		final float offset = mFocusing ? this.mOffset : 0;
		final float radius = mRadius;

		mPath.moveTo(offset, 0);
		mPath.lineTo(w - offset - 1, 0);
		mPath.lineTo(w - offset - 1, h - radius - offset);

		mLeftBottomCorner.set(offset, h - radius * 2 - offset, radius * 2
				+ offset, h - offset);
		mRightBottomCorner.set(w - radius * 2 - offset - 1, h - radius * 2
				- offset, w - offset - 1, h - offset);

		// The first arc sweeps from the right edge down to the bottom, and the second from the
		// bottom round to the left edge; close() returns to the top-left point.
		mPath.arcTo(mRightBottomCorner, 0, 90);
		mPath.lineTo(radius + offset, h - offset);
		mPath.arcTo(mLeftBottomCorner, 90, 90);

		mPath.close();

		canvas.drawPath(mPath, mPaint);

		// Runs after the panel is drawn so the text is painted on top of it.
		super.onDraw(canvas);
	}

	/**
	 * 设置标题处于正常状态
	 */
	public void normal() {
		if (mFocusing) {
			mFocusing = false;

			postInvalidate();
		}
	}

	/**
	 * 设置标题处于focus状态
	 */
	public void focus() {
		if (!mFocusing) {
			mFocusing = true;

			postInvalidate();
		}
	}

}
