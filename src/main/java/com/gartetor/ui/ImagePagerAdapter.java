/*
 * Builds one fragment per entry of the activity's images list. Each Page keeps only its position
 * and reads its BestLibsInfo from the activity when its view is created. A like first passes the
 * activity's login check, then goes through the activity's pager binder, which calls back to
 * refresh the count text. The page then disables its button and sets the activity's addToGood
 * flag.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.BestLibsInfo;
import com.gartetor.image.loader.ImageLoader;

/**
 * One page a picture of the big-picture screen: the big picture, its name, text and likes, and a
 * like button (behind the login gate).
 */
class ImagePagerAdapter extends FragmentStatePagerAdapter {
	final BestBeautifulLibImageActivity activity;

	ImagePagerAdapter(BestBeautifulLibImageActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Stays empty until the service connection copies the list in and calls
		// notifyDataSetChanged.
		return activity.images.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Only the position goes into the arguments, so a page that the state adapter restores
		// looks its picture up again in the activity's list.
		Page page = new Page();
		Bundle args = new Bundle();
		args.putInt("position", position);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which matters
		// because the list is filled only after binding.
		return POSITION_NONE;
	}

	public static class Page extends Fragment implements View.OnClickListener {
		private Button goodButton;
		private TextView goodText;
		private BestLibsInfo info;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			BestBeautifulLibImageActivity activity = (BestBeautifulLibImageActivity) getActivity();
			// The list must be filled by now, and position must lie within it.
			info = activity.images.get(getArguments().getInt("position")).get("bestLibsInfo");
			View view = inflater.inflate(R.layout.image_pager_item, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image_big);
			((TextView) view.findViewById(R.id.image_name)).setText(info.getName());
			((TextView) view.findViewById(R.id.image_description)).setText(info.getDescription());
			goodText = (TextView) view.findViewById(R.id.image_good);
			goodText.setText(String.valueOf(info.getGoodCount()));
			goodButton = (Button) view.findViewById(R.id.button_good);
			goodButton.setOnClickListener(this);
			// Falls back to coverUrl when imageUrl is null or empty; nothing loads when both are
			// empty.
			String url = info.getImageUrl() == null || info.getImageUrl().length() == 0 ? info.getCoverUrl() : info.getImageUrl();
			if (url != null && url.length() > 0) {
				// The "{type}" placeholder in the url is replaced with "big".
				ImageLoader.getInstance().displayImage(url.replace("{type}", "big"), image);
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			BestBeautifulLibImageActivity activity = (BestBeautifulLibImageActivity) getActivity();
			// Does nothing while the binder is not bound, or when checkLogin returns true. With no
			// loginHelper bound, the like goes ahead.
			if (activity.pager == null || (activity.loginHelper != null && activity.loginHelper.checkLogin(activity))) {
				return;
			}
			activity.pager.addGood(activity.from, getArguments().getInt("position"), new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread after the server counted the like; info is the same
					// object that the service updated.
					goodText.setText(String.valueOf(info.getGoodCount()));
				}
			});
			activity.addToGood = true;
			// The button is disabled at once, before the server answers, and stays disabled when
			// the like fails.
			goodButton.setEnabled(false);
		}
	}
}
