/*
 * Shows a paged carousel of library entries loaded in the background, with arrows and a
 * "current/total" indicator. A LoadLibsThread fetches the entries and posts them to loadHandler, a
 * BestLibsHandler that fills the static bestLibsList and refreshes the pager; downloadMidImages
 * then fetches mid-size covers into the cache. Because the list is static, the handler, listeners
 * and callbacks all read the same instance, and onCreateView replaces it with a new empty list
 * each time the view is built. The image service is bound once per fragment instance and unbound
 * in onDestroy.
 */
package com.gartetor.beautifullib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.Logger;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.course.BestLibsCallback;
import com.gartetor.course.ContentHost;
import com.gartetor.course.FragmentFactory;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.ui.BestBeautifulLibImageService;
import com.gartetor.ui.ImagePager;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BestLibsFragment extends Fragment implements BestLibsCallback {
	
	/**
	 * Static, so every helper sees one list without holding it; onCreateView replaces it and
	 * onDestroy empties it.
	 */
	static List<Map<String, BestLibsInfo>> bestLibsList;
	
	ViewPager viewPager;
	BestLibsPagerAdapter pagerAdapter;
	private LoadLibsThread loadThread;
	ContentHost toaster;
	private final int pageSize = 15;
	RelativeLayout pageContainer;
	ImagePager dialog;
	// 绑定的service
	private BestLibsServiceConnection serviceConnection;
	// 选中的图书馆序号
	int selectedNum = 0;
	// 向左,向右的箭头
	ImageView prevArrow, nextArrow;
	TextView pageIndicator;
	
	ImageLoader imageLoader = ImageLoader.getInstance();

	
	private final int initialPosition = 0;
	private final int coverDp = 240;
	// 接收加载线程结果的 handler
	Handler loadHandler = new BestLibsHandler(this);
	/**
	 * Cover width in pixels and the horizontal span the centred cover covers, all set in
	 * onActivityCreated.
	 */
	public static int coverWidth;
	public static int sidePadding;
	public static int sideEnd;
	
	public static BestLibsFragment newInstance() {
		BestLibsFragment fragment = new BestLibsFragment();
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each view creation starts a fresh list, and the handler appends into this instance.
		bestLibsList = new ArrayList<Map<String, BestLibsInfo>>();
		View view = inflater.inflate(R.layout.fragment_beautiful_library, null);
		pageContainer = (RelativeLayout)view.findViewById(R.id.rlContainer);
		viewPager = (ViewPager) view.findViewById(R.id.library_pager);
		prevArrow = (ImageView) view.findViewById(R.id.iv_pre);
		nextArrow = (ImageView) view.findViewById(R.id.iv_next);
		pageIndicator = (TextView) view.findViewById(R.id.tv_page_num);
		pagerAdapter = new BestLibsPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so nearby covers are not
		// rebuilt while swiping.
		viewPager.setOffscreenPageLimit(3);
		// A 15dp gap between pages, converted to pixels for the current screen.
		int pageMargin = DisplayUtil.dpToPx(getActivity(), 15);
		viewPager.setPageMargin(pageMargin);
		pageContainer.setOnTouchListener(new PageTouchListener(this));
		viewPager.setOnPageChangeListener(new PagePageChangeListener(this));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		toaster = (ContentHost) FragmentFactory.create(this, getChildFragmentManager(),
				R.id.frame_content);
		// The first load goes through the handler's append path (arg1 0), which also sets up the
		// indicator and fetches mid-size covers.
		loadLibs(false);
		coverWidth = DisplayUtil.dpToPx(getActivity(), coverDp);
		int screenWidth = DisplayUtil.getScreenWidth(getActivity());
		// Centres the cover: if coverWidth comes out as 720px on a 1080px-wide screen, sidePadding
		// is (1080 - 720) / 2 = 180 and sideEnd is 900.
		sidePadding = (screenWidth - coverWidth) / 2;
		sideEnd = sidePadding + coverWidth;
		// The connection is made once per fragment instance, and BIND_AUTO_CREATE starts the
		// service if it is not running.
		if (serviceConnection == null) {
			serviceConnection = new BestLibsServiceConnection(this);
			Intent serviceIntent = new Intent(getActivity(), BestBeautifulLibImageService.class);
			getActivity().bindService(serviceIntent, serviceConnection, 
					Context.BIND_AUTO_CREATE);
		} else if (dialog != null) {
			// the view was made again with a new list: the service pages through that one
			dialog.putImages("best", bestLibsList);
		}
	}
	

	
	/**
	 * Drops the result of any running load before starting the next; cancel only sets a flag, so
	 * the old thread still finishes its request but posts nothing.
	 */
	private void loadLibs(boolean isFirstPage) {
		if (loadThread != null) {
			loadThread.cancel(true);
		}
		loadThread = new LoadLibsThread(this, isFirstPage);
		loadThread.start();
	}

	/**
	 * Every entry gets a "mid" cover: the URL's {type} placeholder becomes "mid", and entries with
	 * no cover URL, no cache path or an already cached file are skipped. Each download is saved by
	 * a CoverSaveCallback, which also refreshes the pager.
	 */
	final void downloadMidImages() {
		if (bestLibsList.size() <= 0)
			return;
		int len = bestLibsList.size();
		for (int i = 0; i < len; i++) {
			BestLibsInfo libsInfo = bestLibsList.get(i).get(
					"bestLibsInfo");
			String bigCoverUrl = libsInfo.getCoverUrl();
			if (StringUtils.isEmpty(bigCoverUrl)) {
				continue;
			}
			String midUrl = bigCoverUrl.replace("{type}", "mid");
			String savePath = CachePathUtil.getImagePath(midUrl,
					"mid");
			if (StringUtil.isEmpty(savePath) || new File(savePath).exists())
				continue;
			imageLoader.loadImage(midUrl, new CoverSaveCallback(this, savePath));
		}
	}
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Logger.debug("wsg", "onActivityResult() >>>>>>>>>>>  ");
			// Falls back to the current selection when the result carries no position.
			int returnedNum = data.getIntExtra("position", selectedNum); //返回的当前滚动 选择的图片
			boolean addToGood = data.getBooleanExtra("addToGood", false);
			Logger.info("wsg", "selectedNum : " + selectedNum + " position : " + returnedNum);
			int newPosition = -1;
			// An entry that gained a "good" moves in front of the first earlier entry whose good
			// count is lower. E.g. counts [9, 5, 3, 7] with returnedNum 3: index 1 (5 < 7) is the
			// first lower one, so the entry moves from 3 to 1, giving [9, 7, 5, 3]. The entry at
			// position 0 is never moved.
			if (addToGood) {
				if (returnedNum > 0) {
					int cellCount = bestLibsList.get(returnedNum)
							.get("bestLibsInfo").getGoodCount();
					for (int i = 0; i < returnedNum; i++) {
						int count = bestLibsList.get(i)
								.get("bestLibsInfo")
								.getGoodCount();
						if (count < cellCount) {
							newPosition = i;
							break;
						}
					}
					if (newPosition > -1) {
						Map<String, BestLibsInfo> toRemove = bestLibsList.remove(
								returnedNum);
						bestLibsList.add(newPosition, toRemove);
					}
				}
				pagerAdapter.notifyDataSetChanged();
			}

			// Shows the moved entry at its new index, otherwise the page the result named.
			if (newPosition > -1) {
				viewPager.setCurrentItem(newPosition);
			} else {
				viewPager.setCurrentItem(returnedNum);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onActivityCreated; the shared list is emptied because, being
		// static, it outlives this fragment.
		getActivity().unbindService(serviceConnection);
		bestLibsList.clear();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps a pending load from posting into a view that no longer exists.
		cancelLoad();
	}
	
	private void cancelLoad() {
		if (loadThread != null) {
			loadThread.cancel(true);
			loadThread = null;
		}
	}
	
	@Override
	public void reload() {
		// Shows the loading state and starts a fresh load, whose result goes through the handler's
		// append path like the first load.
		toaster.showLoading(null, 0);
		cancelLoad();
		loadLibs(false);
	}

	/**
	 * Requests a load whose result (arg1 1) replaces the whole list and returns the pager to
	 * selectedNum; nothing is requested while bestLibsList is null.
	 */
	public void onLibsChanged(int index) {
		if (bestLibsList != null) {
			loadLibs(true);
		}
	}
	
	/**
	 * Does nothing before onCreateView has built the adapter. The 1 is added before the strings
	 * are joined, so selectedNum 2 with 15 entries shows "3/15".
	 */
	public void refreshPager() {
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(selectedNum);
			pageIndicator.setText(selectedNum + 1 + "/"
					+ bestLibsList.size());
		}
	}
	

}
