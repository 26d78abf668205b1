package com.gartetor.pager.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.R;
import com.gartetor.ui.BestBeautifulLibWinningActivity;
import com.gartetor.ui.BestBeautifulLibsAbout;

/**
 * The event's own page: its details and its winners. The host activity starts them, so the
 * details page's result (request 2457) comes back to the host.
 */
public class FourthPageFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_page, container, false);
		view.findViewById(R.id.event_about).setOnClickListener(this);
		view.findViewById(R.id.event_winners).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.event_about) {
			getActivity().startActivityForResult(new Intent(getActivity(), BestBeautifulLibsAbout.class), 2457);
		} else {
			getActivity().startActivity(new Intent(getActivity(), BestBeautifulLibWinningActivity.class));
		}
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
