package com.gartetor.ui;

import android.content.Intent;

/**
 * A screen to start, with the animations to play: kept while a login comes first.
 */
public class IntentEntry {
	private final Intent intent;
	private final int enterAnim;
	private final int exitAnim;

	public IntentEntry(Intent intent, int enterAnim, int exitAnim) {
		this.intent = intent;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}
}
