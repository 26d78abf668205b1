package com.gartetor.messagecenter;

import android.util.SparseArray;

/**
 * The categories that the message centre shows, by id, so a read message can find its category.
 */
enum MessageCenterGroup {
	INSTANCE;

	private final SparseArray<MessageCenterMenu> categories = new SparseArray<MessageCenterMenu>();

	synchronized void put(MessageCenterMenu category) {
		categories.put(category.getId(), category);
	}

	synchronized MessageCenterMenu get(int id) {
		return categories.get(id);
	}
}
