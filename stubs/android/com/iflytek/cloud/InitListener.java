// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served: only the members
// that the program calls, so that its voice input runs. It recognises nothing by itself.
package com.iflytek.cloud;

/** Told once the recognizer is ready; code 0 means success. */
public interface InitListener {
	void onInit(int code);
}
