/*
 * Builds the audio content center screen: a title bar with back, upload and search buttons, a
 * category menu, and an AudioContentFragment declared in the layout. Categories are fetched once
 * in onCreate by a CatalogLoadTask whose CatalogLoadCallback receives this activity. When the menu
 * reports a category, its id is handed to the fragment and the fragment's list restarts from page
 * 1. The activity binds to LoginService for the life of the activity. Upload is gated on
 * loginChecker, which this class never assigns.
 */
package com.gartetor.ui.contentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.document.RssCataInfo;
import com.gartetor.logic.CatalogLoadTask;
import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginService;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.upload.FileUploadActivity;
import com.gartetor.widget.CateSelectListener;
import com.gartetor.widget.SelectCateMenu;

import java.util.ArrayList;
import java.util.List;

public class ContentCenterAudioActivity extends BaseActivity2 implements View.OnClickListener,
		CateSelectListener {

	private TextView titleView;
	private ImageView backButton;
	private ImageView uploadButton;
	private ImageView searchButton;

	SelectCateMenu cateMenu;
	List<RssCataInfo> cataList;

	AudioContentFragment contentFragment;
	
	LoginBinder loginChecker;
	private LoginServiceConnection loginConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_center_audio_activity);

		titleView = (TextView) findViewById(R.id.textView_title);
		backButton = (ImageView) findViewById(R.id.imageView_back);
		uploadButton = (ImageView) findViewById(R.id.imageView_upload);
		searchButton = (ImageView) findViewById(R.id.imageView_search);

		searchButton.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);

		searchButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);

		cateMenu = (SelectCateMenu) findViewById(R.id.selectMenu_content_center);
		cateMenu.setmCallback(this);

		titleView.setText("有声读物");
		backButton.setOnClickListener(this);

		cataList = new ArrayList<RssCataInfo>();
		// The fragment comes from the layout, so it exists only after setContentView; the null
		// check in onCateSelected covers a layout without it.
		contentFragment = (AudioContentFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_audioContent);

		loginConnection = new LoginServiceConnection(this);
		// With flags 0 the binding does not create LoginService; it connects only if the service
		// is already running.
		bindService(new Intent(this, LoginService.class), loginConnection,
				0);
		loadCatalogs();
	}

	private void loadCatalogs() {
		// Each catalog load starts from a fresh, empty list.
		cataList = new ArrayList<RssCataInfo>();
		CatalogLoadTask loadTask = new CatalogLoadTask(this);
		loadTask.setCallback(new CatalogLoadCallback(this));
		loadTask.execute(new String[] { ApiConfig.URL_AUDIO_CATEGORIES });
	}

	@Override
	public void onCateSelected(String cid) {
		if (contentFragment != null) {
			contentFragment.setChannelId(cid);
			// Passing false resets the fragment to page 1 before loading the new category.
			contentFragment.loadChannels(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;

		case R.id.imageView_upload:
			// Upload opens only when a login checker is present and checkLogin returns false;
			// while loginChecker is null, the tap does nothing.
			if (loginChecker != null && !loginChecker.checkLogin(this)) {
				Intent intent = new Intent(this, FileUploadActivity.class);
				intent.putExtra("uploadType", UploadFileInfo.TYPE_AUDIO);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;

		case R.id.imageView_search:
			Intent searchIntent = new Intent(this, ContentSearchActivity.class);
			searchIntent.putExtra("channel", 10);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish gives every exit, including the back key, which calls finish by
		// default, the same exit animation.
		overridePendingTransition(R.anim.slide_left_out_indeed,
				R.anim.slide_right_out_indeed);
	}

	@Override
	protected void onDestroy() {
		// This matches the bindService call made in onCreate.
		unbindService(loginConnection);
		super.onDestroy();
	}
}
