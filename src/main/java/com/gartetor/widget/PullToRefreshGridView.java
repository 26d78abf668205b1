/*
 * Adds pull-to-refresh to a GridView placed inside it. While the grid is at its top,
 * onInterceptTouchEvent takes a downward move away from the grid, and onTouchEvent opens the
 * header as the finger goes down. Letting go at full height or more calls onPullRefresh and holds
 * the header open until onRefreshComplete. The layout sets itself as the grid's scroll listener
 * and passes each scroll event on to the listener given through setOnScrollListener.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * Holds a GridView (its child in the layout) under a PullRefreshHeader. Pulling the grid down from
 * its top shows the header; let go past the header's full height, it refreshes until
 * onRefreshComplete.
 */
public class PullToRefreshGridView extends LinearLayout implements AbsListView.OnScrollListener {
	private static final int REFRESH_HEIGHT_DP = 60;

	private final PullRefreshHeader header;
	private GridView gridView;
	private AbsListView.OnScrollListener scrollListener;
	private OnPullRefreshListener refreshListener;
	private float lastY = -1;
	private boolean refreshing;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new PullRefreshHeader(context);
		// Index 0 puts the header above the children inflated from the layout.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several children are grids, the last one is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof GridView) {
				gridView = (GridView) getChildAt(i);
				gridView.setOnScrollListener(this);
			}
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setOnRefreshListener(OnPullRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setState(0);
		header.setVisiableHeight(0);
	}

	private boolean atTop() {
		return gridView != null && (gridView.getChildCount() == 0
				|| (gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && ev.getY() > lastY && atTop()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Full height is 60 dp, which is 120 px at density 2; the header opens by half the drag,
		// so a 240 px pull reaches it.
		int full = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// lastY keeps the value from the down event seen while intercepting, so the height is
			// measured from that point.
			if (lastY < 0) {
				lastY = ev.getY();
			}
			int height = (int) ((ev.getY() - lastY) / 2);
			header.setVisiableHeight(height);
			header.setState(height >= full ? 1 : 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (header.getVisiableHeight() >= full && refreshListener != null) {
				refreshing = true;
				header.setState(2);
				header.setVisiableHeight(full);
				refreshListener.onPullRefresh();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
