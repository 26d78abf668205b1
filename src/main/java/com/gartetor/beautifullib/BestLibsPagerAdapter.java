/*
 * Feeds the best-library pager from BestLibsFragment's static list. Each page is inflated afresh,
 * filled from its entry's BestLibsInfo and added to the container; destroyItem removes it again. A
 * tap on a cover starts the big-picture screen for a result through the host fragment, passing
 * that page's position.
 */
package com.gartetor.beautifullib;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.ui.BestBeautifulLibImageActivity;

/**
 * One page a best library: its mid-size cover (once cached), name and likes. A tap opens the
 * library's big picture.
 */
class BestLibsPagerAdapter extends PagerAdapter implements View.OnClickListener {
	final BestLibsFragment host;

	BestLibsPagerAdapter(BestLibsFragment host) {
		this.host = host;
	}

	@Override
	public int getCount() {
		// Until the shared static list is set, the pager shows no pages.
		return BestLibsFragment.bestLibsList == null ? 0 : BestLibsFragment.bestLibsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so no page keeps
		// data from a replaced list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each entry is a map holding its BestLibsInfo under the key bestLibsInfo.
		BestLibsInfo info = BestLibsFragment.bestLibsList.get(position).get("bestLibsInfo");
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.best_lib_page, container, false);
		ImageView cover = (ImageView) page.findViewById(R.id.best_lib_cover);
		String coverUrl = info.getCoverUrl();
		// The URL's {type} becomes mid, so …/{type}/a.jpg gives …/mid/a.jpg, and the bitmap is
		// read from the cache path for that address. If there is no URL or no bitmap, the page
		// shows upload_def.
		android.graphics.Bitmap bitmap = coverUrl == null || coverUrl.length() == 0 ? null
				: ImageLoader.getInstance().loadBitmap(CachePathUtil.getImagePath(coverUrl.replace("{type}", "mid"), "mid"));
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.upload_def);
		}
		((TextView) page.findViewById(R.id.best_lib_name)).setText(info.getName());
		((TextView) page.findViewById(R.id.best_lib_good)).setText(String.valueOf(info.getGoodCount()));
		// The position rides on the view so that the single shared onClick knows which library was
		// tapped.
		cover.setTag(position);
		cover.setOnClickListener(this);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.getActivity(), BestBeautifulLibImageActivity.class);
		// position and from=best let the big-picture screen pick this library out of the list
		// stored under best.
		intent.putExtra("position", (Integer) v.getTag());
		intent.putExtra("from", "best");
		host.startActivityForResult(intent, 1);
		// Called right after the screen is started, so this zoom and fade replace the default
		// transition.
		host.getActivity().overridePendingTransition(R.anim.zoom_enter_activity, R.anim.fade_out);
	}
}
