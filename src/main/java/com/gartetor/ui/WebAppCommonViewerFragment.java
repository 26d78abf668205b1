/*
 * Hosts a web app in a fragment whose title-bar back button follows a page hierarchy kept over the
 * web view. The client callback reports each visited-history change to urlHierarchy and refreshes
 * the button label. Back presses step that hierarchy and finish the activity once it can go no
 * further. JSON sent from the page through onDataReceived sets up an optional operation button
 * that runs a page-supplied script when tapped.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.util.StringUtil;
import com.gartetor.R;
import com.gartetor.document.WebViewerParams;

public class WebAppCommonViewerFragment extends WebAppViewerFragment {

	private String TAG = WebAppCommonViewerFragment.class.getSimpleName();

	private View vTitleBar;
	private Button btnBack;
	private View btnOper;
	private ImageView ivOper;
	private TextView tvOper;
	
	/**
	 * Created in onActivityCreated; showBackText() and onBackPressed read it, so they depend on
	 * that having run first.
	 */
	private WebAppHierarchy urlHierarchy;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Wraps the same web view that webClient drives, so history updates and back steps act on
		// one view.
		urlHierarchy = new WebAppHierarchy(webClient.getWebView());

		vTitleBar.setVisibility(View.VISIBLE);
		showBackText(R.string.home);
	}

	/**
	 * Params travel in the arguments bundle under "webViewerParams", which the framework keeps
	 * when it recreates the fragment.
	 */
	public static WebAppViewerFragment newInstance(WebViewerParams webViewerParams) {
		WebAppCommonViewerFragment fragment = new WebAppCommonViewerFragment();
		Bundle bn = new Bundle();
		bn.putParcelable("webViewerParams", webViewerParams);
		fragment.setArguments(bn);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.titled_webview_common;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		vTitleBar = view.findViewById(R.id.title);
		// The back button is looked up inside the title bar, so vTitleBar must be found first.
		btnBack = (Button) vTitleBar.findViewById(R.id.btnBack);
		btnOper = view.findViewById(R.id.btnOper);
		ivOper = (ImageView) view.findViewById(R.id.ivOper);
		tvOper = (TextView) view.findViewById(R.id.tvOper);
	}

	@Override
	protected void bindClickListeners() {
		super.bindClickListeners();
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void registerJsBridge() {
		// Page scripts reach JsInterfaceBridge under the name androidjsbridge, and the hierarchy
		// callback keeps urlHierarchy in step with navigation.
		webClient.addJavascriptInterface(new JsInterfaceBridge(), "androidjsbridge");
		webClient.setWebClientCallback(new WebAppClientHierarchyCallback());
	}
	
	public void showBackText(int resourceId) {
		btnBack.setText(resourceId);
	}
	
	/**
	 * The label reads home while the hierarchy is on its first page and back on any deeper page.
	 */
	public void showBackText() {
		if (urlHierarchy.isFirstPage()) {
			showBackText(R.string.home);
		} else {
			showBackText(R.string.back);
		}
	}

	@Override
	public void onBackPressed() {
		// A false result means there is nothing to step back to, so the activity closes; otherwise
		// the label is refreshed, since the step may have reached the first page.
		if (!urlHierarchy.back()) {
			getActivity().finish();
		} else {
			showBackText();
		}
	}

	@Override
	public void onDataReceived(String info) {
		// A null parse result leaves the button untouched. If getShow() returns 0, the button is
		// hidden. With an icon URL, the button appears only after the image loads. Otherwise it
		// shows the menu name or, when that is empty, a default image, and it appears at once.
		final WebAppIcon wai = WebAppIcon.fromJson(info);
		if (wai != null) {
			if (wai.getShow() == 0) {
				btnOper.setVisibility(View.GONE);
			} else {
				if (wai.getIconUrl() != null) {
					showIcon(wai);
				} else {
					if (!StringUtil.isEmpty(wai.getMenuName())) {
						tvOper.setText(wai.getMenuName());
					} else {
						ivOper.setImageResource(com.superlib.R.drawable.icon_default_webapp);
					}
					btnOper.setVisibility(View.VISIBLE);
				}
				// A listener is set only for a non-empty script, so an earlier listener stays in
				// place otherwise.
				if (!StringUtil.isEmpty(wai.getJsOption())) {
					btnOper.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							webClient.loadJavaScript(wai.getJsOption());
						}
					});
				}
			}
		}
	}

	private void showIcon(WebAppIcon wai) {
		wai.loadIconImage(new WebAppIconCallback() {
			@Override
			public void afterLoadIcon(final Bitmap image) {
				// A null activity means the fragment has detached, and the loaded image is
				// dropped.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				// View changes are posted to the UI thread, because views must be touched there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ivOper.setImageDrawable(new BitmapDrawable(activity.getResources(), image));
						btnOper.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	public class WebAppClientHierarchyCallback extends WebAppClientCallback {

		public WebAppClientHierarchyCallback() {
			super();
		}

		@Override
		public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			// Each history change, reloads included, goes to the hierarchy before the label is
			// recomputed.
			urlHierarchy.onUpdateVisitedHistory(url);
			showBackText();
		}
	}
}
