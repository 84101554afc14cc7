package com.velrerel.kit.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the maker's widget kit (com.velrerel.kit.widget), which can't be had: a 300 ms
 * cross-fade from one drawable to another in its host view. With a scale set, the drawables keep
 * their intrinsic size times it, centred; without, they fill the view.
 */
public class DrawableSwitcher implements ValueAnimator.AnimatorUpdateListener {
  private View mHost;
  private SwitcherCallback mCallback;
  private float mScale;
  private Drawable mFrom;
  private Drawable mTo;
  private float mProgress;
  private ValueAnimator mAnimator;

  public void attachToView(View host) {
    mHost = host;
  }

  public void setCallback(SwitcherCallback callback) {
    mCallback = callback;
  }

  public void setScale(float scale) {
    mScale = scale;
  }

  public boolean isSwitching() {
    return mAnimator != null && mAnimator.isRunning();
  }

  public void switchDrawable(Drawable from, Drawable to) {
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    mFrom = from;
    mTo = to;
    mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
    mAnimator.addUpdateListener(this);
    mAnimator.start();
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    mProgress = (Float) animation.getAnimatedValue();
    if (mHost != null) {
      mHost.invalidate();
    }
    if (mProgress >= 1f && mCallback != null) {
      mCallback.switchFinish();
    }
  }

  public void draw(Canvas canvas) {
    draw(canvas, mFrom, 1f - mProgress);
    draw(canvas, mTo, mProgress);
  }

  private void draw(Canvas canvas, Drawable d, float alpha) {
    if (d == null || mHost == null) {
      return;
    }
    int vw = mHost.getMeasuredWidth();
    int vh = mHost.getMeasuredHeight();
    int dw = mScale > 0 ? (int) (d.getIntrinsicWidth() * mScale) : vw;
    int dh = mScale > 0 ? (int) (d.getIntrinsicHeight() * mScale) : vh;
    d.setBounds((vw - dw) / 2, (vh - dh) / 2, (vw + dw) / 2, (vh + dh) / 2);
    d.setAlpha((int) (255 * alpha));
    d.draw(canvas);
    d.setAlpha(255);
  }

  public interface SwitcherCallback {
    void switchFinish();
  }
}
