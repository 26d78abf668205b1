/*
 * Shows the user's scan history as a list of maps, each carrying a SearchResultInfo under
 * "resultInfo". RecordLoadTask fills the list, CoverService fetches covers and replies to
 * RecordHandler, and RecordAdapter draws the rows and tracks which ones are selected. Tapping a
 * row opens CaptureISBNLoading with a cleaned ISBN. A long press enters edit mode, where taps
 * toggle selection and the delete button removes the selected rows through the adapter. Back and
 * the done button leave edit mode before the screen can close.
 */
package com.gartetor.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.MainApplication;
import com.gartetor.R;
import com.gartetor.data.DataManager;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.main.CoverService;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScannedRecordsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final String TAG = ScannedRecordsActivity.class
			.getSimpleName();
	private TextView titleView;
	private ImageView backButton;
	private Button doneButton;
	private Button deleteButton;
	TextView emptyView;
	RelativeLayout emptyLayout;
	ListView listView;
	View hintView;
	View tipView;
	RelativeLayout loadingLayout;
	private GestureDetector gestureDetector;
	ArrayList<Map<String, Object>> records;
	RecordAdapter adapter;

	DataManager dataManager;

	private RecordLoadTask loadTask;

	RecordHandler handler;

	int pageIndex;
	int page = 1;

	RecordListener callback = new ScannedRecordsListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanned_records);
		initViews();
		// The list, handler and adapter all exist before refreshRecords at the end of onCreate
		// starts the first load.
		records = new ArrayList<Map<String, Object>>();
		handler = new RecordHandler(this);
		adapter = new RecordAdapter(this, records,
				R.layout.list_item_download_manage);
		adapter.setRecordListener(callback);
		listView.setAdapter(adapter);
		// Data is opened for the logged-in user's id, so each user sees their own history.
		dataManager = DataManager.getInstance(getApplicationContext(),
				LoginPrefs.getUserId(this));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// The covers come from CoverService, which runs until the program exits.
		startService(new Intent(this, CoverService.class));
		((MainApplication) getApplication()).addService(CoverService.SERVICE_NAME);
		refreshRecords(false);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_top_bar_title);
		titleView.setText("扫描历史");

		backButton = (ImageView) findViewById(R.id.iv_top_bar_left);

		doneButton = (Button) findViewById(R.id.btn_top_bar_right_1);
		doneButton.setText("完成");

		deleteButton = (Button) findViewById(R.id.btn_top_bar_right_2);
		deleteButton.setText("删除");

		listView = (ListView) findViewById(R.id.lv_book_list);
		hintView = findViewById(R.id.lv_download_manage_hint);
		emptyView = (TextView) findViewById(R.id.tv_empty_view);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * When a gesture detector is set and consumes an event, the event is not passed on to the
	 * views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_finish_in_back,
				R.anim.activity_finish_out_back);
	}

	/**
	 * Any earlier load task is flagged as cancelled before it is replaced, so this activity keeps
	 * a reference to only the newest task.
	 */
	protected void refreshRecords(boolean quick) {
		if (loadTask != null) {
			loadTask.setCancelled(true);
		}
		loadTask = new RecordLoadTask(this, quick);
		loadTask.start();
	}

	/**
	 * Requests one cover per record from the running CoverService, each with its own message (what
	 * 1) so the reply reaches RecordHandler. If CoverService.context is still null, the request is
	 * skipped without notice.
	 */
	void loadCovers(List<Map<String, Object>> records) {
		if (records == null) {
			return;
		}
		for (Map<String, Object> record : records) {
			SearchResultInfo result = (SearchResultInfo) record.get("resultInfo");
			String coverUrl = result.getCoverUrl();
			Message msg = handler.obtainMessage(1);
			if (CoverService.context != null) {
				((CoverService) CoverService.context).requestCover(coverUrl,
						msg);
			}
		}
	}

	/**
	 * Fills the second empty-state layout with the scan hint's icon, title and text, then shows
	 * it.
	 */
	final void showEmptyView() {
		View view = findViewById(R.id.rl_empty2);
		((ImageView) view.findViewById(R.id.iv_empty_icon))
				.setImageResource(R.drawable.search_book_02_b_icon);
		((TextView) view.findViewById(R.id.tv_empty_title))
				.setText(R.string.scan_hint_title);
		((TextView) view.findViewById(R.id.tv_empty_content))
				.setText(R.string.scan_hint_content);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position at or past records.size() has no record behind it and is ignored.
		if (position >= records.size()) {
			return;
		}
		if (adapter.isEditMode()) {
			adapter.toggleSelection(position);
			return;
		}
		Map<String, Object> record = records.get(position);
		SearchResultInfo info = (SearchResultInfo) record.get("resultInfo");
		String isbn = info.getIsbn();
		Intent intent = new Intent(this, CaptureISBNLoading.class);
		// Middle dots and hyphens are removed before the lookup, so "978-7-111-12345-6" is sent as
		// "9787111123456".
		isbn = isbn.replaceAll("·", "").replaceAll("-", "");
		intent.putExtra("CaptureIsbn", isbn);
		startActivity(intent);
	}

	/**
	 * A long press enters edit mode and selects the pressed row. Returning true consumes the
	 * event, so the same press is not also handled as a click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		setEditMode(true);
		adapter.toggleSelection(position);
		return true;
	}

	@Override
	public void onClick(View v) {
		Logger.d(TAG, "v.getId():" + v.getId());
		int id = v.getId();
		if (id == R.id.btn_top_bar_right_1) {
			setEditMode(false);
		} else if (id == R.id.iv_top_bar_left) {
			// This calls the superclass directly and skips this class's edit-mode check; that is
			// safe because the back arrow is hidden while edit mode is on.
			super.onBackPressed();
		} else if (id == R.id.btn_top_bar_right_2) {
			deleteSelected();
		}
	}

	private void deleteSelected() {
		adapter.removeSelected();
	}

	void deleteRecordAt(int position) {
		new RecordDeleteTask(this, position).start();
	}

	/**
	 * Edit mode swaps the back arrow for the done and delete buttons. notifyDataSetChanged redraws
	 * every row for the new mode.
	 */
	final void setEditMode(boolean edit) {
		doneButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		backButton.setVisibility(edit ? View.GONE : View.VISIBLE);
		adapter.setEditMode(edit);
		adapter.notifyDataSetChanged();
	}

	/**
	 * In edit mode the first back press only leaves edit mode, and a second press closes the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (adapter.isEditMode()) {
			setEditMode(false);
		} else {
			super.onBackPressed();
		}
	}
}
