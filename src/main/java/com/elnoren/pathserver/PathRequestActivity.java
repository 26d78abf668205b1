/*
 * Runs the path server lookup on LoadingActivity's worker thread as soon as the screen is created:
 * handleIntent fetches and checks the JSON answer and fills the result intent. Back on the main
 * thread, onLoaded either closes the screen with that result or, for a usestyle 1 book with a
 * download link, downloads the file into the reader's folder and starts the reader. Each download
 * outcome finishes the screen through done.
 */
package com.elnoren.pathserver;

import android.content.Intent;
import android.widget.TextView;

import com.elnoren.reader.ReaderPaths;
import com.elnoren.reader.misc.DownloadListener;
import com.elnoren.reader.misc.DownloadTask;
import com.elnoren.util.CoreConfig;
import com.gartetor.R;
import com.gartetor.util.HttpUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Resolves a book:// address (extra "bookProtocal") with the path server, for the user
 * ("userName", "uniqueId"). It comes back with RESULT_OK and the extras "usestyle", "response"
 * (a PathResponse) and "bookProtocal", or with RESULT_FAILED / RESULT_EXPIRED. A book to be read
 * now (usestyle 1) is first downloaded and opened in the reader (by the action "readerAction",
 * else CoreConfig.readerClassName) at page "page_no".
 */
public class PathRequestActivity extends PathServerActivity {
	/**
	 * RESULT_FIRST_USER is 1, so these codes are 2 and 3. Both are nonzero, so LoadingActivity
	 * closes the screen with them.
	 */
	public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;
	public static final int RESULT_EXPIRED = RESULT_FIRST_USER + 2;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading();
	}

	@Override
	protected int handleIntent(Intent extra) {
		Intent intent = getIntent();
		String protocol = intent.getStringExtra("bookProtocal");
		if (protocol == null) {
			return RESULT_FAILED;
		}
		String content = HttpUtils.get(AsynPathRequest.url(protocol, intent.getStringExtra("userName"),
				intent.getStringExtra("uniqueId")));
		try {
			JSONObject answer = new JSONObject(content);
			int result = answer.optInt("result");
			if (result == 2) {
				return RESULT_EXPIRED;
			} else if (result != 1 || answer.optJSONObject("msg") == null) {
				return RESULT_FAILED;
			}
			String usestyle = android.net.Uri.parse(protocol).getQueryParameter("usestyle");
			// An address without usestyle gives -1, which never takes the read-now path.
			extra.putExtra("usestyle", usestyle == null ? -1 : Integer.parseInt(usestyle));
			extra.putExtra("response", PathResponse.parse(protocol, answer.getJSONObject("msg")));
			extra.putExtra("bookProtocal", protocol);
			return RESULT_OK;
		} catch (Exception e) {
			return RESULT_FAILED;
		}
	}

	@Override
	protected void onLoaded(int result, Intent extra) {
		PathResponse response = (PathResponse) extra.getSerializableExtra("response");
		// The result is tested first, so response is only dereferenced when handleIntent put it
		// in. RESULT_OK with a usestyle other than 1 still closes through LoadingActivity, with
		// the extras as filled.
		if (result == RESULT_OK && extra.getIntExtra("usestyle", -1) == 1 && response.getPdzUrl() != null) {
			read(response, extra);
		} else {
			super.onLoaded(result, extra);
		}
	}

	/** Downloads the book (resuming a partial file) and opens it in the reader. */
	private void read(final PathResponse response, final Intent extra) {
		final TextView title = (TextView) findViewById(R.id.text_title);
		// The file is named ssid.extension; for example, ssid 12345 with content type book/epubpdg
		// gives 12345.epub in the reader folder.
		final File file = new File(ReaderPaths.getBaseDir(this), response.getSsid() + "." + response.getExtension());
		new DownloadTask(this, new DownloadListener() {
			@Override
			public void onProgress(int progress) {
				title.setText(progress + "%");
			}

			@Override
			public void onPaused() {
				done(RESULT_CANCELED, extra);
			}

			@Override
			public void onCancelled() {
				done(RESULT_CANCELED, extra);
			}

			@Override
			public void onSuccess() {
				String action = getIntent().getStringExtra("readerAction");
				// With readerAction set, the intent is limited to this app's own package; without
				// it, the reader class is named directly.
				Intent reader = action != null ? new Intent(action).setPackage(getPackageName())
						: new Intent().setClassName(PathRequestActivity.this, CoreConfig.readerClassName);
				reader.putExtra("bookPath", file.getAbsolutePath());
				reader.putExtra("bookSsid", response.getSsid());
				reader.putExtra("title", response.getTitle());
				reader.putExtra("startPage", getIntent().getIntExtra("page_no", 1));
				startActivity(reader);
				done(RESULT_OK, extra);
			}

			@Override
			public void onError() {
				done(RESULT_FAILED, extra);
			}
		}).execute(response.getPdzUrl(), response.getSsid(), response.getExtension());
	}

	/**
	 * setResult comes before finish so that the caller receives this code and these extras.
	 */
	private void done(int result, Intent extra) {
		setResult(result, extra);
		finish();
	}
}
