/*
 * Supplies list rows for the winners held in winners, each entry a map whose "bestLibsInfo" value
 * carries the name, description and image url of one library. getView reuses a recycled row when
 * it gets one, then sets the texts and the picture.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.BestLibsInfo;
import com.gartetor.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the winners: the library's picture, its name and its prize.
 */
class WinningAdapter extends BaseAdapter {
	final BestBeautifulLibWinningActivity activity;
	/**
	 * The adapter only reads this list, so whoever fills it must call notifyDataSetChanged for the
	 * rows to show.
	 */
	final List<Map<String, BestLibsInfo>> winners = new ArrayList<Map<String, BestLibsInfo>>();

	WinningAdapter(BestBeautifulLibWinningActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return winners.size();
	}

	@Override
	public Object getItem(int position) {
		return winners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.winner_item, parent, false);
		BestLibsInfo info = winners.get(position).get("bestLibsInfo");
		((TextView) row.findViewById(R.id.winner_name)).setText(info.getName());
		((TextView) row.findViewById(R.id.winner_prize)).setText(info.getDescription());
		ImageView image = (ImageView) row.findViewById(R.id.winner_image);
		if (info.getImageUrl() != null && info.getImageUrl().length() > 0) {
			// The url's "{type}" part becomes "small": for example ".../{type}/a.jpg" turns into
			// ".../small/a.jpg". A null or empty url leaves the image view as it was.
			ImageLoader.getInstance().displayImage(info.getImageUrl().replace("{type}", "small"), image);
		}
		return row;
	}
}
