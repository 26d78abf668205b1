/*
 * Carries one book through the app as plain Serializable data: the title, ISBN and cover address
 * that an ISBN lookup fills, the catalogue fields that a book's detail page reads, and the
 * download address or error text of a scan. Every field is a String that stays null until its
 * setter runs, and no setter checks or converts its value.
 */
package com.gartetor.document;

/**
 * A book found for a scanned ISBN.
 */
public class SearchResultInfo implements java.io.Serializable {
	/**
	 * Fixed so that instances written before and after a field is added or removed can still read
	 * each other; without it the runtime derives an identifier from the class's shape, and a
	 * changed class would reject data written by the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String isbn;
	private String coverUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	// a catalogue (OPDS) book as its detail page shows it
	private String author;
	private String summary;
	private String bookUrl;
	private String sourceClass;
	private String ssid;
	private String publisher;
	private String issued;
	private String category;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	public String getSourceClass() {
		return sourceClass;
	}

	public void setSourceClass(String sourceClass) {
		this.sourceClass = sourceClass;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	// The ISBN scan (CaptureISBNLoading) keeps these too.
	private String downloadUrl;
	private String errorMessage;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
