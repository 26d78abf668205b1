/*
 * Recognizer init listener that only logs the returned init code under the activity's tag. No
 * failure handling happens here.
 */
package com.gartetor.ui;

import com.elnoren.core.util.Logger;
import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

    final SpeechActivity activity;

    SpeechInitListener(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int code) {
        Logger.debug(SpeechActivity.TAG, "SpeechRecognizer init() code = " + code);
    }
}
