/*
 * A SAX handler that collects each element's text and, at the end tag, stores the trimmed text in
 * one BookCertJC under the element's name. After parsing, getBookCert returns that object.
 */
package com.elnoren.util;

import com.elnoren.document.BookCertJC;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a book certificate's XML: each element's text goes to the field of that name.
 */
public class BookCertHandler extends DefaultHandler {
	private final BookCertJC cert = new BookCertJC();
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared at each start tag, so when elements nest, a parent keeps only the text that
		// follows its last child.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The local name is empty when the parser is not namespace aware, so the qualified name is
		// used instead.
		cert.set(localName == null || localName.length() == 0 ? qName : localName, text.toString().trim());
		text.setLength(0);
	}

	public BookCertJC getBookCert() {
		return cert;
	}
}
