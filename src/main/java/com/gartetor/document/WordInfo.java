package com.gartetor.document;

import java.util.ArrayList;
import java.util.List;

/** A recognized word (ws): where it begins (bg) and its candidates (cw). */
public class WordInfo {
	private int begin;
	private final List<ChineseWordInfo> chineseWords = new ArrayList<ChineseWordInfo>();

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void addChineseWord(ChineseWordInfo word) {
		chineseWords.add(word);
	}

	public List<ChineseWordInfo> getChineseWords() {
		return chineseWords;
	}
}
