/*
 * Callback given the size of the selected set after each change.
 */
package com.gartetor.ui;

public interface OnSelectionChangedListener {
	void onSelectionCountChanged(int count);
}
