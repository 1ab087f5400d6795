/*
 * Builds the slide animations used to switch screens. Every factory goes through slide, which
 * moves a view by whole parent widths or heights: -1.0 starts one parent width to the left, and
 * 1.0 ends one width to the right. Each call returns a new Animation, so an incoming view and an
 * outgoing view can animate at the same time.
 */
package info.androidx.buylistf;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 画面切替用のスライドアニメーション（親ビュー基準）
 */
public class AnimationHelper {
	private static final int DURATION = 300;

	/**
	 * Offsets are fractions of the parent's size. The accelerating interpolator starts the move
	 * slowly and finishes it fast over DURATION milliseconds.
	 */
	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f, 0.0f, 0.0f);
	}

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f, 0.0f, 0.0f);
	}

	public static Animation inFromBottomAnimation() {
		return slide(0.0f, 0.0f, 1.0f, 0.0f);
	}

	public static Animation outToUpAnimation() {
		return slide(0.0f, 0.0f, 0.0f, -1.0f);
	}

	public static Animation inFromUpAnimation() {
		return slide(0.0f, 0.0f, -1.0f, 0.0f);
	}

	public static Animation outToBottomAnimation() {
		return slide(0.0f, 0.0f, 0.0f, 1.0f);
	}
}
