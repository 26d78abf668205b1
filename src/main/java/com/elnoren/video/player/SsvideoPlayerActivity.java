/*
 * Builds its lesson list from the intent: the given lesson first, then those of the inline list
 * string. When a list address is given, a background task fetches it and, on success, replaces
 * what was gathered before; otherwise the list is shown at once. Playing a lesson streams it or
 * opens its local file, and records it through RecentVideoDao when a series is known. The download
 * button turns the playing lesson into a VideoEntity for FileDownloadService, binding on first use
 * and reusing the binder afterwards.
 */
package com.elnoren.video.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnoren.core.BaseActivity;
import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.data.RecentVideoDao;
import com.elnoren.video.download.DownloadServiceBinder;
import com.elnoren.video.download.FileDownloadService;
import com.elnoren.video.storage.VideoDetail;
import com.elnoren.video.storage.VideoEntity;
import com.gartetor.R;
import com.gartetor.util.CatalogParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a series of videos: the one given ("playListBean"; a downloaded file when "videoType" is
 * 0), those listed at "videoListUrl" ({"result":1,"msg":{"list":[...]}}) or in "videoListString"
 * ({"list":[...]}), each {"id","title","url","cover","intro","speaker"}. A lesson of the list plays
 * when tapped; the one playing can be downloaded into the "moduleId" module. Each lesson played
 * becomes the series' recent video.
 */
public class SsvideoPlayerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ServiceConnection {

	private final List<VideoDetail> videos = new ArrayList<VideoDetail>();
	private SeriesInfo series;
	private int videoType;
	private int moduleId;
	/**
	 * Index of the playing lesson; -1 until the first play, which keeps the download button inert.
	 */
	private int current = -1;
	private VideoView videoView;
	private TextView titleView;
	private ListView lessonList;
	private View downloadButton;
	/**
	 * The lesson waiting to be handed over while the binding is set up.
	 */
	private VideoEntity pendingDownload;
	private boolean bound;
	private DownloadServiceBinder binder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssvideo_player);
		videoView = (VideoView) findViewById(R.id.player_video);
		titleView = (TextView) findViewById(R.id.player_title);
		lessonList = (ListView) findViewById(R.id.player_lessons);
		downloadButton = findViewById(R.id.player_download);
		lessonList.setOnItemClickListener(this);
		downloadButton.setOnClickListener(this);
		findViewById(R.id.player_back).setOnClickListener(this);

		// A missing extras bundle becomes an empty one, so each lookup below falls back to its
		// default.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		series = (SeriesInfo) extras.getSerializable("SeriesInfo");
		// Defaults to 1, streaming; moduleId defaults to 0.
		videoType = extras.getInt("videoType", 1);
		moduleId = extras.getInt("moduleId");
		VideoDetail bean = (VideoDetail) extras.getSerializable("playListBean");
		if (bean != null) {
			videos.add(bean);
		}
		String listString = extras.getString("videoListString");
		if (listString != null) {
			try {
				parseVideos(new JSONObject(listString).optJSONArray("list"));
			} catch (Exception e) {
				Toast.makeText(this, R.string.player_no_video, Toast.LENGTH_SHORT).show();
			}
		}
		String listUrl = extras.getString("videoListUrl");
		if (listUrl != null) {
			new VideoListTask().execute(listUrl);
		} else {
			// Without a list address the lessons are shown now; otherwise showVideos runs when the
			// task ends.
			showVideos();
		}
	}

	private void parseVideos(JSONArray list) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			VideoDetail video = new VideoDetail();
			video.setVideoId(item.optString("id"));
			video.setTitle(item.optString("title"));
			video.setUrl(item.optString("url"));
			video.setCover(item.optString("cover"));
			video.setIntro(item.optString("intro"));
			video.setAuthor(item.optString("speaker"));
			if (series != null) {
				video.setId(series.getId());
			}
			videos.add(video);
		}
	}

	private void showVideos() {
		List<String> names = new ArrayList<String>();
		for (VideoDetail video : videos) {
			names.add(video.getVideoName());
		}
		lessonList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_player_lesson, names));
		if (videos.isEmpty()) {
			titleView.setText(R.string.player_no_video);
		} else {
			// The first lesson starts as soon as the list is shown.
			play(0);
		}
	}

	void play(int index) {
		current = index;
		VideoDetail video = videos.get(index);
		titleView.setText(video.getVideoName());
		String local = video.getVideoLocalPath();
		// Only downloaded videos (type 0) with a local path open a file; the rest stream from the
		// remote address.
		if (videoType == 0 && local != null) {
			videoView.setVideoPath(local);
		} else {
			videoView.setVideoURI(Uri.parse(video.getRemoteFileUrl()));
		}
		videoView.start();
		// Downloading is offered only for streamed lessons of a known series, which keeps series
		// non-null in onClick.
		downloadButton.setVisibility(videoType == 1 && series != null ? View.VISIBLE : View.GONE);
		if (series != null) {
			// With a series, each play, a replay of the same lesson too, rewrites the series'
			// recent record with duration 0.
			RecentVideoDao.getInstance(this).addRecord(series, video, index, 0, moduleId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		play(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.player_back) {
			finish();
		} else if (v.getId() == R.id.player_download && current >= 0) {
			VideoEntity video = new VideoEntity(videos.get(current));
			video.setSeriesId(series.getId());
			video.setModuleId(moduleId);
			pendingDownload = video;
			if (binder != null) {
				// With a binder from an earlier bind, the same hand-off runs directly instead of
				// binding again.
				onServiceConnected(null, binder);
				return;
			}
			Intent service = new Intent(this, FileDownloadService.class);
			// Starting the service as well as binding keeps it running after this screen unbinds,
			// so a download can go on.
			startService(service);
			bound = bindService(service, this, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = (DownloadServiceBinder) service;
		if (pendingDownload != null) {
			binder.startDownload(pendingDownload, null);
			// Cleared after the hand-off so a later reconnect does not queue the same lesson
			// again.
			pendingDownload = null;
			Toast.makeText(this, R.string.player_download_added, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		if (bound) {
			// Unbinds only when bindService succeeded; unbinding a connection that was never bound
			// throws.
			unbindService(this);
		}
		super.onDestroy();
	}

	private class VideoListTask extends AsyncTask<String, Void, List<JSONObject>> {
		@Override
		protected List<JSONObject> doInBackground(String... params) {
			List<JSONObject> items = new ArrayList<JSONObject>();
			// parseList fills items, and a null return is taken as failure, which onPostExecute
			// turns into a toast.
			return CatalogParser.parseList(params[0], items) == null ? null : items;
		}

		@Override
		protected void onPostExecute(List<JSONObject> items) {
			// A result arriving after the screen began closing is dropped.
			if (isFinishing()) {
				return;
			}
			if (items == null) {
				Toast.makeText(SsvideoPlayerActivity.this, R.string.player_list_failed, Toast.LENGTH_SHORT).show();
			} else {
				// On success the fetched list replaces the given lesson and inline list; on
				// failure those stay and are shown.
				videos.clear();
				parseVideos(new JSONArray(items));
			}
			showVideos();
		}
	}
}
