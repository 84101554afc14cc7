/*
 * ImageView that is focusable and clickable and, while focused, draws a shadow drawable spread
 * iv_juli pixels beyond its bounds beneath the image, and a 6px semi-opaque white outline over it.
 * Both use the rectangle from getRect: the background drawable's bounds when there is a
 * background, otherwise the canvas clip. clearBackgroundShadow removes the shadow for later draws.
 */
package com.velrerel.wanba.ott.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrerel.wanba.ott.R;

public class FocusImageView extends ImageView {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mIconBackgroundShadow = null;

	// 阴影距离缩放
	int iv_juli;

	public FocusImageView(Context context) {
		super(context);
		// Each focused draw sets the color to white, so this color is replaced before any outline
		// is drawn.
		paint.setARGB(255, 0, 216, 255);
		setFocusable(true);
		setClickable(true);
		mIconBackgroundShadow = getResources().getDrawable(R.drawable.icon_background_shadow);
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
		int lineColor = Color.WHITE;
		paint.setColor(lineColor);
		array.recycle();
		setFocusable(true);
		setClickable(true);
		mIconBackgroundShadow = getResources().getDrawable(R.drawable.icon_background_shadow);
	}

	public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setClickable(true);
		mIconBackgroundShadow = getResources().getDrawable(R.drawable.icon_background_shadow);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isFocused()) {
			Rect rawRect = getRect(canvas);
			// The inset is half the 6px stroke, so the centred stroke ends at the bounds: for
			// bounds 0 to 200 the rect runs 3 to 197 and the stroke covers 0 to 200.
			RectF rectF = new RectF(rawRect.left + 3, rawRect.top + 3, rawRect.right - 3,
					rawRect.bottom - 3);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6); // 画笔宽度
			// Comes after setColor, which resets alpha to 255 for white; 200 of 255 gives about
			// 78% opacity.
			paint.setAlpha(200);
			// 中间画矩形
			canvas.drawRect(rectF, paint);
		}

	}

	protected Rect getRect(Canvas canvas) {
		Rect rawRect;
		if (getBackground() != null)
			rawRect = getBackground().copyBounds();
		else {
			rawRect = canvas.getClipBounds();
		}

		return rawRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isFocused() == true) {
			Rect rawRect = getRect(canvas);
			// 阴影的距离可调节的
			iv_juli = (int) getResources().getDimension(R.dimen.iv_juli);
			// Example: iv_juli 10 and bounds 0,0,200,200 give a shadow rect of -10,-10,210,210.
			Rect rect = new Rect(rawRect.left - iv_juli, rawRect.top - iv_juli, rawRect.right + iv_juli, rawRect.bottom
					+ iv_juli);
			if (mIconBackgroundShadow != null) {
				mIconBackgroundShadow.setBounds(rect);
				mIconBackgroundShadow.draw(canvas);
			}
		}
		super.onDraw(canvas);
	}

	public void clearBackgroundShadow() {
		mIconBackgroundShadow = null;
		postInvalidate();
	}
}
