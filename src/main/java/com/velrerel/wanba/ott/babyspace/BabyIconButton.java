/*
 * Icon button that adds a scale animation to HaloIconButton's focus handling. It grows to 110% on
 * focus and returns to normal size on blur.
 */
package com.velrerel.wanba.ott.babyspace;

import android.content.Context;
import android.util.AttributeSet;

import com.velrerel.wanba.ott.view.HaloIconButton;

public class BabyIconButton extends HaloIconButton {
  public BabyIconButton(Context context) {
    super(context);
  }

  public BabyIconButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BabyIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onFocus() {
    super.onFocus();
    // Runs after the base focus handling, and its scale targets are absolute, so repeated focus
    // events never compound.
    animate().scaleX(1.1F).scaleY(1.1F).start();
  }

  @Override public void onBlur() {
    super.onBlur();
    animate().scaleX(1.0F).scaleY(1.0F).start();
  }
}
