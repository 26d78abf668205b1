package com.gartetor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.gartetor.beautifullib.BeautifulLibFragment;
import com.gartetor.beautifullib.BestLibsFragment;
import com.gartetor.beautifullib.UploadFragment;
import com.gartetor.pager.base.BaseInfoAdapter;
import com.gartetor.pager.tabs.FourthPageFragment;

/**
 * The four pages of the beautiful-library event, in page order: the newest pictures, the best
 * libraries, the upload form and the event's page. Each page, new or restored, is handed to the
 * owner's tab field.
 */
class PlayerController extends BaseInfoAdapter {

	final TabPagerFragment owner;

	PlayerController(TabPagerFragment owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return BeautifulLibFragment.newInstance();
		case 1:
			return BestLibsFragment.newInstance();
		case 2:
			return UploadFragment.newInstance();
		default:
			return new FourthPageFragment();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page = super.instantiateItem(container, position);
		switch (position) {
		case 0:
			owner.firstTab = (BeautifulLibFragment) page;
			break;
		case 1:
			owner.thirdTab = (BestLibsFragment) page;
			break;
		case 2:
			owner.secondTab = (UploadFragment) page;
			owner.secondTab.setListener(new VideoPlayerListener(this));
			break;
		default:
			owner.fourthTab = (FourthPageFragment) page;
			break;
		}
		return page;
	}
}
