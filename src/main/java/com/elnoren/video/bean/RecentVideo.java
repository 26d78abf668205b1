/*
 * Holds one row of the recently played list as RecentVideoDao.getRecentVideos reads it; every
 * field is final and set once by the constructor.
 */
package com.elnoren.video.bean;

/**
 * A video played lately: the series title, the lesson (0-based) and its name, its length in ms.
 */
public class RecentVideo {
	private final String videoId;
	private final String title;
	private final int lessonIndex;
	private final String subtitle;
	/**
	 * The play record's total_length, which the player writes as 0 when a lesson starts.
	 */
	private final int duration;
	private final String coverUrl;

	public RecentVideo(String videoId, String title, int lessonIndex, String subtitle, int duration,
			String coverUrl) {
		this.videoId = videoId;
		this.title = title;
		this.lessonIndex = lessonIndex;
		this.subtitle = subtitle;
		this.duration = duration;
		this.coverUrl = coverUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public int getLessonIndex() {
		return lessonIndex;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getDuration() {
		return duration;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
