package com.gartetor.widget;

/** Told when a view's closing animation has ended. */
public interface OnFinishListener {
	void onFinish();
}
