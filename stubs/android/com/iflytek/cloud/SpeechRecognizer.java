// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served: only the members
// that the program calls, so that its voice input runs. It recognises nothing by itself.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The cloud recognizer. This stand-in has no recognition service behind it: a session begins and
 * then ends with error 20001 (no service), as the real one does without its service.
 */
public class SpeechRecognizer {
	public static final int ERROR_NO_SERVICE = 20001;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean listening;

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	public int startListening(final RecognizerListener listener) {
		listening = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				if (listening) {
					listening = false;
					listener.onError(new SpeechError(ERROR_NO_SERVICE, "no recognition service"));
				}
			}
		});
		return 0;
	}

	public void stopListening() {
		listening = false;
	}

	public void cancel() {
		listening = false;
	}

	public boolean destroy() {
		listening = false;
		return true;
	}
}
