package com.gartetor.beautifullib;

import android.widget.PopupWindow;

/**
 * Hides the photo mask when the photo source popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final UploadFragment fragment;

	PopupDismissListener(UploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.setMaskVisible(false);
	}
}
