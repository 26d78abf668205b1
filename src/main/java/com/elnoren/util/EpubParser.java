/*
 * Opens the EPUB as a zip and reads META-INF/container.xml until the first rootfile gives the
 * package document's path. It then walks that document's start tags once, collecting metadata and
 * the cover's href. The cover entry is looked up relative to the package document's folder. Any
 * failure yields null, and the zip is closed either way.
 */
package com.elnoren.util;

import android.content.Context;

import com.elnoren.document.Book;
import com.gartetor.util.HttpUtils;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an EPUB's description: title, author, subject, publisher and date from its package
 * document (found through META-INF/container.xml), and its cover image.
 */
public class EpubParser {
	private static EpubParser instance;

	/**
	 * Creates the single shared instance on first call; the context is not used.
	 */
	public static synchronized EpubParser getInstance(Context context) {
		if (instance == null) {
			instance = new EpubParser();
		}
		return instance;
	}

	/** The book the EPUB at path describes, null when it is no readable EPUB. */
	public Book getBookInfo(String path, String className) {
		try {
			ZipFile zip = new ZipFile(path);
			try {
				String opf = null;
				XmlPullParser container = parser(zip, "META-INF/container.xml");
				// Stops at the first rootfile; any later ones are ignored.
				while (opf == null && container.next() != XmlPullParser.END_DOCUMENT) {
					if (container.getEventType() == XmlPullParser.START_TAG && "rootfile".equals(container.getName())) {
						opf = container.getAttributeValue(null, "full-path");
					}
				}
				if (opf == null) {
					return null;
				}
				// For example, "OEBPS/content.opf" gives base "OEBPS/", and a top-level
				// "content.opf" gives "".
				String base = opf.contains("/") ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
				Book book = new Book();
				String coverId = null;
				String coverHref = null;
				XmlPullParser p = parser(zip, opf);
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					if (p.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					String tag = p.getName();
					// A meta named cover gives the cover item's id; an item is matched against it
					// only if this meta comes before that item in the document.
					if ("meta".equals(tag) && "cover".equals(p.getAttributeValue(null, "name"))) {
						coverId = p.getAttributeValue(null, "content");
					} else if ("item".equals(tag) && (coverId != null && coverId.equals(p.getAttributeValue(null, "id"))
							|| String.valueOf(p.getAttributeValue(null, "properties")).contains("cover-image"))) {
						coverHref = p.getAttributeValue(null, "href");
					} else if ("title".equals(tag) && book.title == null) {
						// nextText returns the element's text and moves the parser to its end tag.
						book.title = p.nextText();
					} else if ("creator".equals(tag) && book.author == null) {
						book.author = p.nextText();
					} else if ("subject".equals(tag) && book.subject == null) {
						book.subject = p.nextText();
					} else if ("publisher".equals(tag)) {
						book.publisher = p.nextText();
					} else if ("date".equals(tag)) {
						book.publishdate = p.nextText();
					}
				}
				// For example, base "OEBPS/" and href "images/c.jpg" give the entry
				// "OEBPS/images/c.jpg"; a missing entry just leaves coverData unset.
				ZipEntry cover = coverHref == null ? null : zip.getEntry(base + coverHref);
				if (cover != null) {
					book.coverData = HttpUtils.readAll(zip.getInputStream(cover));
				}
				return book;
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			// An unreadable zip, a missing entry or a parser error all end here as null.
			return null;
		}
	}

	private static XmlPullParser parser(ZipFile zip, String name) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Namespace awareness makes getName return local names, so dc:title comes back as "title".
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		// A missing entry gives getEntry null, and getInputStream then throws, which getBookInfo
		// turns into null.
		parser.setInput(zip.getInputStream(zip.getEntry(name)), "UTF-8");
		return parser;
	}
}
