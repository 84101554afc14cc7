/*
 * Static helpers that start property animations on Android views: a two-view carousel that nudges
 * both views 30px left or right, 45° rotation steps, an endless alpha blink, endless vertical
 * bounces, scaling up and down, fades, and a repeating diagonal translate. All state lives in
 * public static fields (cached widths, position buffers, current animators, rotation angles and
 * direction), so every caller shares one carousel and one rotation state. The carousel methods
 * read screen positions. When one view has fully left the leading edge, they first jump it behind
 * the other with a 0ms animator and slide both from that animator's end callback. The blink and
 * bounce loops chain their legs through onAnimationEnd, each leg starting the next.
 */
package com.velrerel.wanba.ott.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 类EncapsulationAnimator.java的实现描述：项目中动画的封装
 * 
 */
public class EncapsulationAnimator {

	/**
	 * Last animators started by the carousel methods: animator1 and animator2 hold the 30px slides
	 * of view1 and view2, animator3 the 0ms jump, and later calls overwrite them.
	 */
	public static ObjectAnimator animator1 = null;
	public static ObjectAnimator animator2 = null;
	public static ObjectAnimator animator3 = null;
	/**
	 * Widths are measured on the first carousel call and reused afterwards; they are read again
	 * only while either is still 0, for example when a view had not been measured yet.
	 */
	public static int view1Width = 0;
	public static int view2Width = 0;
	/**
	 * Shared screen-coordinate buffers filled by getLocationOnScreen, with index 0 as x; both
	 * carousel methods and their end callbacks overwrite them.
	 */
	public static int[] position1 = new int[2];
	public static int[] position2 = new int[2];

	/**
	 * 循环滚动的view左移动画,当view1滚动时，view2接入动画，保证两个view的无缝滚动和轮换
	 * 
	 * @param view1
	 *            当前显示的view
	 * @param view2
	 *            待轮换的view
	 */
	public static void setAnimatorLeft(final View view1, final View view2) {

		if (view1Width == 0 || view2Width == 0) {
			view1Width = view1.getMeasuredWidth();
			view2Width = view2.getMeasuredWidth();
		}
		view1.getLocationOnScreen(position1);
		view2.getLocationOnScreen(position2);
		// view1 is wholly past the left edge and sits left of view2. Example: both 800 wide, view1
		// at -800 and view2 at 0 gives -800 + 800 = 0 <= 0, so view1 jumps to 0 + 800 = 800, just
		// right of view2.
		if ((position1[0] + view1Width) <= 0 && position1[0] < position2[0]) {
			animator3 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
					(position2[0] + view2Width) });
			animator3.setDuration(0);
			animator3.start();

			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					// Positions are read again after the jump so both slides start from where the
					// views now are.
					view1.getLocationOnScreen(position1);
					view2.getLocationOnScreen(position2);

