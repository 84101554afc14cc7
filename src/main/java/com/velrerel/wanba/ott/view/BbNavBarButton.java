/*
 * Builds a focusable navigation-bar button as a vertical layout, with an icon view above a white
 * title, that joins a focus-node tree through a FocusableNodeManager attached and detached
 * together with the window. The normal and focus drawables and the title come from XML attributes,
 * and an extra icon image can be loaded later through Picasso with the button itself as the load
 * target. When the tree reports focus, the inner Icon switches from its normal to its focus
 * drawable with a transition, scales itself up and draws a focus cursor, and a click sound plays
 * through the shared SoundEffect. Blur reverses the switch and the scale.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.velrerel.kit.widget.DrawableSwitcher;
import com.velrerel.kit.widget.WLinearLayout;
import com.velrerel.kit.widget.internal.FocusableNode;
import com.velrerel.kit.widget.internal.FocusableNodeLifecycle;
import com.velrerel.kit.widget.internal.FocusableNodeManager;
import com.velrerel.kit.widget.internal.FocusableNodeManagerImpl;
import com.velrerel.wanba.ott.R;
import com.velrerel.wanba.ott.util.SoundEffect;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @Class BbNavBarButton
 * @Desp 导航栏按钮
 */
public class BbNavBarButton extends WLinearLayout implements FocusableNode, FocusableNodeLifecycle, Target {
    /**
     * Tracks this button's place in the focus-node tree; parentNode and rootNode read their
     * answers from it.
     */
    private FocusableNodeManager mManager = null;
    private Icon mIconView = null;
    private TextView mTxvTitle = null;

    public BbNavBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BbNavBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setFocusableInTouchMode(true);

        mManager = new FocusableNodeManagerImpl();

