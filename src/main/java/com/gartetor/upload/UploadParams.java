package com.gartetor.upload;

/**
 * A web page's proxy upload while the user picks the file: where it goes (url), the file kind the
 * page asked for, the request headers (rst) and form fields (fieldContent) as JSON objects, the
 * form name of the file (documentElement), and the id the page knows it by (uuid).
 */
public class UploadParams {
	private String url;
	private String fileType;
	private String rst;
	private String documentElement;
	private String fieldContent;
	private String uuid;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getRst() {
		return rst;
	}

	public void setRst(String rst) {
		this.rst = rst;
	}

	public String getDocumentElement() {
		return documentElement;
	}

	public void setDocumentElement(String documentElement) {
		this.documentElement = documentElement;
	}

	public String getFieldContent() {
		return fieldContent;
	}

	public void setFieldContent(String fieldContent) {
		this.fieldContent = fieldContent;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
