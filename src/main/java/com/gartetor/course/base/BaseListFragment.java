/*
 * Items arrive through the ActivityCallback methods from whatever load loadData starts, once the
 * activity exists and again on each reload. Each change notifies a FragmentStatePagerAdapter,
 * which builds page fragments on demand with createFragment in the child fragment manager. The
 * title shows the first item's title when it arrives, then the selected page's title. Playback is
 * a Runnable posted on a Handler every PLAY_INTERVAL while playing is true. A touch cancels the
 * pending turn, lifting the finger schedules it again, and destroying the view removes it.
 */
package com.gartetor.course.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.course.BestLibsCallback;
import com.gartetor.task.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of pages, one fragment (createFragment) per item its load task hands over, with the
 * current item's title under it (views strip_pager and strip_title of the subclass's layout).
 * While playback is on it turns to the next page every few seconds; a touch holds it.
 */
public abstract class BaseListFragment<T> extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnTouchListener, BestLibsCallback, ActivityCallback {
	/**
	 * Milliseconds between automatic page turns.
	 */
	static final int PLAY_INTERVAL = 3000;

	protected final List<T> items = new ArrayList<T>();
	protected ViewPager viewPager;
	private TextView titleView;
	private FragmentStatePagerAdapter adapter;
	private final Handler handler = new Handler();
	private boolean playing;
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (playing && !items.isEmpty()) {
				// Wraps from the last page to the first: with 4 items, page 3 goes to (3 + 1) % 4
				// = 0. The runnable posts itself again only while playing with items, so an empty
				// list stops the cycle until setPlaybackEnabled posts it again.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
				handler.postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	protected abstract int getLayoutId();

	protected abstract void loadData();

	public abstract Fragment createFragment(T item, int position);

	protected abstract String getTitle(T item);

	protected abstract String getImageUrl(T item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		viewPager = (ViewPager) view.findViewById(R.id.strip_pager);
		titleView = (TextView) view.findViewById(R.id.strip_title);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return createFragment(items.get(position), position);
			}

			@Override
			public int getCount() {
				return items.size();
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the callbacks below can use adapter and titleView without
		// null checks.
		loadData();
	}

	/** Turns the pages by themselves, or stops them. */
	public void setPlaybackEnabled(boolean enable) {
		playing = enable;
		// Removing the pending turn first keeps at most one queued, so enabling twice does not
		// double the speed.
		handler.removeCallbacks(nextPage);
		if (enable) {
			handler.postDelayed(nextPage, PLAY_INTERVAL);
		}
	}

	@Override
	public void reload() {
		loadData();
	}

	@Override
	public void onPreExecute() {
		items.clear();
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object progress) {
		items.add((T) progress);
		adapter.notifyDataSetChanged();
		// Only the first item sets the title here; later titles come from onPageSelected.
		if (items.size() == 1) {
			titleView.setText(getTitle(items.get(0)));
		}
	}

	@Override
	public void onPostExecute(Object result) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageSelected(int position) {
		// The position indexes items, so items and the adapter's count must stay in step.
		titleView.setText(getTitle(items.get(position)));
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (playing) {
			handler.removeCallbacks(nextPage);
			// Other actions only cancel. The next turn comes PLAY_INTERVAL after the finger lifts
			// or the gesture is cancelled. Returning false leaves the swipe to the pager.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				handler.postDelayed(nextPage, PLAY_INTERVAL);
			}
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		// Stops the pending turn so it cannot move a pager whose view is gone.
		handler.removeCallbacks(nextPage);
		super.onDestroyView();
	}
}
