package com.elnoren.bookshelf.imports;

import com.elnoren.bookshelf.util.LoginServiceConnection;
import com.elnoren.document.Book;

import java.io.File;

/**
 * Makes a shelf book of a book file: its ssid from the path, its title from the file's name,
 * its type from the extension.
 */
public class BookImporter {

	public Book parseBook(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		Book book = new Book();
		book.ssid = LoginServiceConnection.makeSsid(file.getAbsolutePath());
		book.title = dot > 0 ? name.substring(0, dot) : name;
		book.bookType = dot > 0 ? Book.getBookType(name.substring(dot)) : -1;
		book.bookPath = file.getAbsolutePath();
		return book;
	}
}
