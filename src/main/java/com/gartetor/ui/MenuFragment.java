/*
 * Builds the sliding menu's view, fills in the name and school from LoginPrefs, and turns each
 * menu tap into a screen. The borrowing item is started for a result, and onActivityResult then
 * picks the screen to open from the loader's result code. Every other item maps through screenOf
 * to a plain start.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.gartetor.R;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.ui.settings.LoginInfoActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.gartetor.ui.settings.SettingsActivity;
import com.gartetor.ui.settings.SuggestionActivity;

/**
 * The sliding menu behind the home screen: who is logged in, and the screens that open from here
 * (profile, personal centre, message centre, RSS favourites, scan history, suggestions, feedback,
 * settings).
 * refresh() runs each time the menu opens.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
	private TextView nameView;
	private TextView schoolView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment, container, false);
		nameView = (TextView) view.findViewById(R.id.menu_name);
		schoolView = (TextView) view.findViewById(R.id.menu_school);
		// Every id here must exist in menu_fragment, because findViewById returning null would
		// make setOnClickListener throw.
		int[] items = { R.id.menu_profile, R.id.menu_borrowing, R.id.menu_messages, R.id.menu_favorites,
				R.id.menu_scan_history, R.id.menu_suggestion, R.id.menu_feedback, R.id.menu_settings };
		for (int id : items) {
			view.findViewById(id).setOnClickListener(this);
		}
		refresh();
		return view;
	}

	public void refresh() {
		// refresh can be called before onCreateView has run, while nameView is still null. It then
		// does nothing, and the call at the end of onCreateView fills the views later.
		if (nameView == null) {
			return;
		}
		// Any login state other than STATE_NEED_LOGIN counts as logged in. An empty user name also
		// falls back to the not-logged-in text.
		boolean loggedIn = LoginPrefs.getLoginState(getActivity()) != LoginPrefs.STATE_NEED_LOGIN;
		String name = LoginPrefs.getUserName(getActivity());
		nameView.setText(loggedIn && name.length() > 0 ? name : getString(R.string.html_text_unlogin));
		schoolView.setText(LoginPrefs.getSchoolName(getActivity()));
	}

	@Override
	public void onClick(View v) {
		// Borrowing is handled apart because it needs a result back. Ids that screenOf does not
		// know come back as null and are ignored.
		if (v.getId() == R.id.menu_borrowing) {
			startActivityForResult(new Intent(getActivity(), BorrowingInformationLoading.class),
					BookShelf.LOADING_BORROWING_INFORMATION);
			return;
		}
		Class<?> screen = screenOf(v.getId());
		if (screen != null) {
			startActivity(new Intent(getActivity(), screen));
		}
	}

	/** The personal centre's loader found one page (1: open it) or several (2: a list of them). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests, and codes other than 1 and 2 (a cancel, for example), are
		// ignored. The loader's extras are passed on whole to the screen that opens.
		if (requestCode != BookShelf.LOADING_BORROWING_INFORMATION || (resultCode != 1 && resultCode != 2)) {
			return;
		}
		Class<?> screen = resultCode == 1 ? BorrowingInformationWebViewer.class : PersonalCenter.class;
		startActivity(new Intent(getActivity(), screen).putExtras(data));
	}

	private Class<?> screenOf(int id) {
		if (id == R.id.menu_settings) {
			return SettingsActivity.class;
		} else if (id == R.id.menu_scan_history) {
			return ScannedRecordsActivity.class;
		} else if (id == R.id.menu_favorites) {
			return RssFavoriteActivity.class;
		} else if (id == R.id.menu_profile) {
			return LoginInfoActivity.class;
		} else if (id == R.id.menu_messages) {
			return MessageCenterActivity.class;
		} else if (id == R.id.menu_suggestion) {
			return SuggestionActivity.class;
		} else if (id == R.id.menu_feedback) {
			return FeedbackActivity.class;
		}
		return null;
	}
}
