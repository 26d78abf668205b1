/*
 * Handles pull gestures for a MessageCenterFragment and reads and writes the fragment's fields
 * directly. A refresh reloads page 1 and marks the fragment as loading. Load-more works out the
 * next page from how many messages are already held. Each gesture disables the opposite one before
 * fetching.
 */
package com.gartetor.messagecenter;

import android.widget.TextView;

import com.gartetor.widget.PullListener;

class ListPullListener implements PullListener {

	final MessageCenterFragment fragment;
	
	ListPullListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		fragment.listView.setPullLoadEnable(false);
		fragment.isLoading = true;
		fragment.currentPage = 1;
		fragment.fetchPage(fragment.currentPage);
	}

	@Override
	public void onLoadMore() {
		fragment.listView.setPullRefreshEnable(false);
		// 每页 20 条，按已加载条数计算下一页
		if (fragment.messages != null && !fragment.messages.isEmpty()) {
			// For example, 40 loaded messages give page 3, and 45 also give page 3 because the
			// integer division truncates.
			fragment.currentPage = fragment.messages.size() / 20 + 1;
		} else {
			fragment.currentPage = 1;
		}
		fragment.fetchPage(fragment.currentPage);
	}
	
	@Override
	public void applyEmptyText(TextView tvInfo) {
		tvInfo.setText(fragment.getRefreshTimeText());
	}

	
}
