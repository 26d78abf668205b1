/*
 * Loads the regions from the "requestUrl" argument when the view is created, keeping each region
 * and its name in two lists in step by index; the names feed a plain ArrayAdapter. Tapping a
 * region builds a bundle with a newspaper url filtered to that region and the region's name, then
 * opens NPCommonListFragmentActivity with it.
 */
package com.gartetor.ui.contentcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.document.RssCataInfo;
import com.gartetor.logic.CatalogLoadTask;
import com.gartetor.task.CatalogLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions (the list at "requestUrl"); a region opens the list of its newspapers.
 */
public class RegionFragment extends Fragment implements AdapterView.OnItemClickListener {
	private final List<RssCataInfo> regions = new ArrayList<RssCataInfo>();
	/**
	 * Kept in the same order as regions, so one row position indexes both lists.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.audio_content_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.listView_rssChannelList);
		final View progressView = view.findViewById(R.id.loading_progress);
		// The adapter wraps names itself, so adding to names and calling notifyDataSetChanged
		// shows the row.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_player_lesson, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// onCreateView can run again for the same fragment instance, so both lists are emptied
		// before reloading.
		regions.clear();
		names.clear();
		CatalogLoadTask task = new CatalogLoadTask(getActivity());
		task.setCallback(new CatalogLoadCallback() {
			@Override
			public void onUpdateProgress(Object progress) {
				regions.add((RssCataInfo) progress);
				names.add(((RssCataInfo) progress).getName());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPostExecute(Object result) {
				progressView.setVisibility(View.GONE);
			}
		});
		task.execute(getArguments().getString("requestUrl"));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// The region id is URL-encoded for the query; an id "a b", for example, becomes "a%20b".
		b.putString("requestUrl", ApiConfig.URL_NP_ALL + "&region=" + Uri.encode(regions.get(position).getId()));
		// Becomes the header title of the newspaper list.
		b.putString("title", regions.get(position).getName());
		Intent intent = new Intent(getActivity(), NPCommonListFragmentActivity.class);
		intent.putExtra("bundle", b);
		startActivity(intent);
	}
}
