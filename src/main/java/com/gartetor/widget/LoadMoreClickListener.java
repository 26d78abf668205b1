/*
 * Click handler for an ExtListView's load-more control; while a load is already running, further
 * taps are ignored.
 */
package com.gartetor.widget;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
	final ExtListView listView ;
	
	LoadMoreClickListener(ExtListView listView){
		this.listView = listView ;
	}
	
	@Override
	public void onClick(View view){
		if(listView.loadingMore)
			return ;
		listView.startLoadMore();
	}
}
