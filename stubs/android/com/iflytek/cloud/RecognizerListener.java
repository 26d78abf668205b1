// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served: only the members
// that the program calls, so that its voice input runs. It recognises nothing by itself.
package com.iflytek.cloud;

/** Told how a recognition session goes (the SDK's older form of the callbacks). */
public interface RecognizerListener {
	void onVolumeChanged(int volume);

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, String msg);
}
