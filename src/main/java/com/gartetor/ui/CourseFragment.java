/*
 * Adds itself to the activity once, under a tag. The first time, it builds three child fragments:
 * the course list and two download lists. It shows one tab at a time by switching visibility. A
 * tab change refreshes the downloads or reloads recent videos from RecentVideoDao, then reports
 * the tab number when the activity implements PageListener. Picking a catalogue or searching
 * either reuses the SearchResultFragment in the course container or replaces the container's
 * fragment with a new one. Selection counts from both download lists are summed before they reach
 * the activity. The delete button acts on downloads in tab 2 and on recent videos otherwise.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.elnoren.video.bean.RecentVideo;
import com.elnoren.video.data.RecentVideoDao;
import com.gartetor.R;
import com.gartetor.course.recommend.DownloadListFragment;
import com.gartetor.course.recommend.OpenCourseListFragment;
import com.gartetor.course.recommend.SearchResultFragment;
import com.gartetor.course.recommend.SelectionListener;
import com.gartetor.course.recommend.VideoListAdapter;

/**
 * The body of OpenCourseActivity, in three tabs that it reports to the activity (1 to 3):
 * courses (recommended, or those of a catalogue or keyword), downloads (those under way above
 * the finished ones; select mode) and recent videos (edit mode after a long press).
 */
