/*
 * Keeps the loading flag and the two texts in fields, and update copies them into the progress and
 * text views once onCreateView has found those views. Calls made before the view exists therefore
 * take effect when it appears. showLoading and showEmpty bring the fragment back after showContent
 * hid it. A tap calls reload only in the empty state.
 */
package com.gartetor.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.R;

/**
 * The ContentHost that FragmentFactory makes. Its state is kept until its view exists.
 */
public class LoadingFragment extends Fragment implements ContentHost, View.OnClickListener {
	BestLibsCallback callback;
	/**
	 * Starts as loading, so a new view shows the progress and loadingText, which is null until it
	 * is set.
	 */
	private boolean loading = true;
	private String loadingText;
	private String emptyText;
	private View progressView;
	private TextView textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content_host, container, false);
		progressView = view.findViewById(R.id.content_host_progress);
		textView = (TextView) view.findViewById(R.id.content_host_text);
		view.setOnClickListener(this);
		update();
		return view;
	}

	@Override
	public void setLoadingText(String text) {
		loadingText = text;
		update();
	}

	@Override
	public void showLoading(String text, int iconRes) {
		loading = true;
		// A null text keeps the previous loading text.
		if (text != null) {
			loadingText = text;
		}
		show();
	}

	@Override
	public void showEmpty(String text, int iconRes) {
		loading = false;
		emptyText = text;
		show();
	}

	@Override
	public void showContent(FragmentManager fm) {
		fm.beginTransaction().hide(this).commitAllowingStateLoss();
	}

	private void show() {
		// With no fragment manager, for example when not attached, only the fields and views
		// change.
		if (isHidden() && getFragmentManager() != null) {
			getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
		}
		update();
	}

	private void update() {
		// Both views are found in the same onCreateView call, so checking textView also covers
		// progressView.
		if (textView != null) {
			progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
			textView.setText(loading ? loadingText : emptyText);
		}
	}

	@Override
	public void onClick(View v) {
		if (!loading && callback != null) {
			callback.reload();
		}
	}
}
