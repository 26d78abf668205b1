/*
 * Connects the speech recognizer's callbacks to the activity's handler by posting numbered
 * messages, so UI changes happen on the handler's thread. Each partial result is parsed from JSON
 * into a SpeechInfo, stored on the activity and joined into one text string. The final result, an
 * error, or end of speech posts the end message, code 3. Errors and end of speech also clear the
 * activity's listening flag.
 */
package com.gartetor.ui;

import android.os.Message;

import com.elnoren.core.util.Logger;
import com.gartetor.document.ChineseWordInfo;
import com.gartetor.document.SpeechInfo;
import com.gartetor.document.WordInfo;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
class SpeechRecognizerListener implements RecognizerListener {

    final SpeechActivity activity;

    SpeechRecognizerListener(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVolumeChanged(int volume) {
        // The volume is boxed into msg.obj and read back as an Integer by the handler's what-1
        // case.
        Message msg = activity.handler.obtainMessage(1, volume);
        msg.sendToTarget();
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // Only non-final results carry text here. The final callback just posts code 3.
        if (!isLast) {
            // Code 4 is queued before code 0, so the handler's pending count rises before the text
            // arrives. That keeps the no-speech hint from showing while a result is still in
            // transit.
            activity.handler.sendEmptyMessage(4);
            SpeechInfo speechInfo = parseSpeechResult(results.getResultString());
            activity.speechInfo = speechInfo;
            String recoText = "";
            if (speechInfo != null) {
                // Joins every candidate word of every word slot in order. For example, slots
                // holding ni and hao give nihao, and several candidates in one slot are all joined
                // together.
                for (WordInfo wordInfo : speechInfo.getWords()) {
                    List<ChineseWordInfo> wordInfoList = wordInfo.getChineseWords();
                    for (ChineseWordInfo word : wordInfoList) {
                        recoText = recoText + word.getWord();
                        Logger.debug(
                                SpeechActivity.TAG,
                                "onResult " + word.getWord()
                                        + ", " + word.getScore());
                    }
                }
            }
            Message msg = activity.handler.obtainMessage(0, recoText);
            msg.sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(3);
        }
        Logger.info(SpeechActivity.TAG, "onResult "
                + results.getResultString() + ", isLast "
                + isLast);
    }

    /**
     * Maps the recognizer JSON onto SpeechInfo. The keys sn, ls, bg and end fill the sentence
     * fields. Each ws entry becomes a WordInfo with its bg, and each cw entry inside it becomes a
     * ChineseWordInfo with word w and score sc. Missing scalar keys fall back to the opt defaults:
     * 0, false or an empty string.
     */
    private SpeechInfo parseSpeechResult(String json) {
        SpeechInfo speechInfo = null;
        try {
            speechInfo = new SpeechInfo();
            JSONObject speech = new JSONObject(json);
            speechInfo.setSn(speech.optInt("sn"));
            speechInfo.setLastSentence(speech.optBoolean("ls"));
            speechInfo.setBegin(speech.optInt("bg"));
            speechInfo.setEnd(speech.optInt("end"));
            JSONArray wsArray = speech.optJSONArray("ws");
            for (int i = 0; i < wsArray.length(); i++) {
                JSONObject wsObj = (JSONObject) wsArray.opt(i);
                WordInfo wordInfo = new WordInfo();
                wordInfo.setBegin(wsObj.optInt("bg"));
                JSONArray cwArray = wsObj.optJSONArray("cw");
                for (int j = 0; j < cwArray.length(); j++) {
                    ChineseWordInfo cwInfo = new ChineseWordInfo();
                    JSONObject cwObj = (JSONObject) cwArray.opt(j);
                    cwInfo.setWord(cwObj.optString("w"));
                    cwInfo.setScore(cwObj.optInt("sc"));
                    wordInfo.addChineseWord(cwInfo);
                }
                speechInfo.addWord(wordInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return speechInfo;
    }

    @Override
    public void onError(SpeechError error) {
        Logger.info(SpeechActivity.TAG, "onError " + error.getPlainDescription(true));
        // An error ends the session the same way as end of speech: the handler shows its end state
        // and runs the wave view's finish callback.
        activity.handler.sendEmptyMessage(3);
        activity.isListening = false;
    }

    @Override
    public void onEndOfSpeech() {
        Logger.info(SpeechActivity.TAG, "onEndOfSpeech");
        activity.handler.sendEmptyMessage(3);
        activity.isListening = false;
    }

    @Override
    public void onBeginOfSpeech() {
        Logger.info(SpeechActivity.TAG, "onBeginOfSpeech");
        // Code 2 starts the wave animation and, if the field is empty, resets the hint and
        // counters.
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, String arg3) {
    }

}
