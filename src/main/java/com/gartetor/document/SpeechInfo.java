package com.gartetor.document;

import java.util.ArrayList;
import java.util.List;

/** A piece of recognized speech: its number (sn), whether it is the last, where it runs, its words. */
public class SpeechInfo {
	private int sn;
	private boolean lastSentence;
	private int begin;
	private int end;
	private final List<WordInfo> words = new ArrayList<WordInfo>();

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setLastSentence(boolean lastSentence) {
		this.lastSentence = lastSentence;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void addWord(WordInfo word) {
		words.add(word);
	}

	public List<WordInfo> getWords() {
		return words;
	}
}
