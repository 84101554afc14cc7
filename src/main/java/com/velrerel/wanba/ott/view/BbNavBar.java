package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrerel.kit.widget.WLinearLayout;

/**
 * The main screen's nav bar: a row of BbNavBarButton children from the layout. Child 0 is the
 * activity entry (shown only while a campaign runs), the last one the personal centre, which
 * carries the user's photo. A click on a child is reported with its index.
 */
public class BbNavBar extends WLinearLayout {
    private OnClickNavButtonListener mListener;

    public BbNavBar(Context context) {
        super(context);
    }

    public BbNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickNavButton(BbNavBar.this, position, v);
                    }
                }
            });
        }
    }

    public void setOnClickNavButtonListener(OnClickNavButtonListener l) {
        mListener = l;
    }

    private BbNavBarButton buttonAt(int index) {
        return (BbNavBarButton) getChildAt(index);
    }

    public void loadUserPhoto(String url) {
        BbNavBarButton me = buttonAt(getChildCount() - 1);
        me.clipCircle();
        me.loadIcon(url);
    }

    public void showActivityEntry() {
        buttonAt(0).setVisibility(View.VISIBLE);
    }

    public void hideActivityEntry() {
        buttonAt(0).setVisibility(View.GONE);
    }

    public BbNavBar setActivityIcon(int res) {
        buttonAt(0).loadIcon(res);
        return this;
    }

    public BbNavBar setButtonTitleAt(String title, int index) {
        buttonAt(index).setText(title);
        return this;
    }

    public interface OnClickNavButtonListener {
        void onClickNavButton(ViewGroup parent, int position, View view);
    }
}
