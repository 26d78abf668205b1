/*
 * Shows the progress of the background RSS download service and lets the user start a manual run
 * or open the download settings. When the activity is created, the fragment starts
 * RssDownloadService, loads or creates the account's DownloadConfig and binds. On connection it
 * takes the collection list and downloader from the RssDownloadBinder, installs a listener that
 * repaints the progress bar, the label and the list, and starts the downloader if idle. It rebinds
 * in onResume and detaches and unbinds in onPause, and on destroy it stops the service only once
 * the downloader has finished.
 */
package com.gartetor.ui.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.util.AppConfig;
import com.gartetor.MainApplication;
import com.gartetor.R;
import com.gartetor.dao.DownloadConfigDao;
import com.gartetor.document.DownloadConfig;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.logic.RssDownloadBinder;
import com.gartetor.logic.RssDownloadListener;
import com.gartetor.logic.RssDownloadService;
import com.gartetor.logic.RssDownloader;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.Logger;

import java.util.List;

public class RssDownloadFragment extends Fragment implements ServiceConnection {

	private final static String logTag = RssDownloadFragment.class.getSimpleName();
	
	Context context;
	LinearLayout contentLayout;
	LinearLayout emptyLayout;
	RelativeLayout headerLayout;
	Button actionButton;
	Button emptyButton;
	private ImageView emptyImage;
	private TextView emptyTitle;
	private TextView emptyMessage;
	ProgressBar progressBar;
	TextView progressLabel;
	TextView subtitleText;
	ListView listView;
	
	/**
	 * Filled from the binder on every connection; its size chooses between the empty and content
	 * layouts and sets the progress bar range.
	 */
	List<RssDownloadCollectionsInfo> collections;
	
	RssDownloadAdapter adapter;
	
	/**
	 * Taken from the binder on connection and null until then, so the click handler and onDestroy
	 * check it before use.
	 */
	RssDownloader downloader;
	
	private RssDownloadBinder binder;

	private DownloadConfigDao cacheManager;

	/**
	 * Read per account in setupService; when nothing is stored, a fresh config with auto-download
	 * 0 is used without being saved, and it is handed to the binder on each connection.
	 */
	private DownloadConfig downloadConfig;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.log(logTag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Must run before setupService, which attaches click listeners to emptyButton and
		// actionButton. Views are found through the activity, whose hierarchy holds this
		// fragment's view by now.
		initViews();
		setupService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		View root = inflater.inflate(R.layout.fragment_rss_download, null);
		return root;
	}
	
	private void initViews() {
		contentLayout = (LinearLayout) getActivity().findViewById(R.id.content_layout);
		emptyLayout = (LinearLayout) getActivity().findViewById(R.id.empty_layout);
		emptyButton = (Button) getActivity().findViewById(R.id.btn_empty);
		emptyTitle = (TextView) getActivity().findViewById(R.id.empty_title);
		emptyMessage = (TextView) getActivity().findViewById(R.id.empty_message);
		emptyImage = (ImageView) getActivity().findViewById(R.id.empty_image);
		actionButton = (Button) getActivity().findViewById(R.id.btn_action);
		progressBar = (ProgressBar) getActivity().findViewById(R.id.progressbar);
		subtitleText = (TextView) getActivity().findViewById(R.id.text_title);
		progressLabel = (TextView) getActivity().findViewById(R.id.text_progress);
		listView = (ListView) getActivity().findViewById(R.id.list_download);
		headerLayout = (RelativeLayout) getActivity().findViewById(R.id.download_header_layout);
	}
	
