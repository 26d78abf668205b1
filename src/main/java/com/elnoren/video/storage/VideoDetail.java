/*
 * Holds one video's details as plain strings and is serializable, so it can travel whole. The copy
 * constructor fills twelve fields from a VideoEntity. Setters named after the list's own fields
 * write into these fields: setTitle sets the name, setAuthor the speaker, setCover and setUrl the
 * two remote addresses, setIntro the abstract and setId the series.
 */
package com.elnoren.video.storage;

import java.io.Serializable;

/**
 * One video as the player lists it (its "playListBean"); VideoEntity is the same video as a
 * download record, and each converts into the other.
 */
public class VideoDetail implements Serializable {

	/**
	 * A fixed value keeps earlier serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String videoId;
	private String videoName;
	private String speaker;
	private String cateId;
	private String cateName;
	private String coverName;
	private String fileName;
	private String videoLocalPath;
	private String remoteCoverUrl;
	private String remoteFileUrl;
	private String abstracts;
	private String seriesId;
	/**
	 * school and count have no VideoEntity counterpart, so the copy constructor leaves them null
	 * and only their setters fill them.
	 */
	private String school;
	private String count;

	public VideoDetail() {
	}

	/**
	 * cateId, cateName, coverName, fileName and videoLocalPath have no setters, so this
	 * constructor is the only way they get a value.
	 */
	public VideoDetail(VideoEntity video) {
		videoId = video.getVideoId();
		videoName = video.getVideoName();
		speaker = video.getSpeaker();
		cateId = video.getCateId();
		cateName = video.getCateName();
		coverName = video.getCoverName();
		fileName = video.getFileName();
		videoLocalPath = video.getVideoLocalPath();
		remoteCoverUrl = video.getRemoteCoverUrl();
		remoteFileUrl = video.getRemoteFileUrl();
		abstracts = video.getAbstracts();
		seriesId = video.getSeriesId();
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/** The series this video belongs to. */
	public void setId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setTitle(String title) {
		this.videoName = title;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setAuthor(String author) {
		this.speaker = author;
	}

	public String getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public String getCoverName() {
		return coverName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getVideoLocalPath() {
		return videoLocalPath;
	}

	public String getRemoteCoverUrl() {
		return remoteCoverUrl;
	}

	public void setCover(String cover) {
		this.remoteCoverUrl = cover;
	}

	public String getRemoteFileUrl() {
		return remoteFileUrl;
	}

	public void setUrl(String url) {
		this.remoteFileUrl = url;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setIntro(String intro) {
		this.abstracts = intro;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
