/*
 * Uploads one local file as the given resource type and lists the titles of earlier uploads of
 * that type. The user picks a file with the system chooser or types a path, fills in the fields
 * and starts. upload builds an UploadFileInfo and hands it to UploadManager, whose listener
 * updates the progress bar and the status text. A finished upload is stored in UploadFileDao and
 * the list is rebuilt from there, so only completed uploads appear.
 */
package com.gartetor.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.download.DownloadListener;
import com.elnoren.upload.UploadManager;
import com.elnoren.upload.cache.UploadFileDao;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads a file of the type the caller names ("uploadType", e.g. UploadFileInfo.TYPE_AUDIO)
 * with its title, author and description, and lists the files of that type uploaded before.
 */
public class FileUploadActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that ties the chooser's answer to onActivityResult.
	 */
	private static final int CHOOSE_FILE = 1;

	private int uploadType;
	private EditText pathEdit;
	private EditText titleEdit;
	private EditText authorEdit;
	private EditText descriptionEdit;
	private ProgressBar progressBar;
	private TextView statusText;
	private ArrayAdapter<String> uploadedAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_upload);
		// Without the extra, the screen uploads documents.
		uploadType = getIntent().getIntExtra("uploadType", UploadFileInfo.TYPE_DOCUMENT);
		pathEdit = (EditText) view(R.id.upload_path);
		titleEdit = (EditText) view(R.id.upload_title);
		authorEdit = (EditText) view(R.id.upload_author);
		descriptionEdit = (EditText) view(R.id.upload_description);
		progressBar = (ProgressBar) view(R.id.upload_progress);
		statusText = (TextView) view(R.id.upload_status);
		view(R.id.upload_choose).setOnClickListener(this);
		view(R.id.upload_start).setOnClickListener(this);
		uploadedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) view(R.id.upload_list)).setAdapter(uploadedAdapter);
		showUploaded();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upload_choose) {
			// Any MIME type may be picked; the chosen content is turned into a path in
			// onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), CHOOSE_FILE);
		} else if (v.getId() == R.id.upload_start) {
			upload();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_FILE && resultCode == RESULT_OK && data != null) {
			// getPathFromUri may copy the content into the cache folder or return null; a null
			// leaves the field empty, and upload then reports that there is no file.
			pathEdit.setText(AppUtil.getPathFromUri(this, data.getData()));
		}
	}

	private void upload() {
		String path = pathEdit.getText().toString().trim();
		// An empty or missing path, or a folder, stops here with a status message before anything
		// is queued.
		if (!new File(path).isFile()) {
			statusText.setText(R.string.upload_no_file);
			return;
		}
		final UploadFileInfo info = new UploadFileInfo();
		// A fresh random id, also used as uid, makes each upload its own task, even for the same
		// file.
		info.setId(UUID.randomUUID().toString());
		info.setUid(info.getId());
		info.setUploadUrl(ApiConfig.URL_UPLOAD);
		info.setResType(uploadType);
		info.setType(uploadType);
		info.setFilePath(path);
		info.setLocalPath(path);
		String title = titleEdit.getText().toString().trim();
		// An empty title falls back to the file's name, e.g. notes.pdf.
		info.setTitle(title.length() > 0 ? title : new File(path).getName());
		info.setAuthor(authorEdit.getText().toString().trim());
		info.setDescription(descriptionEdit.getText().toString().trim());
		statusText.setText(R.string.upload_waiting);
		progressBar.setProgress(0);
		new UploadManager(this).addTask(info, new DownloadListener() {
			@Override
			public void onProgress(String id, long done, long total, long speed) {
				// Progress is given in thousandths: 250 of 1000 bytes sent gives 250. A zero total
				// shows 0 rather than dividing by zero.
				progressBar.setProgress(total > 0 ? (int) (done * 1000 / total) : 0);
			}

			@Override
			public void onCompleted(String id) {
				// Only completed uploads are stored, and those are what showUploaded lists.
				UploadFileDao.getInstance(FileUploadActivity.this).insert(info);
				statusText.setText(R.string.upload_done);
				showUploaded();
			}

			@Override
			public void onError(String id, Throwable error) {
				statusText.setText(R.string.upload_failed);
			}
		});
	}

	private void showUploaded() {
		List<String> titles = new ArrayList<String>();
		// A null answer from the dao is treated as no uploads.
		List<UploadFileInfo> uploaded = UploadFileDao.getInstance(this).listByType(uploadType);
		if (uploaded != null) {
			for (UploadFileInfo info : uploaded) {
				titles.add(info.getTitle());
			}
		}
		// The adapter is cleared before it is refilled, so calling this again after a completion
		// does not repeat titles.
		uploadedAdapter.clear();
		uploadedAdapter.addAll(titles);
	}
}
