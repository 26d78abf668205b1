/*
 * Applies the outcome of a category load to MessageCenterActivity's fields and views. On success
 * it rewrites the stored categories and tabs only when the list differs, then registers the shown
 * categories in MessageCenterGroup. Both outcomes show the empty view when no category is left to
 * show.
 */
package com.gartetor.messagecenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * Takes MenuLoader's result: what 1 carries the server's categories, what 2 an error text (or
 * none). New categories replace the cached ones of the school and rebuild the tabs.
 */
class MessageCenterHandler extends Handler {

	final MessageCenterActivity activity;

	MessageCenterHandler(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Results that arrive after the screen started finishing are dropped, so no views of a
		// closing activity are touched.
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingView.setVisibility(View.GONE);
		switch (msg.what) {
		case 1: {
			List<MessageCenterMenu> menus = (List<MessageCenterMenu>) msg.obj;
			// Stored rows and tabs are rebuilt only when the order or content differs, so an
			// unchanged reload leaves the tabs as they are.
			if (!sameCategories(menus)) {
				activity.messageManager.deleteCategoriesByUnit(activity.schoolId);
				for (MessageCenterMenu menu : menus) {
					activity.messageManager.insertCategory(menu);
				}
				activity.categories.clear();
				activity.categories.addAll(menus);
				activity.updateTabs();
			}
			// Registration runs on both paths, so MessageCenterGroup holds the shown categories
			// even when nothing changed.
			for (MessageCenterMenu menu : activity.categories) {
				MessageCenterGroup.INSTANCE.put(menu);
			}
			if (activity.categories.isEmpty()) {
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 2: {
			if (activity.categories.isEmpty()) {
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			if (msg.obj != null) {
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	/**
	 * Same size and isSameCategory true at each index; a reordered list counts as different.
	 */
	private boolean sameCategories(List<MessageCenterMenu> menus) {
		if (menus.size() != activity.categories.size()) {
			return false;
		}
		for (int i = 0; i < menus.size(); i++) {
			if (!activity.isSameCategory(menus.get(i), activity.categories.get(i))) {
				return false;
			}
		}
		return true;
	}
}
