package com.velrerel.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: the
 * screen's background image, loaded from a URL and filling the view (unblurred).
 */
public class WFogView extends ImageView {
  public WFogView(Context context) {
    super(context);
  }

  public WFogView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WFogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void load(String url) {
    setScaleType(ScaleType.CENTER_CROP);
    if (url != null && !url.isEmpty()) {
      Picasso.with(getContext()).load(url).into(this);
    }
  }
}