	private void setupService() {
		MainApplication app = (MainApplication) getActivity().getApplication();
		// The service is started before binding because every bind here passes flag 0, without
		// BIND_AUTO_CREATE, so a bind alone would not create the service and onServiceConnected
		// would never run.
		context.startService(new Intent(context, RssDownloadService.class));
		app.setCurrentModule(AppConfig.MODULE_RSS_DOWNLOAD);
	    
		String account = LoginPrefs.getAccount(context);
		
		cacheManager = DownloadConfigDao.getInstance(context.getApplicationContext());
		downloadConfig = cacheManager.getConfig(account);
	    // A null result means no config has been saved for this account yet.
	    if (downloadConfig == null) {
	    	downloadConfig = new DownloadConfig();
	    	downloadConfig.setAccount(account);
			downloadConfig.setAutoDownload(0);
	    }
		
		context.bindService(new Intent(context, RssDownloadService.class), this, 0);
		
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// emptyButton is only shown when there are no collections and leads to the
				// settings; the action button marks the run as manual and starts it, doing nothing
				// until the service has connected.
				if (v.equals(emptyButton)) {
					openSettings();
				} else if (downloader != null) {
					downloader.setManual(true);
					downloader.start();
				}
			}
		};
		emptyButton.setOnClickListener(listener);
		actionButton.setOnClickListener(listener);
	}
	
	final void openSettings() {
		startActivity(new Intent(context, RssDownloadSettingsActivity.class));
		getActivity().overridePendingTransition(R.anim.silent, R.anim.right_push_out_from_center);
	}
	
	@Override
	public void onDestroy() {
		// The service was started explicitly, so unbinding alone does not end it; it is stopped
		// only when the downloader reports finished, which leaves an unfinished download running
		// after the fragment is gone.
		if (downloader != null && downloader.isFinished()) {
			context.stopService(new Intent(context, RssDownloadService.class));
		}
		
		Logger.log(logTag, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		Logger.log(logTag, "onResume");
		super.onResume();
		// Rebinding on each resume makes onServiceConnected run again in full, rebuilding the
		// adapter and reinstalling the progress listener.
		context.bindService(new Intent(context, RssDownloadService.class), this, 0);
	}
	
	@Override
	public void onPause() {
		if (binder != null) {
			// The listener is cleared before unbinding so the service stops calling into this
			// fragment's views while it is paused.
			binder.setListener((RssDownloadListener) null);
		}
		context.unbindService(this);
		Logger.log(logTag, "onPause");
		super.onPause();
	}
	
	@Override
	public void onStart() {
		Logger.log(logTag, "onStart");
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log(logTag, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.log(logTag, "onServiceConnected");
		binder = (RssDownloadBinder) service;
		if (binder == null) {
			return;
		}
		binder.refresh();
		
		collections = binder.getCollections();
		adapter = new RssDownloadAdapter(context, collections);
		listView.setAdapter(adapter);
		
		downloader = binder.getDownloader();
		binder.setConfig(downloadConfig);
		// Both callbacks repaint the same way: the bar takes the downloader's progress and the
		// label shows position + 1 over total, since position counts from zero, e.g. position 2 of
		// 5 reads "3/5".
		binder.setListener(new RssDownloadListener() {
			
			@Override
			public void onItemChanged(Object item, int total, int position) {
				int progress = downloader.getProgress();
				progressBar.setProgress(progress);
				progressLabel.setText(String.format("%d/%d", position + 1, total));
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFinished(Object result, int total, int position) {
				int progress = downloader.getProgress();
				progressBar.setProgress(progress);
				progressLabel.setText(String.format("%d/%d", position + 1, total));
				adapter.notifyDataSetChanged();
			}
		});
		// An idle downloader is reset, prepared and started on each connection, so returning to
		// this screen begins a new run; a running one is left alone and only gets the new
		// listener.
		if (downloader != null && !downloader.isRunning()) {
			downloader.reset();
			downloader.prepare();
			downloader.start();
		}
		
		// With no collections, the empty layout replaces the content and its button leads to
		// openSettings.
		if (collections.size() <= 0) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			
			emptyImage.setImageResource(R.drawable.pic_064);
			emptyTitle.setText(R.string.download_settings_empty_title);
			emptyMessage.setText(R.string.download_settings_empty_message);
			emptyButton.setText(R.string.download_settings_empty_button);
			emptyButton.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			
			// Each collection is given 100 units of the bar, so three collections give a maximum
			// of 300, against which downloader.getProgress() is drawn.
			progressBar.setMax(collections.size() * 100);
			progressBar.setProgress(downloader.getProgress());
			progressLabel.setText(String.format("%d/%d", downloader.getCurrentIndex() + 1, collections.size()));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.log(logTag, "onServiceDisconnected");
		if (binder != null) {
			// Only the listener is dropped; binder and downloader keep their last values.
			binder.setListener((RssDownloadListener) null);
		}
	}

}
