/*
 * Opens a web viewer fragment from launch parameters: a WebViewerParams extra, or else a url with
 * an optional title. Subclasses choose the fragment by overriding createViewerFragment. Back
 * presses go to the fragment's history first, and activity results are passed to the fragment.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.ResourceUtil;
import com.gartetor.R;
import com.gartetor.document.WebViewerParams;

public class WebAppViewerActivity extends BaseActivity2 {
    protected WebViewerParams viewerParams;
    private WebAppViewerFragment viewerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webappviewer);
        viewerParams = getIntent().getParcelableExtra("webViewerParams");
        // Fallback: a non-empty "url" extra builds the parameters. The title may be null.
        if(viewerParams == null) {
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                String title = getIntent().getStringExtra("title");
                viewerParams = new WebViewerParams();
                viewerParams.setUrl(url);
                viewerParams.setTitle(title);
            }
        }
        // With no parameters, no fragment is created, and back and results fall through to the
        // null checks below.
        if(viewerParams != null) {
            viewerFragment = createViewerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, viewerFragment).commit();
        }
    }
    
    /**
     * Called only when viewerParams is non-null.
     */
    protected WebAppViewerFragment createViewerFragment() {
        return WebAppViewerFragment.newInstance(viewerParams);
    }
    
    @Override
    public void onBackPressed() {
        if(viewerFragment != null && viewerFragment.canGoBack()) {
            viewerFragment.handleBackPressed();
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    public void finish() {
        super.finish();
        // Looks up the transition animations by name at run time through ResourceUtil.
        overridePendingTransition(ResourceUtil.getResourceId(WebAppViewerActivity.this, "anim", "scale_in_left"), ResourceUtil.getResourceId(WebAppViewerActivity.this, "anim", "slide_out_right"));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment, and are dropped when none was created.
        if(viewerFragment != null)
            viewerFragment.onActivityResult(requestCode, resultCode, data);
    }
}
