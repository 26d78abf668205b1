package com.elnoren.document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A book of the shelf: its row in t_book joined with its place on the shelf. Two books are the
 * same book when their ssid is the same.
 */
public class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	/** File extensions by book type: the index is the type. */
	public static final String[] exts = {".pdz", ".epub", ".txt", ".pdf", ".umd", ".pdg"};

	public String ssid;
	public int bookType;
	public int pageNum;
	public int startPage;
	public int orderBy;
	public int pageType;
	public int pageNo;
	public int fromType;
	/** 0 downloading, 1 complete, 2 download cancelled. */
	public int completed;
	public int book_source;
	public String classify;
	public String extInfo;
	public String bookProtocol;
	public String cover;
	public String pdzUrl;
	public String bookPath;
	public String title;
	public String author;
	public String subject;
	public String publisher;
	public String publishdate;
	public transient byte[] coverData;

	/** The type of a file extension such as ".epub" (case ignored), -1 when unknown. */
	public static int getBookType(String ext) {
		for (int i = 0; i < exts.length; i++) {
			if (exts[i].equalsIgnoreCase(ext)) {
				return i;
			}
		}
		return -1;
	}

	public List<NameValuePair> toNameValuePairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("ssid", ssid));
		pairs.add(new BasicNameValuePair("title", title));
		pairs.add(new BasicNameValuePair("author", author));
		pairs.add(new BasicNameValuePair("bookType", String.valueOf(bookType)));
		return pairs;
	}

	public String getSsid() { return ssid; }
	public void setSsid(String ssid) { this.ssid = ssid; }
	public int getBookType() { return bookType; }
	public void setBookType(int bookType) { this.bookType = bookType; }
	public void setCompleted(int completed) { this.completed = completed; }
	public String getBookProtocol() { return bookProtocol; }
	public String getBookPath() { return bookPath; }
	public void setBookPath(String bookPath) { this.bookPath = bookPath; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
	public void setPublishdate(String publishdate) { this.publishdate = publishdate; }

	@Override
	public boolean equals(Object o) {
		return o instanceof Book && String.valueOf(ssid).equals(String.valueOf(((Book) o).ssid));
	}

	@Override
	public int hashCode() {
		return String.valueOf(ssid).hashCode();
	}
}
