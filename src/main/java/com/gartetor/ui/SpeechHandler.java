/*
 * Main-thread handler that turns recognizer events into updates to the speech screen's result
 * field, hint and wave view. Code 0 appends recognized text, 1 reports volume, 2 starts a session,
 * 3 ends it, 4 announces a result about to arrive, and 5 shows a no-network hint.
 */
package com.gartetor.ui;

import android.os.Handler;
import android.os.Message;

class SpeechHandler extends Handler {

    final SpeechActivity activity;

    /**
     * Counts volume reports above 10. More than five switch an empty field's hint to the
     * recognizing message, but only while the activity is still listening.
     */
    private int loudVolumeCount = 0;
    /**
     * Counts results announced by code 4 that have not yet been delivered by code 0. Zero means
     * none are pending.
     */
    private int pendingResultCount = 0;
    /**
     * Whether any non-empty text has arrived since the last session start that had an empty field.
     */
    private boolean hasRecognizedText;

    SpeechHandler(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String currentText = activity.resultEdit.getText().toString();
        switch (msg.what) {
            case 0:
                String recoText = (String) msg.obj;
                if (recoText != null && !recoText.equals("")) {
                    hasRecognizedText = true;
                }
                activity.resultEdit.setText(currentText + recoText);
                pendingResultCount--;
                break;
            case 1:
                int volume = (Integer) msg.obj;
                if (volume > 10) {
                    loudVolumeCount++;
                }
                if (loudVolumeCount > 5 && activity.isListening
                        && (currentText == null || currentText.equals(""))) {
                    activity.resultEdit.setHint("正在识别...");
                }
                activity.waveView.updateVolume(volume);
                break;
            case 2:
                // The flags reset only when the field is empty, so speaking again after a result
                // keeps appending to the earlier text.
                if (currentText == null || currentText.equals("")) {
                    hasRecognizedText = false;
                    loudVolumeCount = 0;
                    activity.resultEdit.setHint("请开始讲话");
                }
                activity.waveView.begin();
                break;
            case 3:
                // The no-speech hint appears only when nothing was recognized and no announced
                // result is still pending. For example, a code 3 that arrives between a 4 and its
                // 0 leaves the hint alone.
                if (!hasRecognizedText && pendingResultCount == 0) {
                    activity.resultEdit.setHint("未识别出您的语音。");
                }
                activity.waveView.end(new SpeechFinishCallback(this));
                break;
            case 4:
                pendingResultCount++;
                break;
            case 5:
                activity.resultEdit.setHint("没有网络");
                break;
        }
    }
}
