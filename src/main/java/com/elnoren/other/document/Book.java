package com.elnoren.other.document;

import java.io.Serializable;

/**
 * A book as the download service and the catalogues (OPDS) know it: a numeric ssid and the link
 * it is fetched from. Two books are the same book when their ssid is the same.
 */
public class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	/** File extensions by book type, as com.elnoren.document.Book has them. */
	public static final String[] exts = com.elnoren.document.Book.exts;

	public int ssid;
	public String _id;
	public String bookProtocol;
	public String title;
	public String cover;
	public int bookType;
	public int fromType;

	public static int getBookType(String ext) {
		return com.elnoren.document.Book.getBookType(ext);
	}

	/** Sets the catalogue's id; the ssid is the id when numeric, else derived from it. */
	public void set_id(String id) {
		_id = id;
		try {
			ssid = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			ssid = id == null ? 0 : id.hashCode() & 0x7fffffff;
		}
	}

	/** The book's ssid on the shelf: the catalogue's id when set, else the numeric ssid. */
	public String shelfSsid() {
		return _id != null ? _id : String.valueOf(ssid);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Book && ((Book) o).ssid == ssid;
	}

	@Override
	public int hashCode() {
		return ssid;
	}
}
