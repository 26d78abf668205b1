/*
 * Plays one audio channel through a single MediaPlayer that lives as long as the screen and is
 * released in onDestroy. Preparation runs asynchronously, and the prepared flag keeps the
 * play/pause button inert until onPrepared has started playback; an error clears it again.
 */
package com.elnoren.video.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.video.bean.AudioInfo;
import com.gartetor.R;

/**
 * Plays an audio channel ("audioInfo"): prepares it from its address, starts once prepared; the
 * button pauses and resumes.
 */
public class AudioPlayerActivity3 extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer player;
	private TextView stateView;
	private Button playButton;
	/**
	 * True from onPrepared until an error; taps outside that do nothing, since start or pause on
	 * an unprepared MediaPlayer is an illegal state.
	 */
	private boolean prepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		AudioInfo audio = (AudioInfo) getIntent().getSerializableExtra("audioInfo");
		((TextView) findViewById(R.id.audio_title)).setText(audio.getName());
		stateView = (TextView) findViewById(R.id.audio_state);
		playButton = (Button) findViewById(R.id.audio_play);
		playButton.setOnClickListener(this);
		findViewById(R.id.audio_back).setOnClickListener(this);
		player = new MediaPlayer();
		// Attributes must be set before preparing; they mark the content as speech.
		player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		stateView.setText(R.string.audio_preparing);
		try {
			player.setDataSource(audio.getUrl());
			// Preparing asynchronously keeps the main thread free while the stream is fetched;
			// onPrepared or onError follows.
			player.prepareAsync();
		} catch (Exception e) {
			// A bad address fails here, and prepared stays false so the button stays inert.
			stateView.setText(R.string.audio_failed);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		stateView.setText(R.string.audio_playing);
		playButton.setText(R.string.video_stop);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stateView.setText(R.string.audio_finished);
		// prepared stays true, so the next tap calls start, which plays the finished audio again
		// from the beginning.
		playButton.setText(R.string.video_play);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		stateView.setText(R.string.audio_failed);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.audio_back) {
			finish();
		} else if (prepared) {
			if (player.isPlaying()) {
				player.pause();
				stateView.setText(R.string.audio_paused);
				playButton.setText(R.string.video_play);
			} else {
				player.start();
				stateView.setText(R.string.audio_playing);
				playButton.setText(R.string.video_stop);
			}
		}
	}

	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}
}
