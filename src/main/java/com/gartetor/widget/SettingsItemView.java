/*
 * Inflates a settings row into this layout and offers setters for its title, right text, arrow and
 * switch. Each setter acts directly on its child view; the caller decides which parts show.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A row of the settings: a title, and on the right a text, an arrow or a switch.
 */
public class SettingsItemView extends RelativeLayout {
	private final TextView titleView;
	private final TextView rightTitleView;
	private final CompoundButton switchView;

	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this view makes the row's children its own, so the lookups below find
		// them.
		LayoutInflater.from(context).inflate(R.layout.settings_item, this);
		titleView = (TextView) findViewById(R.id.settings_item_title);
		rightTitleView = (TextView) findViewById(R.id.settings_item_right_title);
		switchView = (CompoundButton) findViewById(R.id.settings_item_switch);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setRightTitle(String text) {
		rightTitleView.setText(text);
	}

	public void setRightTitleVisibility(int visibility) {
		rightTitleView.setVisibility(visibility);
	}

	public void setRightArrowVisibility(int visibility) {
		// The arrow is looked up on each call rather than kept in a field.
		findViewById(R.id.settings_item_arrow).setVisibility(visibility);
	}

	public void setSwitchVisibility(int visibility) {
		switchView.setVisibility(visibility);
	}

	public void setSwitchChecked(boolean checked) {
		// If a check listener is already set, a change made here is reported to it too.
		switchView.setChecked(checked);
	}

	public void setSwitchCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}
}
