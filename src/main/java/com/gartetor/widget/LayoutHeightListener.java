package com.gartetor.widget;

import android.view.ViewTreeObserver;

class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ExtListView listView ;

	LayoutHeightListener(ExtListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		listView.headerHeight = listView.headerContent.getHeight();
		// Until the list has an adapter its header is not laid out: wait for its height.
		if (listView.headerHeight > 0) {
			listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