public class CourseFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * attach looks the fragment up under this tag, so a recreated activity reuses the instance its
	 * fragment manager restored instead of adding a second one.
	 */
	private static final String TAG = "courseFragment";
	/**
	 * The module number given to both download lists.
	 */
	private static final int MODULE = 1;

	private PageListener pageListener;
	/**
	 * 1 is courses, 2 is downloads, 3 is recent videos; only showTab sets it.
	 */
	private int tab;
	/**
	 * -1 means all catalogues. A search resets it to -1, and picking a catalogue resets keyWord to
	 * null.
	 */
	private int cataId = -1;
	private String keyWord;
	private View coursePage;
	private View downloadPage;
	private ListView recentList;
	private View deleteButton;
	private VideoListAdapter videoAdapter;
	/**
	 * Index 0 holds the list under way (course_downloading, newInstance(0, ...)); index 1 holds
	 * the finished list.
	 */
	private final DownloadListFragment[] downloads = new DownloadListFragment[2];
	/**
	 * Keeps the last count of each list, so a change in one list is reported with the other list's
	 * count added.
	 */
	private final int[] selectionCounts = new int[2];
	private SelectionListener selectCallback;

	public static CourseFragment attach(FragmentManager fm, int containerId) {
		CourseFragment fragment = (CourseFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new CourseFragment();
			// The commit is asynchronous; the fragment is returned before it is attached.
			fm.beginTransaction().add(containerId, fragment, TAG).commit();
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is optional; without it, tab changes are not reported.
		if (activity instanceof PageListener) {
			pageListener = (PageListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course, container, false);
		coursePage = view.findViewById(R.id.course_list_container);
		downloadPage = view.findViewById(R.id.course_download_page);
		recentList = (ListView) view.findViewById(R.id.course_recent_list);
		deleteButton = view.findViewById(R.id.course_delete);
		deleteButton.setOnClickListener(this);
		((RadioGroup) view.findViewById(R.id.course_tabs)).setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager restores the children, so they are added only when
		// the container is empty. commitNow makes them findable on the next lines.
		if (fm.findFragmentById(R.id.course_list_container) == null) {
			fm.beginTransaction().add(R.id.course_list_container, OpenCourseListFragment.newInstance())
					.add(R.id.course_downloading, DownloadListFragment.newInstance(0, MODULE))
					.add(R.id.course_downloaded, DownloadListFragment.newInstance(1, MODULE)).commitNow();
		}
		// The lists are looked up rather than kept from newInstance, so restored instances are
		// used as well.
		downloads[0] = (DownloadListFragment) fm.findFragmentById(R.id.course_downloading);
		downloads[1] = (DownloadListFragment) fm.findFragmentById(R.id.course_downloaded);
		videoAdapter = new VideoListAdapter(getActivity());
		recentList.setAdapter(videoAdapter);
		recentList.setOnItemClickListener(this);
		recentList.setOnItemLongClickListener(this);
		// Starts on the courses tab each time the activity is created, and pageListener hears 1.
		showTab(1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, including the course tab, maps to tab 1.
		showTab(checkedId == R.id.course_tab_download ? 2 : checkedId == R.id.course_tab_recent ? 3 : 1);
	}

	private void showTab(int tab) {
		this.tab = tab;
		coursePage.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		downloadPage.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		recentList.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
		// Every tab switch hides the delete button; setSelectMode or setEditMode shows it again.
		deleteButton.setVisibility(View.GONE);
		if (tab == 2) {
			// Needs onActivityCreated to have filled downloads.
			for (DownloadListFragment list : downloads) {
				list.refreshList();
			}
		} else if (tab == 3) {
			// Rebuilds the list from the DAO on each visit, so deletions and new plays since the
			// last visit show up.
			videoAdapter.getVideos().clear();
			for (RecentVideo video : RecentVideoDao.getInstance(getActivity()).getRecentVideos()) {
				videoAdapter.addVideo(video);
			}
			videoAdapter.notifyDataSetChanged();
		}
		if (pageListener != null) {
			pageListener.onPageChanged(tab);
		}
	}

	/** Courses of the catalogue, -1 for all. */
	public void loadCourse(int cataId) {
		this.cataId = cataId;
		this.keyWord = null;
		showResults();
	}

	public void search(String keyWord) {
		this.keyWord = keyWord;
		this.cataId = -1;
		showResults();
	}

	/**
	 * Example: loadCourse(5) while the container still holds OpenCourseListFragment replaces it
	 * with a SearchResultFragment whose arguments carry keyWord null, page 1 and cataId 5. A later
	 * search("x") reuses that fragment, sets cataId to -1 in its arguments and calls search("x",
	 * 1).
	 */
	private void showResults() {
		Fragment current = getChildFragmentManager().findFragmentById(R.id.course_list_container);
		if (current instanceof SearchResultFragment) {
			// Updates cataId in the existing fragment's arguments before the new search, instead
			// of creating a new fragment.
			current.getArguments().putInt("cataId", cataId);
			((SearchResultFragment) current).search(keyWord, 1);
		} else {
			SearchResultFragment results = SearchResultFragment.newInstance(keyWord, 1);
			results.getArguments().putInt("cataId", cataId);
			getChildFragmentManager().beginTransaction().replace(R.id.course_list_container, results).commit();
		}
	}

	private boolean hasDownloads() {
		// The lists fill once they are running and bound to the download service.
		return downloads[0] != null && downloads[0].isResumed()
				&& (downloads[0].hasItems() || downloads[1].hasItems());
	}

	/** Whether the downloads tab shows something to select. */
	public boolean canSelect() {
		// Returns false on other tabs, even when downloads exist.
		return tab == 2 && hasDownloads();
	}

	public boolean hasItems() {
		// True when either download list or the recent videos have entries, whatever tab is shown.
		return hasDownloads() || videoAdapter != null && videoAdapter.getCount() > 0;
	}

	/** Told the number of downloads selected in both lists. */
	public void setSelectCallback(SelectionListener callback) {
		// Must come after onActivityCreated, because the loop below uses the downloads array.
		selectCallback = callback;
		for (int i = 0; i < downloads.length; i++) {
			final int index = i;
			downloads[i].setSelectionListener(new SelectionListener() {
				@Override
				public void onSelectionChanged(int count) {
					// A negative count (the -1 that starts a selection) counts as 0, so the
					// reported sum is never below 0. Example: list 0 reports 2 and list 1 reports
					// -1, so the callback gets 2.
					selectionCounts[index] = Math.max(count, 0);
					if (selectCallback != null) {
						selectCallback.onSelectionChanged(selectionCounts[0] + selectionCounts[1]);
					}
				}
			});
		}
	}

	public void setSelectMode(boolean selectMode) {
		for (DownloadListFragment list : downloads) {
			list.setSelectMode(selectMode);
		}
		deleteButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
	}

	public void selectAll() {
		for (DownloadListFragment list : downloads) {
			list.selectAll();
		}
	}

	/** Told when the recent videos' selection starts (-1) and changes. */
	public void setCatalogCallback(SelectionListener callback) {
		videoAdapter.setSelectionListener(callback);
	}

	public void setEditMode(boolean editMode) {
		videoAdapter.setSelectable(editMode);
		deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}

	/** Unticks the recent videos, staying in edit mode. */
	public void deselectAll() {
		videoAdapter.setSelectable(false);
		videoAdapter.setSelectable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside edit mode a tap does nothing here.
		if (videoAdapter.isSelectable()) {
			videoAdapter.toggleSelection(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The first long press enters edit mode and ticks the pressed row; later long presses are
		// consumed without toggling.
		if (!videoAdapter.isSelectable()) {
			setEditMode(true);
			videoAdapter.toggleSelection(position);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		// In tab 2 the button deletes the selected entries of both download lists; on any other
		// tab it goes to the recent videos.
		if (tab == 2) {
			for (DownloadListFragment list : downloads) {
				list.deleteSelected();
			}
		} else {
			videoAdapter.confirmDelete(false);
		}
	}
}
