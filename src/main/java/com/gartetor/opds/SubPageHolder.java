package com.gartetor.opds;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.util.OpdsLink;
import com.gartetor.logic.OpdsLoadTask;

/**
 * A page of the catalogue screen (the first feed, a sub-catalogue or search results): its views,
 * entries and the tasks loading it. Released once it is taken off the screen.
 */
class SubPageHolder {
	final OpdsSiteActivity activity;
	TextView titleView;
	Button homeButton;
	ListView listView;
	ImageView searchButton;
	ProgressBar progressBar;
	RelativeLayout waitMoreLayout;
	OpdsListAdapter adapter;
	LibraryAdapter siteAdapter;
	OpdsLoadTask loadTask;
	OpdsLoadTask nextPageTask;
	/** The link to the next page of this page's feed, from its last load. */
	OpdsLink nextpage;
	boolean loadingMore;
	boolean released;
	int itemCount;

	SubPageHolder(OpdsSiteActivity activity) {
		this.activity = activity;
	}
}
