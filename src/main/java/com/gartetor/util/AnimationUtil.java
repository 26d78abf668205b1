package com.gartetor.util;

import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	/** Plays the animation resource on the view. */
	public static void startAnimation(View view, int animRes) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
	}
}
