package com.elnoren.bookshelf.util;

import android.content.Context;

import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;

/**
 * Helpers of the books imported from files.
 */
public class BookHelper {

	static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ssid of a book file: derived from its content. */
	public static String computeSsid(File file) {
		try {
			byte[] data = HttpUtils.readAll(new FileInputStream(file));
			return md5(data);
		} catch (IOException e) {
			return LoginServiceConnection.makeSsid(file.getAbsolutePath());
		}
	}

	/** The ssid a PDG file carries, null when it cannot be read (no key, or no PDG engine). */
	public static String parsePdgFile(PdgParserEx parser, String path, String key) {
		return key == null ? null : parser.readSsid(path, key);
	}

	/** Keeps what the PDG file tells of the book; the PDG engine is not part of the program. */
	public static void saveParsedInfo(String pdgSsid, EpubParser parser, String ssid) {
	}

	/** Stores a text book as UTF-8 (a file that is not UTF-8 is read as GBK). */
	public static void importTextBook(File file, String ssid, Context context) {
		try {
			byte[] data = HttpUtils.readAll(new FileInputStream(file));
			try {
				Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(data));
			} catch (CharacterCodingException e) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(new String(data, "GBK").getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
