/*
 * Runnable that starts the activity's recognizer with the activity's recognizer listener, so the
 * start can be posted to run later.
 */
package com.gartetor.ui;

class StartListeningRunnable implements Runnable {

    final SpeechActivity activity;

    StartListeningRunnable(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recognizer.startListening(activity.recognizerListener);
    }

}
