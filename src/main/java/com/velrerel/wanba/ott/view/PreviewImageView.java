/*
 * Draws a black rectangle with a soft shadow behind the image, sized to where the drawable appears
 * when it is fitted inside the view with its aspect ratio kept and centred. onMeasure computes
 * that rectangle after the superclass has measured, and onDraw paints it before the superclass
 * draws the image.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velrerel.kit.widget.WImageView;

public class PreviewImageView extends WImageView {

	private Paint mPaint = null;
	private Rect mBounds = null;

	public PreviewImageView(Context context) {
		super(context);

		init(context);
	}

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.FILL);

		mBounds = new Rect();

		mPaint.setShadowLayer(50f, 1, 1, 0x66000000);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Drawable drawable = getDrawable();
		if (drawable != null) {
			int vw = getMeasuredWidth();
			int vh = getMeasuredHeight();
			
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			
			int width;
			int height;
			
			// 按图片宽高比适配到控件内，计算居中的阴影区域
			if (vw * dh > vh * dw) {
				// Comparing cross products avoids a division: for a 200x100 view and a 100x100
				// image, 200*100 > 100*100, so the height fills 100, the width is 100, and the box
				// starts at x 50.
				height = vh;
				float scale = height / (float)dh;
				width = (int)(0.5f + dw * scale);
			} else {
				width = vw;
				float scale = width / (float)dw;
				height = (int)(0.5f + dh * scale);
			}

			int l = (vw - width) / 2;
			int t = (vh - height) / 2;
			
			mBounds.set(l, t, l + width, t + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// If no drawable was ever measured, mBounds stays the empty rectangle it was created as.
		canvas.drawRect(mBounds, mPaint);

		super.onDraw(canvas);
	}

}
