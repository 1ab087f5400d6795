/*
 * Constants shared across the app: one-letter yes, no and unset flags, and eight slide animations
 * built once from AnimationHelper when the class is first loaded.
 */
package info.androidx.buylistf.util;

import android.view.animation.Animation;

import info.androidx.buylistf.AnimationHelper;

public class Kubun {

	//yes
	public static final String YESNO_YES = "Y";
	//no
	public static final String YESNO_NO = "N";
	//unset
	public static final String YESNO_UN = "U";

	/**
	 * Each field is a single shared Animation instance, so every caller that uses it gets the same
	 * object with the same settings.
	 */
	public final static Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
	public final static Animation outToRight = AnimationHelper.outToRightAnimation();
	public final static Animation inFromRight = AnimationHelper.inFromRightAnimation();
	public final static Animation outToLeft = AnimationHelper.outToLeftAnimation();

	public final static Animation inFromBottom = AnimationHelper.inFromBottomAnimation();
	public final static Animation outToUp = AnimationHelper.outToUpAnimation();

	public final static Animation inFromUp = AnimationHelper.inFromUpAnimation();
	public final static Animation outToBottom = AnimationHelper.outToBottomAnimation();
}