					// Each slide moves its view 30px left over 500ms, and both run together so the
					// gap between the views stays the same.
					animator1 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
							(position1[0] - 30) });
					animator1.setDuration(500);
					animator1.start();

					animator2 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
							(position2[0] - 30) });
					animator2.setDuration(500);
					animator2.start();
					super.onAnimationEnd(animation);
				}
			});
		} else if ((position2[0] + view2Width) <= 0 && position2[0] < position1[0]) {
			animator3 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
					(position1[0] + view1Width) });
			animator3.setDuration(0);
			animator3.start();
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					view1.getLocationOnScreen(position1);
					view2.getLocationOnScreen(position2);

					animator1 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
							(position1[0] - 30) });
					animator1.setDuration(500);
					animator1.start();

					animator2 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
							(position2[0] - 30) });
					animator2.setDuration(500);
					animator2.start();
					super.onAnimationEnd(animation);
				}
			});
		} else {

			// Neither view is wholly off the left edge, so both slide 30px left at once with no
			// jump.
			animator1 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
					(position1[0] - 30) });
			animator1.setDuration(500);
			animator1.start();

			animator2 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
					(position2[0] - 30) });
			animator2.setDuration(500);
			animator2.start();
		}
	}

	/**
	 * 循环滚动的view右移动画,当view1滚动时，view2接入动画，保证两个view的无缝滚动和轮换
	 * 
	 * @param view1
	 * @param view2
	 */
	public static void setAnimatorRight(final View view1, final View view2, int screenWidth) {

		// Uses the same cached widths as setAnimatorLeft; screenWidth is the right edge the views
		// are tested against.
		if (view1Width == 0 || view2Width == 0) {
			view1Width = view1.getMeasuredWidth();
			view2Width = view2.getMeasuredWidth();
		}
		view1.getLocationOnScreen(position1);
		view2.getLocationOnScreen(position2);

		// view1 reaches or passes the right edge while view2 is further right, so view2 jumps to
		// just before view1's left edge. Example: screenWidth 1280, view1 at 600 and view2 at 1400,
		// both 800 wide: view1 ends at 1400 >= 1280, so view2 moves to 600 - 800 = -200.
		if ((position1[0] + view1Width) >= screenWidth && position1[0] < position2[0]) {
			animator3 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
					(position1[0] - view2Width) });
			animator3.setDuration(0);
			animator3.start();
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view1.getLocationOnScreen(position1);
					view2.getLocationOnScreen(position2);

					animator1 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
							(position1[0] + 30) });
					animator1.setDuration(500);
					animator1.start();

					animator2 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
							(position2[0] + 30) });
					animator2.setDuration(500);
					animator2.start();
					super.onAnimationEnd(animation);
				}
			});
		} else if ((position2[0] + view2Width) >= screenWidth && position2[0] < position1[0]) {
			animator3 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
					(position2[0] - view1Width) });
			animator3.setDuration(0);
			animator3.start();
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view1.getLocationOnScreen(position1);
					view2.getLocationOnScreen(position2);

					animator1 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
							(position1[0] + 30) });
					animator1.setDuration(500);
					animator1.start();

					animator2 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
							(position2[0] + 30) });
					animator2.setDuration(500);
					animator2.start();
					super.onAnimationEnd(animation);
				}
			});
		} else {
			// Neither view has reached the right edge, so both slide 30px right at once.
			animator1 = ObjectAnimator.ofFloat(view1, "x", new float[] { position1[0],
					(position1[0] + 30) });
			animator1.setDuration(500);
			animator1.start();

			animator2 = ObjectAnimator.ofFloat(view2, "x", new float[] { position2[0],
					(position2[0] + 30) });
			animator2.setDuration(500);
			animator2.start();
		}

	}

	/**
	 * angle1 to angle2 is the 45° span the next rotation plays, and IS_RIGHT records whether the
	 * last call was rotationRight; from -45/0 the first right call advances to 0/45.
	 */
	public static float angle1 = -45f;
	public static float angle2 = 0f;
	public static boolean IS_RIGHT = true;

	/**
	 * 对象右旋转45
	 * 
	 * @param object
	 */
	public static void rotationRight(View object) {
		// The span advances only when the previous call was also right, so after a left turn the
		// same span is replayed forwards to undo it. Example: spans go 0/45, then 45/90; once
		// angle1 is 315 the next step would reach 360, so the span resets to 0/45.
		if (IS_RIGHT == true) {
			if ((angle1 + 45) < 360f) {
				angle1 = angle1 + 45;
				angle2 = angle2 + 45;
			} else {
				angle1 = 0f;
				angle2 = 45f;
			}
		}
		IS_RIGHT = true;
		ObjectAnimator.ofFloat(object, "rotation", new float[] { angle1, angle2 }).setDuration(500).start();
	}

	/**
	 * 对象左旋转45
	 * 
	 * @param object
	 */
	public static void rotationLeft(View object) {
		// After a right turn the span is left as is and played backwards, for example 45 to 0;
		// consecutive left calls then step back by 45. When angle1 - 45 would reach -360, the span
		// resets to 0/45 and animates 45 to 0.
		if (IS_RIGHT == false) {
			if ((angle1 - 45) > -360f) {
				angle1 = angle1 - 45;
				angle2 = angle2 - 45;
			} else {
				angle1 = 0f;
				angle2 = 45f;
			}
		}
		IS_RIGHT = false;
		ObjectAnimator.ofFloat(object, "rotation", new float[] { angle2, angle1 }).setDuration(500).start();
	}

	/**
	 * 闪烁动画，透明度变化
	 * 
	 * @param view
	 */
	public static void twinkleAnimation(final View view) {
		// Starts with the fade-out leg; the two legs then alternate every 800ms.
		twinkleAnimationData1(view);

	}

	/**
	 * 闪烁动画，透明度变化
	 * 
	 * @param view
	 */
	public static void twinkleAnimationData1(final View view) {
		// Fades from full to 20% opacity; its end starts twinkleAnimationData2, which fades back
		// and calls this method again.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 1f, 0.2f });
		animator.setDuration(800);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				twinkleAnimationData2(view);
				super.onAnimationEnd(animation);

			}
		});

	}

	/**
	 * 闪烁动画，透明度变化
	 * 
	 * @param view
	 */
	public static void twinkleAnimationData2(final View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0.2f, 1f });
		animator.setDuration(800);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				twinkleAnimationData1(view);
				super.onAnimationEnd(animation);

			}
		});

	}

	public static int[] positionShake = new int[2];

	public static void shakeAnimationDown(final View view) {

		ShakeAnimationDataDown2(view);

	}

	/**
	 * 上下摇动动画
	 * 
	 * @param view
	 */
	public static void ShakeAnimationDataDown1(final View view) {
		view.getLocationOnScreen(positionShake);
		int top = view.getTop();
		Log.e("positionShake1", positionShake[1] + "");
		// Sets y absolutely from the view's layout top, from 20px above it to 20px below over
		// 1000ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", new float[] { top - 20, top + 20 });
		animator.setDuration(1000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hands over to the ShakeAnimationData1/2 pair, so the getTop() legs run once each
				// and the bounce then continues from where the view stands.
				ShakeAnimationData2(view);
				super.onAnimationEnd(animation);

			}
		});

	}

	/**
	 * 上下摇动动画
	 * 
	 * @param view
	 */
	public static void ShakeAnimationDataDown2(final View view) {
		view.getLocationOnScreen(positionShake);
		int top = view.getTop();
		Log.e("positionShake2", positionShake[1] + "");
		// Moves y from 20px below the layout top to 20px above; its end starts
		// ShakeAnimationDataDown1.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", new float[] { top + 20, top - 20 });
		animator.setDuration(1000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ShakeAnimationDataDown1(view);
				super.onAnimationEnd(animation);

			}
		});

	}

	/**
	 * 上下摇动动画
	 * 
	 * @param view
	 */
	public static void shakeAnimation(final View view) {
		// Starts with the upward leg, so a view at translationY 0 goes to -20, back to 0, to -20
		// again and so on.
		ShakeAnimationData2(view);

	}

	/**
	 * 上下摇动动画
	 * 
	 * @param view
	 */
	public static void ShakeAnimationData1(final View view) {
		// Each leg starts from the view's current offset from its laid-out place, so every move is
		// relative to where the previous leg ended: Data1 moves 20px down, Data2 moves 20px up.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[] { view.getTranslationY(), view.getTranslationY() + 20 });
		animator.setDuration(1000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ShakeAnimationData2(view);
				super.onAnimationEnd(animation);

			}
		});

	}

	/**
	 * 上下摇动动画
	 * 
	 * @param view
	 */
	public static void ShakeAnimationData2(final View view) {
		// Moves 20px up from the current translationY; its end starts ShakeAnimationData1 to move
		// back down.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[] { view.getTranslationY(), view.getTranslationY() - 20 });
		animator.setDuration(1000);
		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ShakeAnimationData1(view);
				super.onAnimationEnd(animation);

			}
		});

	}

	/**
	 * 扩大动画
	 * 
	 * @param view
	 * @param scale
	 *            扩大的比率
	 */
	public static void enlargeAnimator(View view, float scale) {
		// Both axes scale together from 1.0 to scale over 300ms; narrowAnimator plays the reverse
		// span.
		ObjectAnimator.ofFloat(view, "scaleX", new float[] { 1.0f, scale }).setDuration(300).start();
		ObjectAnimator.ofFloat(view, "scaleY", new float[] { 1.0f, scale }).setDuration(300).start();
	}

	/**
	 * 缩小动画
	 * 
	 * @param view
	 * @param scale
	 *            缩小的比例
	 */
	public static void narrowAnimator(View view, float scale) {
		// The first frame sets the scale to the given value, so this animates back to normal size
		// from that value whatever the view's scale was before.
		ObjectAnimator.ofFloat(view, "scaleX", new float[] { scale, 1.0f }).setDuration(300).start();
		ObjectAnimator.ofFloat(view, "scaleY", new float[] { scale, 1.0f }).setDuration(300).start();
	}

	/**
	 * 流星动画
	 * 
	 * @param view
	 */
	public static void liuxing(final View view) {
		int[] position = new int[2];
		view.getLocationOnScreen(position);
		// TranslateAnimation takes pixel offsets from the view's own position. The screen x and y
		// are passed as the start offsets, so the view is drawn shifted by them and travels a
		// further 1000px right and 800px down over 3 seconds.
		Animation anim = new TranslateAnimation(position[0], position[0] + 1000, position[1], position[1] + 800);
		anim.setDuration(3000);
		// Integer.MAX_VALUE repeats keep it running without end.
		anim.setRepeatCount(Integer.MAX_VALUE);
		view.setAnimation(anim);
	}

	/**
	 * 渐隐动画
	 * 
	 * @param view
	 */
	public static void disappearAnimation(View view) {
		// Always starts at full opacity, whatever the view's current alpha, and ends fully
		// transparent after 300ms.
		ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0f, 0f }).setDuration(300).start();
	}

	/**
	 * 渐现动画
	 * 
	 * @param view
	 */
	public static void appearAnimation(View view) {
		ObjectAnimator.ofFloat(view, "alpha", new float[] { 0.0f, 1f }).setDuration(300).start();
	}

}
