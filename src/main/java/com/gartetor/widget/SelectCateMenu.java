/*
 * Shows categories as radio buttons in a row that scrolls sideways. setCategories rebuilds the
 * buttons and checks the first one. Each check change maps the button's id back to its category
 * and passes that category's id to the callback.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartetor.R;
import com.gartetor.document.RssCataInfo;

import java.util.List;

/**
 * A row of categories, one picked at a time; the first is picked when they arrive. The picked
 * one's id goes to the callback.
 */
public class SelectCateMenu extends HorizontalScrollView implements RadioGroup.OnCheckedChangeListener {
	private final RadioGroup group;
	private List<RssCataInfo> categories;
	private CateSelectListener mCallback;

	public SelectCateMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		group = new RadioGroup(context);
		group.setOrientation(RadioGroup.HORIZONTAL);
		group.setOnCheckedChangeListener(this);
		addView(group);
	}

	public void setmCallback(CateSelectListener callback) {
		this.mCallback = callback;
	}

	public void setCategories(List<RssCataInfo> categories) {
		this.categories = categories;
		// Clearing reports -1, which onCheckedChanged ignores, so the callback is not told about
		// the old row going away.
		group.clearCheck();
		group.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			RadioButton button = (RadioButton) View.inflate(getContext(), R.layout.item_cate_menu, null);
			// Ids start at 1 and map back by subtracting 1: id 3 is categories.get(2).
			button.setId(i + 1);
			button.setText(categories.get(i).getName());
			group.addView(button);
		}
		if (!categories.isEmpty()) {
			group.check(1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId > 0 && mCallback != null) {
			mCallback.onCateSelected(categories.get(checkedId - 1).getId());
		}
	}
}
