/*
 * Container screen that inflates its layout and, once the activity exists, puts two children into
 * its child fragment manager: the paged micro-video list and a catalog loaded from the scan URL.
 * Both helpers look up their tag first, so running onActivityCreated again replaces the existing
 * children instead of stacking new ones.
 */
package com.gartetor.microvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.ApiConfig;
import com.gartetor.R;

public class MicroVideoScanFragment extends Fragment {
	
	public static Fragment newInstance() {
		return new MicroVideoScanFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_micro_video_scan, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		MicroVideoListFragment.commitFragment(fm, R.id.fl_scroll_video);
		MicroVideoCatalogFragment.newInstanceAndCommit(fm, R.id.fl_album_catalog,
				ApiConfig.MICRO_SCAN_URL, "microVideoByScan");
	}
}
