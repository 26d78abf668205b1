package com.gartetor.scholarship.ui;

import android.os.Bundle;

import com.gartetor.ApiConfig;
import com.gartetor.ui.WebAppViewerActivity;

/**
 * A journal article's detail page, named by its d (KEY_RES_ID) and dxNumber (KEY_RES_OWN) and
 * shown as a web page (ApiConfig.URL_JOURNAL_DETAIL). The callers also say whether the article is
 * Chinese ("JournalDetailActivity_lanuage_chinese") and where it was opened from (KEY_FROM_TYPE,
 * 3: the message centre).
 */
public class JournalDetailActivity extends WebAppViewerActivity {
	public static final String KEY_RES_ID = "d";
	public static final String KEY_RES_OWN = "dxNumber";
	public static final String KEY_FROM_TYPE = "JournalDetailActivity_from_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", String.format(ApiConfig.URL_JOURNAL_DETAIL,
				getIntent().getStringExtra(KEY_RES_OWN), getIntent().getStringExtra(KEY_RES_ID)));
		super.onCreate(savedInstanceState);
	}
}
