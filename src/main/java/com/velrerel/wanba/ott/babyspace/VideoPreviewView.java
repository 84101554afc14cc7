/*
 * Video preview page showing a cover image loaded from the delegate's URL, and clicking the cover
 * reports the position to the delegate. Show-more and hide-more animate the cover's parent view
 * rather than the cover itself. Like the photo page, they notify the delegate at the start and end
 * of each animation.
 */
package com.velrerel.wanba.ott.babyspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velrerel.wanba.ott.R;

public class VideoPreviewView extends AbsBabyPreviewView {
  private ImageView mImgCover = null;

  public VideoPreviewView(Context context) {
    super(context);

    LayoutInflater.from(context).inflate(R.layout.babyspace_video_preview, this, true);
    mImgCover = (ImageView) findViewById(R.id.baby_video_cover);

    mImgCover.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getDelegate() != null) {
          getDelegate().clickView(getPosition());
        }
      }
    });
  }

  @Override public void onLoadPreviewImage(String url) {
    Picasso.with(getContext()).load(url).into(mImgCover);
  }

  /**
   * translationYBy is relative, so each call moves the parent another 50 px up; it balances only
   * when each show is matched by one hide.
   */
  @Override public void onShowMore() {
    ((View) mImgCover.getParent()).animate().scaleY(0.8F).scaleX(0.8F).translationYBy(-50F)
        .setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        if (getDelegate() != null) {
          getDelegate().prepareShowMore(getPosition());
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (getDelegate() != null) {
          getDelegate().showMoreCompletion(getPosition());
        }
      }
    }).start();
  }

  /**
   * Returns the parent to an absolute scale of 1.0 and moves it 50 px back down, undoing one
   * show-more.
   */
  @Override public void onHideMore() {
    ((View) mImgCover.getParent()).animate().scaleY(1.0F).scaleX(1.0F).translationYBy(50F)
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationStart(Animator animation) {
            if (getDelegate() != null) {
              getDelegate().prepareHideMore(getPosition());
            }
          }

          @Override public void onAnimationEnd(Animator animation) {
            if (getDelegate() != null) {
              getDelegate().hideMoreCompletion(getPosition());
            }
          }
        }).start();
  }

  @Override public void getPreviewVisibleRect(Rect outRect) {
    // Measures the cover itself, not the animated parent, in screen coordinates.
    mImgCover.getGlobalVisibleRect(outRect);
  }
}
