package com.elnoren.bookshelf;

import com.elnoren.core.util.Logger;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a book that came as an HTML page into a text (txt) book: markup, scripts and styles go,
 * paragraphs and line breaks stay as lines, entities become their characters. A file that is no
 * HTML page is left alone.
 */
public class BookConverter {

	/**
	 * Writes the text of the HTML file src as destDir/name; false when src is no HTML page, or
	 * when reading or writing fails (logged, and no partial file is left).
	 */
	public boolean convert(File src, File destDir, String name) {
		try {
			String html = new String(HttpUtils.readAll(new FileInputStream(src)), "UTF-8");
			if (!html.toLowerCase().contains("<html") && !html.toLowerCase().contains("<body")) {
				return false;
			}
			String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
					.replaceAll("(?i)<br\\s*/?>|</p>|</h[1-6]>|</div>", "\n")
					.replaceAll("<[^>]*>", "")
					.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&#39;", "'").replace("&amp;", "&")
					.replaceAll("[ \\t]+\n", "\n").replaceAll("\n{3,}", "\n\n").trim();
			destDir.mkdirs();
			File dest = new File(destDir, name);
			OutputStream out = new FileOutputStream(dest);
			try {
				try {
					out.write(text.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				dest.delete();
				throw e;
			}
			return true;
		} catch (Exception e) {
			Logger.error("BookConverter", "converting " + src + " failed", e);
			return false;
		}
	}
}
