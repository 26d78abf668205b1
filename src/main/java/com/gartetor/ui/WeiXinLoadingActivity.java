/*
 * Loading screen for book details. For load type 1, handleIntent builds a detail URL from the d
 * and dxNumber intent extras and fetches it on a DetailUrlFetchThread. The static showMessage and
 * openBookDetail let other classes in the package reach the private versions. openBookDetail
 * passes the detail info, search result, JSON string and detail URL to BookDetailActivity with
 * type 5, sets RESULT_OK, and finishes this screen.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.pathserver.PathServerActivity;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ScholarshipConfig;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.util.ToastUtil;

public class WeiXinLoadingActivity extends PathServerActivity
{
    /**
     * Static, so every instance sees the value read by the most recent onCreate.
     */
    public static int loadType;

    WeiXinLoadingHelper loadingHelper;

    SearchResultInfo searchResultInfo = null;
    String jsonString = null;

    static void showMessage(WeiXinLoadingActivity activity, int resId) {
        activity.showMessage(resId);
    }

    static void openBookDetail(WeiXinLoadingActivity activity, BookDetailUrlInfo bookDetailUrlInfo) {
        activity.openBookDetail(bookDetailUrlInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new WeiXinLoadingHelper(this);

        // Defaults to 0 when the extra is absent; only type 1 makes handleIntent fetch anything.
        loadType = getIntent().getIntExtra("_key_WeiXinLoading_type", 0);

        startLoading();
    }

    @Override
    protected int handleIntent(Intent data) {

        if (loadType == 1) {

            String d = getIntent().getStringExtra(BookDetailActivity.EXTRA_D);
            String dxNumber = getIntent().getStringExtra(BookDetailActivity.EXTRA_DX_NUMBER);
            // Defaults to true, which selects the newer URL form.
            boolean newBookDetialUrl=getIntent().getBooleanExtra(BookDetailActivity.EXTRA_NEW_DETAIL_URL,true);

            if(newBookDetialUrl) {
                // Example: dxNumber 123 and d abc give BOOK_DETAIL_URL followed by
                // dxNumber=123&d=abc; the values are appended as they are.
                String dxnumberPart = "dxNumber=" + dxNumber;
                String dPart = "&d=" + d;
                detailUrl = ScholarshipConfig.BOOK_DETAIL_URL  + dxnumberPart + dPart;
            }
            else {
                // The older form fills BOOK_DETAIL_URL_FORMAT with dxNumber first and d second.
                detailUrl = String.format(ScholarshipConfig.BOOK_DETAIL_URL_FORMAT, dxNumber,d);
            }

            fetchDetailPage(detailUrl);

        }
        // Returns 0 whatever the load type.
        return 0;

    }


    /**
     * 打开书刊详情页面
     *
     * @param bookDetailUrlInfo
     */
    private void openBookDetail(BookDetailUrlInfo bookDetailUrlInfo) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("bookDetailUrlInfo", bookDetailUrlInfo);
        intent.putExtra("searchResultInfo", searchResultInfo);
        intent.putExtra("jsonString", jsonString);
        intent.putExtra("detailUrl", detailUrl);
        // The result is set before the detail screen starts and this screen finishes, so a caller
        // waiting for a result gets RESULT_OK.
        setResult(RESULT_OK);

        startActivity(intent);
        finish();
    }

    private void showMessage(int resId) {
        ToastUtil.showTextRes(this, resId);
    }

    /**
     * Set by handleIntent for load type 1 and copied into the detail screen's intent; it stays
     * null when no URL was built.
     */
    private String detailUrl;

    private void fetchDetailPage(String url) {
        DetailUrlFetchThread fetchThread = new DetailUrlFetchThread(this, url);
        fetchThread.start();
    }
}
