/*
 * Animation listener that keeps a GestureViewFlipper's scroll state in step with a flip animation:
 * state 2 when the animation starts and 0 when it ends; repeats change nothing.
 */
package com.gartetor.widget;

import android.view.animation.Animation;

class FlipperAnimationListener implements Animation.AnimationListener {

	final GestureViewFlipper flipper ;
	
	FlipperAnimationListener(GestureViewFlipper flipper){
		this.flipper = flipper ;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		flipper.setScrollState(2) ;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		flipper.setScrollState(0) ;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
