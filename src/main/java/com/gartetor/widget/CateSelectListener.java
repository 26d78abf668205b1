package com.gartetor.widget;

/**
 * Told the id of the category picked in a SelectCateMenu.
 */
public interface CateSelectListener {
	void onCateSelected(String cid);
}