        // Index 0 holds the normal-state drawable and index 1 the focus-state one, matching the
        // state constants Icon uses to index them.
        Drawable[] drawables = new Drawable[2];
        CharSequence text = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BbNavBarButton);
        final int n = a.getIndexCount();
        // Only attributes actually set in XML are visited, so any that are missing stay null.
        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case R.styleable.BbNavBarButton_normalIcon:
                    // normal drawable
                    drawables[0] = a.getDrawable(index);
                    break;
                case R.styleable.BbNavBarButton_focusIcon:
                    // focus drawable
                    drawables[1] = a.getDrawable(index);
                    break;
                case R.styleable.BbNavBarButton_buttonTitle:
                    // title
                    text = a.getText(index);
                    break;
            }
        }
        a.recycle();

        // Without a focusIcon the focus state reuses the normal drawable, so the transition
        // switches between the same image.
        if (drawables[1] == null) {
            drawables[1] = drawables[0];
        }
        mIconView = new Icon(context);
        mIconView.normalDrawable(drawables[0]).focusDrawable(drawables[1]);
        Resources res = context.getResources();
        int iconW = res.getDimensionPixelSize(R.dimen.bb_nav_button_icon_width);
        int iconH = res.getDimensionPixelSize(R.dimen.bb_nav_button_icon_height);
        addView(mIconView, iconW, iconH);

        mTxvTitle = new TextView(context);
        // The dimension is read already converted to pixels, so the size is set in COMPLEX_UNIT_PX
        // to avoid scaling it a second time.
        mTxvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bb_nav_button_title));
        mTxvTitle.setTextColor(Color.WHITE);
        if (!TextUtils.isEmpty(text)) {
            mTxvTitle.setText(text);
        }
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin is 20 raw pixels and is not scaled by screen density.
        textLp.topMargin = 20;
        addView(mTxvTitle, textLp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window notice goes out before detaching, the reverse of the order used in
        // onAttachedToWindow.
        mManager.detacheFromWindow();
        mManager.detach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mManager.attach(this);
        mManager.attacheToWindow();
    }

    /**
     * The image arrives asynchronously in onBitmapLoaded because the button is the Picasso target;
     * failures and placeholders are ignored.
     */
    public void loadIcon(String path) {
        Picasso.with(getContext())
                .load(path)
                .into(this);
    }

    public void loadIcon(int resId) {
        Picasso
                .with(getContext())
                .load(resId)
                .into(this);
    }

    public void iconToFront() {
        mIconView.iconToFront();
    }

    public void setText(CharSequence text) {
        mTxvTitle.setText(text);
    }

    public void setText(int resId) {
        mTxvTitle.setText(resId);
    }

    /**
     * Returns the button so icon settings can be chained, for example clipCircle().offsetIcon(4,
     * 4).
     */
    public BbNavBarButton clipCircle(boolean clip) {
        mIconView.clipCircle(clip);
        return this;
    }

    public BbNavBarButton clipCircle() {
        return clipCircle(true);
    }

    public BbNavBarButton offsetIcon(int x, int y) {
        mIconView.offset(x, y);
        return this;
    }

    public BbNavBarButton scaleIcon(float x, float y) {
        mIconView.scale(x, y);
        return this;
    }

    @Override
    public FocusableNodeManager getManager() {
        return mManager;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public FocusableNode parentNode() {
        return mManager.getParentNode();
    }

    @Override
    public FocusableNode rootNode() {
        return mManager.getRootNode();
    }

    @Override
    public FocusableNodeLifecycle getLifecycle() {
        return this;
    }

    @Override
    public boolean onFocusableNodeKeyEvent(KeyEvent event) {
        // Returns false, so the button handles no keys itself.
        return false;
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFocus() {
        mIconView.focus();
        // Every focus plays the click sound; the first one loads the resource into the shared
        // pool.
        SoundEffect.getInstance(getContext()).play(R.raw.se_click);
    }

    @Override
    public void onBlur() {
        mIconView.blur();
    }

    @Override
    public Parcelable onSaveState() {
        return null;
    }

    @Override
    public void onRestoreState(Parcelable state) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (bitmap != null) {
            mIconView.icon(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    /**
     * Draws in layers. The state drawable, or the switcher's transition between the two state
     * drawables, fills the view first. Then the icon and the focus cursor follow in an order set
     * by iconToFront. A clipped icon is drawn by CircleImageView itself, and an unclipped one at
     * its own offset and scale.
     */
    private static class Icon extends CircleImageView {
        private static final int STATE_NORMAL = 0;
        private static final int STATE_FOCUS = 1;

        private Drawable[] mDrawables = null;
        private Drawable mFocusCursor = null;
        /**
         * Index into mDrawables: 0 for normal, 1 for focus.
         */
        private int mCurrentState = STATE_NORMAL;
        private boolean mIconToFront = false;
        private DrawableSwitcher mSwitcher = null;
        /**
         * Kept even while clipping, so that turning clipCircle on later can hand it to the image
         * view.
         */
        private Drawable mIcon = null;
        private boolean mClipCircle = false;
        private int mIconOffsetX = 0;
        private int mIconOffsetY = 0;
        private float mIconScaleX = 1.f;
        private float mIconScaleY = 1.f;

        public Icon(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            mSwitcher = new DrawableSwitcher();
            mSwitcher.attachToView(this);
            mDrawables = new Drawable[2];
            mFocusCursor = context.getResources().getDrawable(R.drawable.yuanxing_yuanguang);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int vw = getMeasuredWidth();
            final int vh = getMeasuredHeight();

            final boolean focusing = mCurrentState == STATE_FOCUS;

            // While a switch is running the switcher draws the transition; otherwise the current
            // state's drawable is stretched over the whole view.
            if (mSwitcher.isSwitching()) {
                mSwitcher.draw(canvas);
            } else {
                Drawable d = mDrawables[mCurrentState];
                if (d != null) {
                    d.setBounds(0, 0, vw, vh);
                    d.draw(canvas);
                }
            }

            // With iconToFront the cursor is drawn first so the icon covers it; otherwise the
            // cursor lies over the icon.
            if (mIconToFront) {
                if (focusing) {
                    drawFocusCursor(canvas);
                }
                if (mClipCircle) {
                    // CircleImageView draws the drawable given to it through setImageDrawable,
                    // cropped to a circle.
                    super.onDraw(canvas);
                } else {
                    drawIcon(canvas);
                }
            } else {
                if (mClipCircle) {
                    super.onDraw(canvas);
                } else {
                    drawIcon(canvas);
                }
                if (focusing) {
                    drawFocusCursor(canvas);
                }
            }
        }

        private void drawIcon(Canvas canvas) {
            if (mIcon != null) {
                // Example: a 64x64 icon with scale 1.5 and offset (10, 5) gets bounds 10, 5, 106,
                // 101; the cast truncates any fraction.
                int dw = (int) (mIcon.getIntrinsicWidth() * mIconScaleX);
                int dh = (int) (mIcon.getIntrinsicHeight() * mIconScaleY);
                int l = mIconOffsetX;
                int t = mIconOffsetY;
                mIcon.setBounds(l, t, l + dw, t + dh);
                mIcon.draw(canvas);
            }
        }

        private void drawFocusCursor(Canvas canvas) {
            final int vw = getMeasuredWidth();
            final int vh = getMeasuredHeight();
            Drawable cursor = mFocusCursor;
            Drawable drawable = mDrawables[mCurrentState];
            // The cursor is centred using the difference between the state drawable's intrinsic
            // size and the cursor's own, for example 120 and 160 give -20. The bounds then reach
            // 20 px past each edge of the view. Without a drawable for the current state, as for a
            // button whose icon only comes from loadIcon, the cursor takes the view's bounds.
            int offsetW = drawable == null ? 0 : (drawable.getIntrinsicWidth() - cursor.getIntrinsicWidth()) / 2;
            int offsetH = drawable == null ? 0 : (drawable.getIntrinsicHeight() - cursor.getIntrinsicHeight()) / 2;
            cursor.setBounds(offsetW, offsetH, vw - offsetW, vh - offsetH);
            cursor.draw(canvas);
        }

        Icon focusDrawable(Drawable fd) {
            mDrawables[STATE_FOCUS] = fd;
            return this;
        }

        Icon normalDrawable(Drawable nd) {
            mDrawables[STATE_NORMAL] = nd;
            return this;
        }

        Icon icon(Drawable ic) {
            mIcon = ic;
            // A clipped icon goes to the image view, relying on setImageDrawable to redraw; an
            // unclipped one is only stored and later drawn by drawIcon.
            if (mClipCircle) {
                super.setImageDrawable(ic);
            } else {
                postInvalidate();
            }
            return this;
        }

        Icon icon(Bitmap bitmap) {
            return icon(new BitmapDrawable(bitmap));
        }

        Icon clipCircle(boolean clip) {
            // Turning clipping off leaves the drawable in the image view, but onDraw then skips
            // super.onDraw, so only a redraw is posted.
            if (clip != mClipCircle) {
                mClipCircle = clip;
                boolean invalidated = false;
                if (mClipCircle && mIcon != null) {
                    super.setImageDrawable(mIcon);
                    invalidated = true;
                }
                if (!invalidated) {
                    postInvalidate();
                }
            }
            return this;
        }

        Icon offset(int x, int y) {
            if (mIconOffsetX != x || mIconOffsetY != y) {
                mIconOffsetX = x;
                mIconOffsetY = y;
                postInvalidate();
            }
            return this;
        }

        Icon scale(float x, float y) {
            if (mIconScaleX != x || mIconScaleY != y) {
                mIconScaleX = x;
                mIconScaleY = y;
                postInvalidate();
            }
            return this;
        }

        Icon clipCircle() {
            return clipCircle(true);
        }

        void iconToFront() {
            mIconToFront = true;
            postInvalidate();
        }

        void focus() {
            // A repeated focus only redraws, so the switch and the 1.2x scale-up run once per
            // change of state.
            if (mCurrentState == STATE_FOCUS) {
                postInvalidate();
            } else {
                mCurrentState = STATE_FOCUS;
                mSwitcher.switchDrawable(mDrawables[STATE_NORMAL], mDrawables[mCurrentState]);
                // The animation scales the whole Icon view, so the background and the cursor grow
                // along with the icon.
                animate().scaleX(1.2f).scaleY(1.2f).start();
            }
        }

        void blur() {
            if (mCurrentState == STATE_NORMAL) {
                postInvalidate();
            } else {
                mCurrentState = STATE_NORMAL;
                // Mirrors focus: switches from the focus drawable back to the normal one and
                // animates the scale back to 1.
                mSwitcher.switchDrawable(mDrawables[STATE_FOCUS], mDrawables[mCurrentState]);
                animate().scaleX(1.f).scaleY(1.f).start();
            }
        }
    }
}
