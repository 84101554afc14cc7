/*
 * Photo preview page that loads the delegate's URL into its ImageView and animates only that image
 * for show-more and hide-more. Showing more lifts the photo 50 px and shrinks it to 70%, and
 * hiding reverses both. Each animation reports its start and its end to the delegate with the
 * current position.
 */
package com.velrerel.wanba.ott.babyspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velrerel.wanba.ott.R;

public class PhotoPreviewView extends AbsBabyPreviewView {
  private ImageView mImgPhoto = null;

  public PhotoPreviewView(Context context) {
    super(context);

    LayoutInflater.from(context).inflate(R.layout.babyspace_photo_preview, this, true);
    mImgPhoto = (ImageView) findViewById(R.id.baby_photo_view);
  }

  @Override public void onLoadPreviewImage(String url) {
    Picasso.with(getContext()).load(url).into(mImgPhoto);
  }

  @Override public void onShowMore() {
    // Explicit start values make each run begin at 0 px and scale 1, even if an earlier animation
    // was cut short.
    PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0F, -50F);
    PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1F, 0.7F);
    PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1F, 0.7F);

    // Only the ImageView moves while the frame keeps its place, so getPreviewVisibleRect measures
    // the image.
    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mImgPhoto, ty, sx, sy);
    // The overshoot briefly carries values past their targets, for example scale slightly below
    // 0.7, before they settle.
    anim.setInterpolator(new OvershootInterpolator());
    anim.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        if (getDelegate() != null) {
          getDelegate().prepareShowMore(getPosition());
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (getDelegate() != null) {
          getDelegate().showMoreCompletion(getPosition());
        }
        // A new animator is built on every call, so removing its listeners at the end only drops
        // the delegate callbacks.
        animation.removeAllListeners();
      }
    });
    anim.start();
  }

  @Override public void onHideMore() {
    // Starts from the shown-more values, taking the photo from -50 px and 0.7 scale back to rest.
    PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -50F, 0F);
    PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.7F, 1.0F);
    PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.7F, 1.0F);

    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mImgPhoto, ty, sx, sy);
    anim.setInterpolator(new OvershootInterpolator());
    anim.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        if (getDelegate() != null) {
          getDelegate().prepareHideMore(getPosition());
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (getDelegate() != null) {
          getDelegate().hideMoreCompletion(getPosition());
        }
        animation.removeAllListeners();
      }
    });
    anim.start();
  }

  @Override public void getPreviewVisibleRect(Rect outRect) {
    // Fills outRect, in screen coordinates, with the visible part of the photo, which is smaller
    // after show-more.
    mImgPhoto.getGlobalVisibleRect(outRect);
  }
}
