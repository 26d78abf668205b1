/*
 * Serializable value object for one video, holding identity, naming, category, file and remote
 * location, download state, abstract, series and module fields. It can be filled from a
 * VideoDetail by copying the fields that object carries. Its identity for equals and hashCode is
 * the video ID alone, so hash-based collections treat two entities with the same ID as one video.
 */
package com.elnoren.video.storage;

import java.io.Serializable;

public class VideoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identity key used by equals and hashCode. It must be set before either is called, because
	 * both dereference it.
	 */
	private String videoId;
	// 视频ID
	private String videoName;
	// 视频名称
	private String videoLocalPath;
	// 视频信息保存的路径
	private String speaker;
	// 主讲人
	private String cateId;
	// 所属类别ID
	private String cateName;
	// 所属类别名称
	private String coverName;
	// 封面名称
	private String fileName;
	// 视频文件名称
	private Integer downloadStatus = -1;
	// 下载状态
	private Integer downloadProgress;
	// 下载率
	private Integer videoFileLength;
	// 文件总长度
	private String remoteFileUrl;
	// 在线视频文件地址
	private String remoteCoverUrl;
	// 在线视频封面地址
	private String abstracts;// 摘要
	private String seriesId;//该视频所属系列id
	/**
	 * A primitive, so it reads 0 until set, and the VideoDetail constructor leaves it unset.
	 */
	private int moduleId;//所属模块

	/**
	 * Leaves every field unset except downloadStatus, which starts at -1.
	 */
	public VideoEntity() {

	}

	/**
	 * Non-null source values overwrite the defaults, while null ones leave the field null, and
	 * seriesId is copied as given. Download status, progress, file length and module ID are not
	 * taken from the source.
	 */
	public VideoEntity(VideoDetail availableVideo) {

		if (availableVideo.getVideoId() != null) {
			videoId = availableVideo.getVideoId();
		}
		if (availableVideo.getVideoName() != null) {
			videoName = availableVideo.getVideoName();
		}
		if (availableVideo.getSpeaker() != null) {
			speaker = availableVideo.getSpeaker();
		}
		if (availableVideo.getCateId() != null) {
			cateId = availableVideo.getCateId();
		}
		if (availableVideo.getCateName() != null) {
			cateName = availableVideo.getCateName();
		}
		if (availableVideo.getCoverName() != null) {
			coverName = availableVideo.getCoverName();
		}
		if (availableVideo.getFileName() != null) {
			fileName = availableVideo.getFileName();
		}
		if (availableVideo.getVideoLocalPath() != null) {
			videoLocalPath = availableVideo.getVideoLocalPath();
		}
		if (availableVideo.getRemoteCoverUrl() != null) {
			remoteCoverUrl = availableVideo.getRemoteCoverUrl();
		}
		if (availableVideo.getRemoteFileUrl() != null) {
			remoteFileUrl = availableVideo.getRemoteFileUrl();
		}
		if (availableVideo.getAbstracts() != null) {
			abstracts = availableVideo.getAbstracts();
		}
		this.seriesId = availableVideo.getSeriesId();

	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VideoEntity) {
			// Equal only to another VideoEntity with the same video ID, with all other fields
			// ignored. A null ID on this object throws NullPointerException.
			return videoId.equals(((VideoEntity) obj).getVideoId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals because only the ID is hashed.
		return videoId.hashCode();
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoLocalPath() {
		return videoLocalPath;
	}

	public void setVideoLocalPath(String videoLocalPath) {
		this.videoLocalPath = videoLocalPath;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCoverName() {
		return coverName;
	}

	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the boxed value. Progress and length stay null until set, whereas status starts at
	 * -1.
	 */
	public Integer getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * The three download setters take int and box it, so none of these fields can be set back to
	 * null through them.
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public Integer getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public Integer getVideoFileLength() {
		return videoFileLength;
	}

	public void setVideoFileLength(int videoFileLength) {
		this.videoFileLength = videoFileLength;
	}

	public String getRemoteFileUrl() {
		return remoteFileUrl;
	}

	public void setRemoteFileUrl(String remoteFileUrl) {
		this.remoteFileUrl = remoteFileUrl;
	}

	public String getRemoteCoverUrl() {
		return remoteCoverUrl;
	}

	public void setRemoteCoverUrl(String remoteCoverUrl) {
		this.remoteCoverUrl = remoteCoverUrl;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	
	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

}
