/*
 * A plain holder of one upload's fields; it checks and derives nothing, and each value is only
 * read or written through its getter and setter.
 */
package com.elnoren.upload.entity;

/**
 * A file to upload (where to, with its description) and, once uploaded, its row in the upload
 * cache.
 */
public class UploadFileInfo {
	/**
	 * Kinds of file; this class never compares them with type or resType, so callers choose which
	 * field carries them.
	 */
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_DOCUMENT = 3;

	private String id;
	private String uploadUrl;
	private int resType;
	private String filePath;
	private String title;
	private String author;
	private String source;
	private String description;
	private String uid;
	private String localPath;
	private int type;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUploadUrl() { return uploadUrl; }
	public void setUploadUrl(String uploadUrl) { this.uploadUrl = uploadUrl; }
	public int getResType() { return resType; }
	public void setResType(int resType) { this.resType = resType; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getLocalPath() { return localPath; }
	public void setLocalPath(String localPath) { this.localPath = localPath; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
