/*
 * Runs a speech recognizer session on a voice-input screen. onCreate creates the recognizer, a
 * handler and a recognizer listener, shows the panel and starts listening. The button animation
 * and the start of listening are posted to the handler, so they run after onCreate returns.
 * isListening decides what the speak button does. Both the done button and back cancel the
 * recognizer and return the edited text.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.document.SpeechInfo;
import com.gartetor.widget.WaveView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Voice input: listens at once, shows the recognized text (which the user may edit) and hands it
 * back as "result". The speak button starts a new session or stops the one that runs.
 */
public class SpeechActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = "SpeechActivity";

    EditText resultEdit;
    boolean isListening;
    WaveView waveView;
    Handler handler;
    SpeechInfo speechInfo;
    SpeechRecognizer recognizer;
    RecognizerListener recognizerListener;
    private Button speakButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        resultEdit = (EditText) findViewById(R.id.speech_result);
        waveView = (WaveView) findViewById(R.id.speech_wave);
        speakButton = (Button) findViewById(R.id.speech_speak);
        speakButton.setOnClickListener(this);
        findViewById(R.id.speech_done).setOnClickListener(this);
        handler = new SpeechHandler(this);
        recognizer = SpeechRecognizer.createRecognizer(this, new SpeechInitListener(this));
        recognizerListener = new SpeechRecognizerListener(this);
        handler.post(new ShowViewRunnable(this, findViewById(R.id.speech_panel)));
        startListening();
    }

    private void startListening() {
        // The flag is set at once, not in the posted runnables, so the speak button's next tap
        // already takes the stop branch.
        isListening = true;
        handler.post(new SpeakButtonAnimRunnable(this, speakButton));
        handler.post(new StartListeningRunnable(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.speech_done) {
            onBackPressed();
        } else if (isListening) {
            // Clearing the flag first means the next tap starts a new session through
            // startListening.
            isListening = false;
            recognizer.stopListening();
            handler.post(new EndButtonAnimRunnable(this, speakButton));
            waveView.end(new EmptyFinishCallback(this));
        } else {
            startListening();
        }
    }

    @Override
    public void onBackPressed() {
        recognizer.cancel();
        String text = resultEdit.getText().toString();
        // An empty text leaves the result unset, so the caller gets the default canceled result
        // without "result".
        if (text.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The recognizer is created once per screen and released here; onBackPressed only cancels
        // it.
        recognizer.destroy();
        super.onDestroy();
    }
}
