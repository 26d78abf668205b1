package com.gartetor.course.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.gartetor.R;
import com.gartetor.task.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A list (the view with id video_list in the subclass's layout) of the items its load task hands
 * over one at a time; the cover of each is fetched as it arrives.
 */
public abstract class BaseVideoListFragment<T> extends Fragment implements ActivityCallback,
		AdapterView.OnItemClickListener {
	protected List<T> items = new ArrayList<T>();
	protected AbsListView listView;
	protected int page = 1;

	protected abstract int getLayoutId();

	protected abstract void loadData();

	protected abstract void notifyDataChanged();

	protected abstract void downloadCover(T item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		listView = (AbsListView) view.findViewById(R.id.video_list);
		listView.setOnItemClickListener(this);
		return view;
	}

	/** Loads each time the list shows, since a pause stops the load. */
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onPreExecute() {
		items.clear();
		notifyDataChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object progress) {
		T item = (T) progress;
		items.add(item);
		downloadCover(item);
		notifyDataChanged();
	}

	@Override
	public void onPostExecute(Object result) {
		notifyDataChanged();
	}
}
