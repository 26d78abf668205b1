/*
 * Callback for a row tapped outside edit mode, given by position.
 */
package com.gartetor.ui;

public interface OnChannelActionListener {
	void onChannelAction(int position, boolean fromTouch);
}
