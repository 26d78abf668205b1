/*
 * Shows web content in the library-collected layout and, whenever it finishes, returns the web
 * view's state to the caller in a "savedState" result extra. On start it restores that state from
 * the launching intent if present, otherwise loads the intent's "url" extra.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;

import com.gartetor.gesture.GestureListener;
import com.superlib.R;

public class LibrarySearchActivity extends WebViewer implements View.OnClickListener{
	private Button goHomeButton;
	@Override
	protected void initContentView() {
		setContentView(R.layout.library_collected_webview);
	}
	@Override
	protected void initViews() {
		super.initViews();
		goHomeButton=(Button)findViewById(R.id.btnGoHome);
		goHomeButton.setOnClickListener(this);
		// The borrowing-information section of the shared layout is hidden on this screen.
		findViewById(R.id.llBorrowingInformation).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnGoHome:
			finish();
			break;
		}
		
	}
	private void saveStateToResult() {
		Bundle state = new Bundle();
		webController.getWebView().saveState(state);
		Intent data = new Intent();
		data.putExtra("savedState", state);
		setResult(RESULT_OK, data);
	}
	@Override
	public void finish() {
		// setResult must run before super.finish() for the caller to receive the bundle.
		saveStateToResult();
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void restoreOrLoadUrl() {
        Intent intent = getIntent();
        Bundle webState = intent.getBundleExtra("savedState");
        String url = intent.getStringExtra("url");
        // A saved state takes priority, so the url extra is ignored.
        if (webState != null) {
            webController.getWebView().restoreState(webState);
        } else {
            // message 1 asks the handler to load the given url
            handler.obtainMessage(1, url).sendToTarget();
        }
	}
	@Override
	public void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureListener(this));
	}
}
