/*
 * Gallery item that inflates an image layout and loads a remote image into it with Picasso. It
 * scales itself up to 120% when the WFrameLayout resume callback fires and back to 100% on pause.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velrerel.kit.widget.WFrameLayout;
import com.velrerel.wanba.ott.R;

public class GalleryItemActivityView extends WFrameLayout {
  private ImageView mImgActivityImage = null;

  public GalleryItemActivityView(Context context) {
    super(context);
    init(context);
  }

  public GalleryItemActivityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public GalleryItemActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.gallery_item_activity_view, this, true);
    mImgActivityImage = (ImageView) findViewById(R.id.baby_gallery_item_activity_img);
  }

  @Override public void onResume() {
    super.onResume();

    // The scale target is absolute, so repeated resume calls never stack.
    animate().scaleX(1.2F).scaleY(1.2F).start();
  }

  @Override public void onPause() {
    super.onPause();

    animate().scaleX(1.0F).scaleY(1.0F).start();
  }

  public void loadImage(String url) {
    // fit() resizes the image to the ImageView's measured bounds and waits for layout before
    // loading.
    Picasso.with(getContext()).load(url).fit().into(mImgActivityImage);
  }
}
