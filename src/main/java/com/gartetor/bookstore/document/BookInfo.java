package com.gartetor.bookstore.document;

import java.io.Serializable;

/**
 * A book of the book store (an OPDS catalogue's entry), as a message of the message centre
 * describes it: its title, author, category, cover, where it is read from and what it is about.
 */
public class BookInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String category;
	private String dxid;
	private String issued;
	private String summary;
	private String bookCover;
	private String bookPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDxid() {
		return dxid;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public String getIssued() {
		return issued;
	}

	public void setIssued(String issued) {
		this.issued = issued;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBookCover() {
		return bookCover;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
}
