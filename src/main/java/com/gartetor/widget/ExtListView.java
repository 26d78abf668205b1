/*
 * A list with a pull-down refresh header and a load-more footer. Moves at the top of the list grow
 * the header. Letting go past headerHeight starts a refresh through autoRefresh, which calls the
 * PullListener's onRefresh; stopRefresh folds the header away. The footer is added on the first
 * setAdapter, and startLoadMore asks the listener for more rows until stopLoadMore.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A list that refreshes when pulled down past its header (PullRefreshHeader), and loads more
 * from its footer (LoadMoreFooter), telling its PullListener.
 */
public class ExtListView extends ListView {
	private final PullRefreshHeader header;
	/** The header's second line, which the listener fills when a pull begins (applyEmptyText). */
	private final TextView headerTime;
	private final LoadMoreFooter footer;
	android.view.View headerContent;
	int headerHeight;
	boolean loadingMore;
	private boolean refreshing;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean footerAdded;
	private float lastY = -1;
	private PullListener listener;

	public ExtListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullRefreshHeader(context);
		headerContent = header.findViewById(R.id.pull_refresh_status);
		headerTime = (TextView) header.findViewById(R.id.pull_refresh_time);
		addHeaderView(header);
		footer = new LoadMoreFooter(context);
		footer.setOnClickListener(new LoadMoreClickListener(this));
		getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the adapter is set, and the saved load-more choice is
		// applied again now that the footer is in the list.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
			setPullLoadEnable(pullLoadEnabled);
		}
		super.setAdapter(adapter);
	}

	public void setListViewListener(PullListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			footer.show();
			footer.setState(0);
		} else {
			footer.hide();
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the header refreshing and tells the listener, as a pull would. */
	public void autoRefresh() {
		refreshing = true;
		header.setState(2);
		// The header is held open at exactly its full height while the refresh runs.
		header.setVisiableHeight(headerHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		header.setState(0);
		header.setVisiableHeight(0);
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	void startLoadMore() {
		// With load-more turned off, the call does nothing: the state does not change and the
		// listener is not called.
		if (!pullLoadEnabled) {
			return;
		}
		loadingMore = true;
		footer.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setState(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The pull starts only from the first row with a downward move, but once the header
			// shows, any move counts, so moving back up shrinks it again.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || dy > 0)) {
				if (header.getVisiableHeight() == 0 && listener != null) {
					listener.applyEmptyText(headerTime);
				}
				// The header grows by the move divided by 1.8; a 90 px drag opens it 50 px, and an
				// upward move (negative dy) shrinks it.
				header.setVisiableHeight((int) (header.getVisiableHeight() + dy / 1.8f));
				header.setState(header.getVisiableHeight() > headerHeight ? 1 : 0);
				setSelection(0);
				return true;
			}
			break;
		default:
			// Every action other than down and move ends the pull: past full height it refreshes,
			// otherwise the header closes unless a refresh is already showing.
			if (pullRefreshEnabled && !refreshing && headerHeight > 0
					&& header.getVisiableHeight() > headerHeight) {
				autoRefresh();
			} else if (!refreshing) {
				header.setVisiableHeight(0);
			}
			lastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
