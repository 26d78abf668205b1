package com.elnoren.pathserver;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The path server's answer for a book:// book: where its file is downloaded from and what the
 * book is. What the answer leaves out is taken from the book:// address itself.
 */
public class PathResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String ssid;
	private String publisher;
	private String publishDate;
	private int pageNum;
	private String contentType;
	private String pdzUrl;

	static PathResponse parse(String bookProtocol, JSONObject msg) {
		android.net.Uri protocol = android.net.Uri.parse(bookProtocol);
		PathResponse response = new PathResponse();
		response.pdzUrl = msg.optString("pdzUrl", null);
		response.ssid = msg.optString("ssid", protocol.getQueryParameter("ssid"));
		response.title = msg.optString("title", protocol.getQueryParameter("title"));
		response.author = msg.optString("author", protocol.getQueryParameter("author"));
		response.publisher = msg.optString("publisher", null);
		response.publishDate = msg.optString("publishDate", null);
		response.pageNum = msg.optInt("pageNum", 0);
		response.contentType = msg.optString("contentType", null);
		return response;
	}

	/** The file's extension, from the content type ("book/epubpdg", "book/txt", ...). */
	String getExtension() {
		String type = contentType == null ? "" : contentType;
		if (type.contains("epub")) {
			return "epub";
		} else if (type.contains("txt") || type.contains("text")) {
			return "txt";
		} else if (type.contains("pdf")) {
			return "pdf";
		}
		return "pdz";
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public int getPageNum() {
		return pageNum;
	}

	public String getContentType() {
		return contentType;
	}

	public String getPdzUrl() {
		return pdzUrl;
	}
}
