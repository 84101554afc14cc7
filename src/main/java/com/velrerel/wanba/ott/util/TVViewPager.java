package com.velrerel.wanba.ott.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the TV screens, paged by the remote's LEFT and RIGHT.
 */
public class TVViewPager extends ViewPager {

    public TVViewPager(Context context) {
        super(context);
    }

    public TVViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
