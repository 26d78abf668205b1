package com.gartetor.course.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.R;

/**
 * A list whose rows (views or child fragments) its adapter puts into listView, the view with id
 * async_list in the subclass's layout; header and footer layouts (0 for none) frame them.
 */
public abstract class AsyncListFragment extends Fragment {
	public ViewGroup listView;

	public abstract int getLayoutId();

	public abstract int getHeaderLayoutId();

	public abstract int getFooterLayoutId();

	public abstract BaseInfoAdapter<?> createAdapter(Fragment fragment);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		listView = (ViewGroup) view.findViewById(R.id.async_list);
		ViewGroup frame = (ViewGroup) listView.getParent();
		if (getHeaderLayoutId() != 0) {
			frame.addView(inflater.inflate(getHeaderLayoutId(), frame, false), 0);
		}
		if (getFooterLayoutId() != 0) {
			frame.addView(inflater.inflate(getFooterLayoutId(), frame, false));
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createAdapter(this);
	}

	/** 0 shows the list, any other state hides it. */
	protected void setState(int state) {
		listView.setVisibility(state == 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
