package com.gartetor.messagecenter;

import android.view.View;

/**
 * A tap on a tab shows its category's page.
 */
class TabItemClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;
	final int index;

	TabItemClickListener(MessageCenterActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
