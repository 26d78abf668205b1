/*
 * Builds the shelf's add-book popup from the import_menu layout and listens to its three buttons.
 * The Wi-Fi button opens WifiSendActivity, the OPDS button opens a catalogue screen, and every
 * button, cancel included, then closes the popup.
 */
package com.elnoren.bookshelf.imports;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.bookshelf.wifi.WifiSendActivity;
import com.gartetor.R;

/**
 * The shelf's add-book menu: books come through Wi-Fi transfer or from an OPDS catalogue.
 */
public class ImportMenuPopup extends PopupWindow implements View.OnClickListener {
	private final Activity activity;

	public ImportMenuPopup(Activity activity) {
		// The last argument makes the popup focusable, so it takes key events while it shows.
		super(LayoutInflater.from(activity).inflate(R.layout.import_menu, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		getContentView().findViewById(R.id.import_wifi).setOnClickListener(this);
		getContentView().findViewById(R.id.import_opds).setOnClickListener(this);
		getContentView().findViewById(R.id.import_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.import_wifi) {
			activity.startActivity(new Intent(activity, WifiSendActivity.class));
		} else if (v.getId() == R.id.import_opds) {
			// The screen is named by a string and resolved at run time; if no such activity is
			// declared, startActivity throws ActivityNotFoundException.
			activity.startActivity(new Intent().setClassName(activity, "com.gartetor.opds.OpdsLibrariesActivity"));
		}
		// Runs after every click, so the popup closes whichever button was pressed.
		dismiss();
	}
}
