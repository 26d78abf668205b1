package com.elnoren.util;

import java.io.Serializable;

/**
 * An entry of an OPDS feed. link is where it leads: the book file of a book (acquisition), or
 * the feed of a catalogue (navigation, isCatalog). bookcover is its picture.
 */
public class OpdsEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String autorname;
	private String content;
	private String publisher;
	private String issued;
	private OpdsLink link;
	private OpdsLink bookcover;
	private boolean catalog;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAutorname() {
		return autorname;
	}

	public void setAutorname(String autorname) {
		this.autorname = autorname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getIssued() {
		return issued;
	}

	public void setIssued(String issued) {
		this.issued = issued;
	}

	public OpdsLink getLink() {
		return link;
	}

	public void setLink(OpdsLink link) {
		this.link = link;
	}

	public OpdsLink getBookcover() {
		return bookcover;
	}

	public void setBookcover(OpdsLink bookcover) {
		this.bookcover = bookcover;
	}

	public boolean isCatalog() {
		return catalog;
	}

	public void setCatalog(boolean catalog) {
		this.catalog = catalog;
	}
}
