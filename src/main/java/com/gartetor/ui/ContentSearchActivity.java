/*
 * Search screen whose hint and action depend on the channel inherited from BaseSearchActivity. A
 * caller can pass its own hint; otherwise channels 8, 9 and 10 get their own string resource, and
 * every other channel gets a default. On search, the "isSearchOut" extra makes the screen finish
 * at once. Otherwise the URL-encoded keyword goes to a list screen for channel 9, the passed-in
 * OPDS library for channel 8 or audio search for channel 10.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gartetor.ApiConfig;
import com.gartetor.model.OpdsSite;
import com.gartetor.opds.SearchOpdsResultActivity;
import com.gartetor.bookstore.util.OpdsSearchHelper;
import com.gartetor.scholarship.ui.BaseSearchActivity;
import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 列表搜索 */
public class ContentSearchActivity extends BaseSearchActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	protected String getSearchHint() {
		String stringHit = getIntent().getStringExtra("hint"); // 允许外面带需要的hint进来显示
		if(stringHit != null){
			return stringHit;
		}
		int stringRes = 2131690239;
		if (channel == 9) {
			stringRes = 2131690248;
		} else if (channel == 10) {
			stringRes = 2131690236;
		} else if (channel == 8) {
			stringRes = 2131690188;
		}
		return getString(stringRes);
	}
	@Override
	public void onSearch(String keyWord) {
		super.onSearch(keyWord);
		
			boolean isSearchOut = getIntent().getBooleanExtra("isSearchOut", false);
			if (isSearchOut) {
				finishSearch(true);
			} else {
				// If encoding failed, the keyword would be passed on as null.
				String encodeKeyWord = null;
				try {
					encodeKeyWord = URLEncoder.encode(keyWord, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Channels other than 8, 9 and 10 do nothing more after the base search handling.
				if (channel == 9) {
					openNpList(encodeKeyWord, ApiConfig.NP_LIST_URL);
				} else if (channel == 8) {
					searchOpdsLibrary(encodeKeyWord);
				} else if (channel == 10) {
					searchAudio(encodeKeyWord);
				}

			}
		
		}
	private void openNpList(String keyWord,String channelUrl) {
		Intent intent = new Intent(this, NPCommonListFragmentActivity.class);
		Bundle b = new Bundle();
		// The list request URL is always NP_LIST_URL; the bundle is nested under the "bundle"
		// extra.
		b.putString("requestUrl", ApiConfig.NP_LIST_URL);
		b.putString("keyWord", keyWord);
		b.putBoolean("isSearch", true);
		intent.putExtra("bundle", b);
		startResultActivity(intent, ApiConfig.NP_LIST_URL);
	}
	/** 搜索OPDS */
	private void searchOpdsLibrary(String keyWord) {
		// The "lib" extra must hold an OpdsSite, because its search URL is read without a null
		// check.
		OpdsSite opdsLibraryInfo = (OpdsSite) getIntent().getSerializableExtra("lib");
		
		String searchPathPattern = opdsLibraryInfo.getSearchUrl();
		// A positive search mode opens a dedicated result screen. Otherwise the site URL is used
		// as a format pattern: "…q=%s" with "cat" gives "…q=cat", which is returned to the caller
		// as "searchPath" with RESULT_OK.
		if(OpdsSearchHelper.getSearchMode(opdsLibraryInfo)>0){
			Intent data = new Intent(this, SearchOpdsResultActivity.class);
			data.putExtra("channel", channel);
			data.putExtra("lib", opdsLibraryInfo);
			data.putExtra("keyWord", keyWord);
			startResultActivity(data, searchPathPattern);
		}else{
		 String searchPath = String.format(searchPathPattern, keyWord);
		
		
		Intent data = new Intent();
		data.putExtra("searchPath", searchPath);
		setResult(RESULT_OK, data);
		finish();
		}
	}
	/** 在线听书 */
	private void searchAudio(String keyWord) {
		Intent intent = new Intent(this , AudioSearchResultActivity.class);
		intent.putExtra("keyWord", keyWord);
		startResultActivity(intent, ApiConfig.AUDIO_SEARCH_URL);
	}
}
