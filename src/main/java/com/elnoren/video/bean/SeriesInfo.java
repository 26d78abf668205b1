/*
 * Carries a series' details between screens as a serializable intent extra and into SeriesDao,
 * which stores id, title, intro, duration, teacher, school and cover.
 */
package com.elnoren.video.bean;

import java.io.Serializable;

/**
 * A series of videos (an open course, or a micro video on its own) as the player shows it.
 */
public class SeriesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the series in the video, play_list and play_record tables; the player also tags each
	 * parsed lesson with it.
	 */
	private String id;
	private String title;
	private String intro;
	/**
	 * Kept as text, not a number, and stored as given in the duration column.
	 */
	private String duration;
	private String teacher;
	private String school;
	private String cover;
	/**
	 * videoUrl, playUrl and playCount have no columns in SeriesDao, so a SeriesInfo read back from
	 * the database has them null.
	 */
	private String videoUrl;
	private String playUrl;
	private String playCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
}
