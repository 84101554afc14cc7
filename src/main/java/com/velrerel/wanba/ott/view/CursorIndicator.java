/*
 * Draws a centred row of page dots whose size is derived from the view's height. The setters store
 * the count and current index and request a redraw, and onDraw lays the dots out from those two
 * values alone.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots in a row, centred; the current page's dot is white, the others grey.
 */
public class CursorIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount = 0;
    private int mCurrent = 0;

    public CursorIndicator(Context context) {
        super(context);
    }

    public CursorIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws only when the count actually changes. A count of 0 draws nothing.
     */
    public void setCount(int count) {
        if (count != mCount) {
            mCount = count;
            invalidate();
        }
    }

    /**
     * Not checked against the count. An index outside 0 to count-1 leaves every dot grey.
     */
    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public int getCurrent() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, and the dots are spaced 4 radii apart, which
        // leaves one diameter of gap between them. For example, height 20 and width 200 with 3
        // dots gives r=5, step=20 and x=(200-40)/2=80, so the centres are at 80, 100 and 120.
        float r = getHeight() / 4f;
        float step = r * 4;
        float x = (getWidth() - step * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, mPaint);
        }
    }
}
