/*
 * The conversation is kept as a JSON array in the "feedback" preferences under the user's uid, and
 * it is also fetched from the server at start. onCreate posts the local copy and then the server's
 * list, or a failure, to FeedbackHandler. A new record starts with status 1, is added to records,
 * and is handed to FeedbackUploadTask on its own thread, where uploadRecord, handleUploadResult
 * and saveRecord are available to it. Records are told apart by their creation time.
 */
package com.gartetor.ui.settings;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.document.FeedbackRecord;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.school.LoginPrefs;
import com.gartetor.storage.StorageManager;
import com.gartetor.util.AppUtil;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The feedback conversation: the user's messages and pictures with the service's answers, kept on
 * this device and on the server. A message shows at once and then goes to the server; its state
 * (sending, sent, failed) shows beside it.
 */
public class FeedbackActivity extends BaseActivity {
	View attachPanel;
	EditText inputEdit;
	InputMethodManager inputMethodManager;
	/**
	 * These are the rows RecordsAdapter draws; they are changed on the main thread and the adapter
	 * is notified afterwards.
	 */
	final List<FeedbackRecord> records = new ArrayList<FeedbackRecord>();
	BaseAdapter adapter;
	/**
	 * This is the row scrollToSelection jumps to; sendImage sets it to the record count.
	 */
	int selectionPosition;
	int loadCount;
	Handler handler = new FeedbackHandler(this);
	/**
	 * This is the file the camera was asked to write. It is kept in the saved state so the result
	 * can still be found if the activity is recreated while the camera app runs.
	 */
	String cameraImagePath;
	private ListView listView;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		}
		setContentView(R.layout.activity_feedback);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		attachPanel = findViewById(R.id.feedback_attach_panel);
		inputEdit = (EditText) findViewById(R.id.et_feedback_input);
		listView = (ListView) findViewById(R.id.feedback_list);
		loadingView = findViewById(R.id.feedback_loading);
		adapter = new RecordsAdapter();
		listView.setAdapter(adapter);
		FeedbackClickListener listener = new FeedbackClickListener(this);
		for (int id : new int[] { R.id.iv_feedback_pic, R.id.iv_feedback_camera, R.id.iv_feedback_attach,
				R.id.btn_feedback_send }) {
			findViewById(id).setOnClickListener(listener);
		}
		findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setLoading(true);
		new Thread() {
			@Override
			public void run() {
				// The local copy is posted first, as message 1, so the saved conversation shows
				// before the network answers; a user with nothing saved gets an empty array.
				handler.obtainMessage(1, parse(getSharedPreferences("feedback", MODE_PRIVATE)
						.getString(LoginPrefs.getUid(FeedbackActivity.this), "[]"))).sendToTarget();
				List<FeedbackRecord> list = null;
				try {
					// The server's records come from the "list" array of the response, with the
					// uid URI-encoded into the address.
					list = parse(new JSONObject(HttpUtils.get(String.format(ApiConfig.FEEDBACK_LIST_URL,
							Uri.encode(LoginPrefs.getUid(FeedbackActivity.this))))).getJSONArray("list").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed request or an unparsable list becomes message 2 with no list; a parsed
				// list, even an empty one, becomes message 1.
				handler.obtainMessage(list == null ? 2 : 1, list).sendToTarget();
			}
		}.start();
	}

	/**
	 * A single malformed entry makes the whole parse return null instead of a partial list.
	 */
	private static List<FeedbackRecord> parse(String json) {
		List<FeedbackRecord> list = new ArrayList<FeedbackRecord>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(toRecord(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	private static FeedbackRecord toRecord(JSONObject json) {
		FeedbackRecord record = new FeedbackRecord();
		// A record without a type counts as type 1, and missing strings become null.
		record.setType(json.optInt("type", 1));
		record.setContent(json.optString("content", null));
		record.setImagePath(json.optString("imagePath", null));
		record.setImageUrl(json.optString("imageUrl", null));
		record.setReply(json.optString("reply", null));
		record.setTime(json.optLong("time"));
		record.setStatus(json.optInt("status"));
		return record;
	}

	/** Where the pictures taken for feedback go; null when there is no storage to write to. */
	String getStoragePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return StorageManager.getInstance().getDirectory("feedback").getPath();
	}

	/**
	 * A new record starts with status 1, which its row shows as sending, and with its creation
	 * time, which saveRecord uses as its key.
	 */
	FeedbackRecord createRecord(int type, String content, String imagePath, String imageUrl) {
		FeedbackRecord record = new FeedbackRecord();
		record.setType(type);
		record.setContent(content);
		record.setImagePath(imagePath);
		record.setImageUrl(imageUrl);
		record.setTime(System.currentTimeMillis());
		record.setStatus(1);
		return record;
	}

	void sendRecord(FeedbackRecord record) {
		new Thread(new FeedbackUploadTask(this, record)).start();
	}

	void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	void scrollToSelection() {
		listView.setSelection(selectionPosition);
	}

	/** Sends a picture, as a copy no wider or higher than 800 pixels. */
	void sendImage(Bitmap bitmap, File file) {
		// For example, 1600 by 1200 gives 800/1600 = 0.5 and a copy of 800 by 600; a 400 by 300
		// picture gives 800/400 = 2, capped at 1, so it keeps its size.
		float scale = Math.min(1f, 800f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// Math.max keeps each side at least one pixel wide for very thin pictures.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		// The copy goes in the app's cache directory under a timestamped name, and the record
		// points at the copy rather than the picked file.
		File copy = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + ".png");
		AppUtil.saveBitmap(small, copy.getPath());
		FeedbackRecord record = createRecord(2, null, copy.getPath(), null);
		records.add(record);
		adapter.notifyDataSetChanged();
		selectionPosition = records.size();
		handler.sendEmptyMessageDelayed(5, 200);
		sendRecord(record);
	}

	/** POSTs the record (an image in base64); the server's answer, or null when it refused. */
	String uploadRecord(String url, FeedbackRecord record) throws Exception {
		// The body is form-encoded: uid and type always, then either the base64 image or the text,
		// each value URI-encoded.
		StringBuilder form = new StringBuilder("uid=").append(Uri.encode(LoginPrefs.getUid(this)))
				.append("&type=").append(record.getType());
		if (record.getType() == 2) {
			// For a type 2 record the whole file is read into memory before it is encoded.
			byte[] data = HttpUtils.readAll(new FileInputStream(record.getImagePath()));
			form.append("&image=").append(Uri.encode(Base64.encodeToString(data, Base64.NO_WRAP)));
		} else {
			form.append("&content=").append(Uri.encode(record.getContent()));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", HttpUtils.userAgent);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null without reading a body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(HttpUtils.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// This runs after both returns and after exceptions, which still reach the caller.
			conn.disconnect();
		}
	}

	/** Status 0 with the server's image address and answer when it took the record, else 2. */
	void handleUploadResult(FeedbackRecord record, String result) {
		try {
			// Only a result of 1 with a "record" object marks the record as sent and copies the
			// server's image address and reply; any other result, or a response that cannot be
			// parsed, leaves status 2.
			JSONObject json = new JSONObject(result);
			if (json.optInt("result") == 1) {
				JSONObject saved = json.getJSONObject("record");
				record.setImageUrl(saved.optString("imageUrl", null));
				record.setReply(saved.optString("reply", null));
				record.setStatus(0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		record.setStatus(2);
	}

	/** Keeps the record in this device's copy of the conversation. */
	synchronized void saveRecord(FeedbackRecord record) {
		String uid = LoginPrefs.getUid(this);
		List<FeedbackRecord> saved = parse(getSharedPreferences("feedback", MODE_PRIVATE).getString(uid, "[]"));
		JSONArray array = new JSONArray();
		try {
			for (FeedbackRecord r : saved) {
				// A saved entry with the same time as the new record is dropped, so saving a
				// record again replaces it and moves it to the end of the array.
				if (r.getTime() != record.getTime()) {
					array.put(toJson(r));
				}
			}
			array.put(toJson(record));
		} catch (Exception e) {
			return;
		}
		// commit writes synchronously before returning.
		getSharedPreferences("feedback", MODE_PRIVATE).edit().putString(uid, array.toString()).commit();
	}

	private static JSONObject toJson(FeedbackRecord r) throws Exception {
		return new JSONObject().put("type", r.getType()).put("content", r.getContent())
				.put("imagePath", r.getImagePath()).put("imageUrl", r.getImageUrl()).put("reply", r.getReply())
				.put("time", r.getTime()).put("status", r.getStatus());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// For this request code, the picture's file path is looked up in the media store's DATA
		// column of the returned URI.
		if (requestCode == 65281 && data != null && data.getData() != null) {
			Cursor c = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					path = c.getString(0);
				}
				c.close();
			}
		} else if (requestCode == 65282) {
			// For this request code, the path is the one chosen before the camera started,
			// restored from the saved state if the activity was recreated.
			path = cameraImagePath;
		}
		if (path != null) {
			// ImageLoader decodes the picture and passes it, together with its file, to
			// FeedbackImageListener.
			ImageLoader.getInstance().loadImage(path, new FeedbackImageListener(this, new File(path)));
		}
	}

	/** The conversation's rows: the text or picture, its state, and the service's answer. */
	private class RecordsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.item_feedback, parent, false);
			}
			FeedbackRecord record = records.get(position);
			ImageView image = (ImageView) view.findViewById(R.id.feedback_image);
			// Only type 2 records show the image view; a local path is preferred over the server
			// address and is read synchronously.
			image.setVisibility(record.getType() == 2 ? View.VISIBLE : View.GONE);
			if (record.getImagePath() != null) {
				image.setImageBitmap(ImageLoader.getInstance().loadBitmap(record.getImagePath()));
			} else if (record.getImageUrl() != null) {
				ImageLoader.getInstance().displayImage(record.getImageUrl(), image);
			}
			((TextView) view.findViewById(R.id.feedback_text)).setText(record.getContent());
			// The record's status indexes this array: 0 is sent, 1 is sending and 2 is failed.
			int[] states = { R.string.feedback_sent, R.string.feedback_sending, R.string.feedback_failed };
			((TextView) view.findViewById(R.id.feedback_status)).setText(states[record.getStatus()]);
			TextView reply = (TextView) view.findViewById(R.id.feedback_reply);
			reply.setText(record.getReply());
			// The reply line is hidden until the service has answered.
			reply.setVisibility(record.getReply() == null ? View.GONE : View.VISIBLE);
			return view;
		}
	}
}
