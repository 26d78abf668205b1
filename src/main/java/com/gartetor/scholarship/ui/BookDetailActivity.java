package com.gartetor.scholarship.ui;

import android.os.Bundle;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.ui.WebAppViewerActivity;

/**
 * A book's detail page ("bookDetailUrlInfo", type 5), shown as a web page whose bridge reads or
 * downloads the book. The extras that open it name the book by its d and dxNumber: the screens
 * write them under KEY_D/KEY_RES_ID and KEY_DX_NUMBER/KEY_RES_OWN and the loader reads them under
 * EXTRA_D and EXTRA_DX_NUMBER, so each set of names stands for the same extra.
 */
public class BookDetailActivity extends WebAppViewerActivity {
	public static final String KEY_D = "d";
	public static final String KEY_RES_ID = KEY_D;
	public static final String EXTRA_D = KEY_D;
	public static final String KEY_DX_NUMBER = "dxNumber";
	public static final String KEY_RES_OWN = KEY_DX_NUMBER;
	public static final String EXTRA_DX_NUMBER = KEY_DX_NUMBER;
	public static final String KEY_IS_CHINESE = "isChinese";
	public static final String EXTRA_NEW_DETAIL_URL = "newDetailUrl";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BookDetailUrlInfo info = (BookDetailUrlInfo) getIntent().getSerializableExtra("bookDetailUrlInfo");
		if (info != null) {
			getIntent().putExtra("url", info.getDetailUrl());
		}
		super.onCreate(savedInstanceState);
	}
}
