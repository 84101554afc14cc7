/*
 * Container that inflates the weixin_touxiang layout into itself from either constructor, so it
 * can be created in code or declared in XML, and adds no other behavior.
 */
package com.velrerel.wanba.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velrerel.wanba.ott.R;

public class WeinxinTouxiang extends RelativeLayout {


    public WeinxinTouxiang(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.weixin_touxiang, this, true);

    }

    public WeinxinTouxiang(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.weixin_touxiang, this, true);
    }

}
