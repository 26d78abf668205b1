/*
 * Keeps the search in its arguments, and getDataUrl builds the url from them on every load. search
 * therefore only updates the arguments and reloads if the view exists; otherwise the next load
 * uses the new values.
 */
package com.gartetor.course.recommend;

import android.os.Bundle;

import com.gartetor.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The open courses that match a keyword ("keyWord", none for all) in a catalogue ("cataId", -1
 * for all), a page of them ("page").
 */
public class SearchResultFragment extends OpenCourseListFragment {

	public static SearchResultFragment newInstance(String keywords, int page) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("keyWord", keywords);
		args.putInt("page", page);
		// -1 searches every catalogue.
		args.putInt("cataId", -1);
		fragment.setArguments(args);
		return fragment;
	}

	public void search(String keywords, int page) {
		// Relies on the arguments that newInstance set.
		getArguments().putString("keyWord", keywords);
		getArguments().putInt("page", page);
		if (getView() != null) {
			reload();
		}
	}

	@Override
	protected String getDataUrl() {
		String keyWord = getArguments().getString("keyWord");
		try {
			// URLEncoder turns a space into "+", so "a b" becomes "a+b". A null keyword becomes
			// "".
			keyWord = keyWord == null ? "" : URLEncoder.encode(keyWord, "utf-8");
		} catch (UnsupportedEncodingException e) {
			keyWord = "";
		}
		// Asks for 20 courses per page.
		return String.format(ApiConfig.COURSE_SEARCH_URL, getArguments().getInt("cataId"), keyWord,
				getArguments().getInt("page"), 20);
	}
}
