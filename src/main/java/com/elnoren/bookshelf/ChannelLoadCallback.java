package com.elnoren.bookshelf;

import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.core.BaseActivity;

/**
 * Base of the shelf screen: injected fields, and views looked up in the screen or in an inflated
 * layout.
 */
public abstract class ChannelLoadCallback extends BaseActivity {

	/** Looks the screen's views up into fields; the screen calls it once its layout is set. */
	protected void injectViews() {
	}

	public View view(View parent, int id) {
		return parent.findViewById(id);
	}

	/** Inflates a layout without attaching it. */
	public View create(int layout) {
		return LayoutInflater.from(this).inflate(layout, null);
	}
}
