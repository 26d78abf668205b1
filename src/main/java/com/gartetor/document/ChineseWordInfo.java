package com.gartetor.document;

/** One candidate of a recognized word (w) with its score (sc). */
public class ChineseWordInfo {
	private String word;
	private int score;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
