/*
 * Embedded HTTP server that lets a browser on the same network list, download, upload and delete
 * shelf books, and serves the transfer page from the assets folder named by assetPrefix. serve()
 * prefixes each URI and routes it by substring: book_list returns a JSON list, client_name returns
 * the device model, GET book_down streams a file with ETag and Range support, POST book_upload
 * stores an uploaded file, POST delete removes a book, and anything else is read as an asset.
 * Upload start, progress, success and failure are reported to the listener.
 */
package com.elnoren.bookshelf.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.util.BookHelper;
import com.elnoren.bookshelf.util.ChannelLoadCallback;
import com.elnoren.bookshelf.util.LoginServiceConnection;
import com.elnoren.bookshelf.imports.BookImporter;
import com.elnoren.bookshelf.wifi.util.WifiUtils;
import com.elnoren.dao.BookDao;
import com.elnoren.dao.ShelfDao;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.util.AppConfig;
import com.elnoren.util.BookFileUtil;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WiFi传书的WEB服务模块
 */
public class WifiTransferServer extends BaseHttpServer {
	/**
	 * Maps a lowercase extension without its dot to a MIME type for getMimeType.
	 */
	private static final Map<String, String> mimeTypes = new MimeTypeMap();
	private ShelfDao shelfDao;
	private BookDao bookDao;
	/**
	 * Handed to BookHelper.parsePdgFile when an upload has book type 5.
	 */
	private String pdgKey;
	/**
	 * Supplies the AssetManager for page files and is passed to the book parsers and importers.
	 */
	private Context context;

	/**
	 * Creates a web server instance on port 8021.
	 * 
	 * @param hostname
	 */
	public WifiTransferServer(String hostname, ShelfDao shelfdao, BookDao bookdao, WifiTransferListener listener, String pdgKey,
			Context context) {
		super(hostname, 8021,listener);
		this.listener = listener;
		this.context=context;
		shelfDao = shelfdao;
		bookDao = bookdao;
		this.pdgKey = pdgKey;
	}

	/** Asset前缀 */
	public static String assetPrefix = "wifiTransfer";

	/**
	 * 启动服务
	 * 
	 * @throws IOException
	 */
	@SuppressLint("NewApi")
	public void startServer() throws IOException {
		start();
	}

	@SuppressLint("NewApi")
	@Override
	public HttpResponse2 serve(HttpRequest2 session) {
		Map<String, String> headers = session.getHeaders();
		HttpResponse2 resp = null;
		Map<String, String> parameters = session.getParameters();
		HttpMethod method = session.getMethod();
		String uri = session.getUri();
		// "/" becomes "wifiTransfer/index.html", and "/book_list" becomes
		// "wifiTransfer/book_list".
		String requestUrl = uri.equals("/") ? uri + "index.html" : uri;
		requestUrl = assetPrefix + requestUrl.trim();
		// Routes are substring tests tried in order, so the first keyword found anywhere in the
		// path wins; book_list and client_name answer any method.
		if (requestUrl.contains("book_list")) {
			// 读取所有书籍
			return bookListResponse();
		} else if (requestUrl.contains("client_name")) {
			String jsonText = "";
			try {
				String clientName = Build.MODEL;
				JSONObject json = new JSONObject();
				json.put("result", "1");
				json.put("clientName", clientName);
				jsonText = json.toString();
				if (listener != null) {
					listener.onClientConnected(clientName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return stringResponse(HttpStatus.OK, "text/plain", jsonText);
		} else if (method.equals(HttpMethod.GET) && requestUrl.contains("book_down")) {
			// 下载书籍
			String ssid = parameters.get("ssid");
			// An ssid that no shelf entry has is answered with 404 before any file is touched.
			Book book = shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
			if (book == null) {
				return stringResponse(HttpStatus.NOT_FOUND, "text/plain", "Error 404, file not found.");
			}
			resp = serveBookFile(requestUrl, headers, book);
		} else if (method.equals(HttpMethod.POST) && requestUrl.contains("book_upload")) {
			// 上传书籍
			resp = handleUpload(session, headers, parameters);
		} else if (HttpMethod.POST.equals(method) && requestUrl.contains("delete")) {
			// 删除书籍
			String jsonText = "";
			try {
				String ssid = parameters.get("ssid");
				JSONObject json = new JSONObject();
				json.put("result", "1");
				json.put("ssid", ssid);
				json.put("errorMsg", "");
				// Here result "0" means deleted and "1" means not deleted, the reverse of the
				// upload reply.
				if (deleteBook(ssid)) {
					json.put("result", "0");// 删除成功!
				}
				jsonText = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return stringResponse(HttpStatus.OK, "text/plain", jsonText);
		} else {
			resp = serveAsset(requestUrl);
		}
		return resp;
	}

	/**
	 * 删除指定ssid的书籍 成功返回true，失败返回false
	 * 
	 * @param ssid
	 * @return
	 */
	private boolean deleteBook(String ssid) {
		boolean flag = false;
		Book delbook = shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
		if (delbook != null) {
			File file = new File(delbook.bookPath);
			if (file.exists()) {
				// 删除书籍
				file.delete();
			}

			// 删除书籍成功,则删除书架.
			flag = shelfDao.delete(ssid);
		}
		// The result reflects only shelfDao.delete; whether the file was removed is not checked.
		return flag;
	}

	/**
	 * Serves file from asset manager
	 * 
	 * @param uri
	 * @return HTTP response, never null
	 */
	private HttpResponse2 serveAsset(String uri) {
		String mimeType;
		InputStream newInputStream;
		// A ".." segment gets 404 before the AssetManager is asked, keeping requests under the
		// asset prefix.
		if (!isWithinAssetFolder(uri)) {
			return stringResponse(HttpStatus.NOT_FOUND, "text/plain", "Error 404, file not found.");
		}
		try {
			newInputStream = openAsset(uri);
			mimeType = getMimeType(uri);
			return streamResponse(HttpStatus.OK, mimeType, newInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringResponse(HttpStatus.NOT_FOUND, "text/plain", "Error 404, file not found.");
	}

	/**
	 * Always answers 200 with JSON: a stored book gives result "1", its ssid and, if the file
	 * exists, its size; a null book gives ssid "0"; an exception gives result "0" with its
	 * message, and a WifiUploadException is also passed to the listener with its file name.
	 */
	private HttpResponse2 handleUpload(HttpRequest2 request, Map<String, String> headers,
			Map<String, String> parameters) {
		HttpResponse2 res = null;
		InputStream inputStream = request.getInputStream();
		JSONObject json = new JSONObject();
		String jsonText = null;
		try {
			json = new JSONObject();
			Book book = saveUpload(inputStream, headers, parameters);
			if (book != null) {
				File f = new File(book.bookPath);
				if (f.exists()) {
					json.put("fileSize", WifiUtils.formatFileSize(f.length()));
				}
				json.put("ssid", String.valueOf(book.ssid));
			} else {
				json.put("ssid", "0");// 上传失败
			}
			json.put("result", "1");
			json.put("errorMsg", "");
			jsonText = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			try {
				if (listener != null && e instanceof WifiUploadException) {
					listener.onUploadFailed(e, ((WifiUploadException) e).curFileName);
				}
				// 上传失败
				json.put("result", "0");
				json.put("ssid", String.valueOf(0));
				json.put("errorMsg", e.getMessage());
				jsonText = json.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

		res = stringResponse(HttpStatus.OK, "text/plain", jsonText);

		return res;
	}

	/**
	 * Handles a body with one file part: the part headers must end within the first 512 bytes, and
	 * the data runs from there to the closing delimiter. The data goes to a temp file, which is
	 * renamed into AppConfig.bookDir, typed by extension, parsed and put on the shelf.
	 */
	private Book saveUpload(InputStream inputStream, Map<String, String> headers, Map<String, String> parms)
			throws IOException {
		String boundary = getBoundary(headers);
		// The closing delimiter is CRLF, two dashes, the boundary, two dashes and CRLF, i.e. the
		// boundary length plus 8; a 40-byte boundary gives 48.
		int maxlen = boundary.getBytes().length + 8;
		int totalLen = 0;
		if (headers.containsKey("content-length")) {
			totalLen = Integer.parseInt(headers.get("content-length"));
		}
		final byte[] tmpbuf = new byte[512];
		int read = 0;
		int n;
		// read() may return fewer bytes than asked, so it loops until the body or the 512-byte
		// buffer, whichever is smaller, is full, or the stream ends.
		while (read < Math.min(totalLen, tmpbuf.length)
				&& (n = inputStream.read(tmpbuf, read, Math.min(totalLen, tmpbuf.length) - read)) > 0) {
			read += n;
		}
		int splitIndex = findHeaderEnd(tmpbuf);
		// E.g. a 10000-byte body with headers ending at 180 and a 40-byte boundary gives 10000 -
		// 180 - 48 = 9772 file bytes.
		int len = totalLen - splitIndex - maxlen;
		String head = new String(tmpbuf, 0, splitIndex);
		listener.onUploadStart(len);// 文件总长度
		File temp = new File(AppConfig.bookDir.getAbsolutePath() + "/WifiUpload.temp");
		// Removed first because "rw" mode would keep old bytes past the new data's end.
		if (temp.exists()) {
			temp.delete();
		}
		RandomAccessFile randAccessFile = new RandomAccessFile(temp, "rw");
		try {
			byte[] buf = new byte[8192];
			// Counts file bytes already in tmpbuf after the headers.
			int pos = read - splitIndex;
			int rlen = 0;
			// More data is due: the buffered part is written, then chunks of up to 8192 bytes,
			// never past len, so the delimiter is not copied. Otherwise the whole file is already
			// in tmpbuf.
			if (read < totalLen && pos < len) {
				// 先写入已经读取的部分
				if (read > splitIndex)
					randAccessFile.write(tmpbuf, splitIndex, pos);
				while (rlen >= 0 && pos < len) {
					rlen = inputStream.read(buf, 0, Math.min(len - pos, buf.length));
					if (rlen > 0) {
						pos += rlen;
						randAccessFile.write(buf, 0, rlen);
					}
					listener.onUploadProgress(pos, len);// 回调
				}
			} else {
				randAccessFile.write(tmpbuf, splitIndex, len);
				listener.onUploadProgress(len, len);// 回调
				pos = len;
			}
			parseMultipartHeaders(tmpbuf, parms);
			// keep only the last path segment so the upload stays inside the book directory
			String curFileName = new File(extractFilename(head)).getName();
			// 文件写入异常匹配
			if (pos != len) {
				// The stream ended before len bytes arrived.
				throw new WifiUploadException(this, curFileName);
			}
			File dataFile = new File(AppConfig.bookDir.getAbsolutePath() + "/" + curFileName);
			// Closed before the rename so the data is complete under the final name; the close in
			// finally then has no effect.
			randAccessFile.close();
			temp.renameTo(dataFile);

			String ssid = LoginServiceConnection.makeSsid(dataFile.getAbsolutePath());
			Book book = new Book();
			book.bookPath = dataFile.getAbsolutePath();
			book.ssid = ssid;
			book.completed = 1;
			int bookType = detectBookType(dataFile);
			book.bookType = bookType;
			// Drops the last extension, e.g. "novel.txt" becomes "novel".
			String title = dataFile.getName();
			int el = title.lastIndexOf('.');
			if (el > -1)
				title = title.substring(0, el);
			book.title = title;
			// 进行ePUB格式的读取parser
			if (bookType == 1) {
				// Type 1 gets its ssid from BookHelper.computeSsid; when metadata is found it is
				// copied and any cover is saved as Cover.jpg.
				Book epubbook = EpubParser.getInstance(this.context).getBookInfo(dataFile.getAbsolutePath(),
						"com/elnoren/document/Book");
				book.ssid = BookHelper.computeSsid(dataFile);
				if (epubbook != null) {
					copyBookInfo(book, epubbook);
					// 解析并存储封面
					Bitmap bitmap = null;
					if (epubbook.coverData != null) {
						byte[] cover = epubbook.coverData;
						bitmap = ChannelLoadCallback.decodeBitmap(cover);
					}
					if (bitmap != null) {
						ChannelLoadCallback.saveBitmap(BookFileUtil.getBookDir(book), "Cover.jpg", bitmap);
					}
				}
			} else if (bookType == 5) {
				// The importer's book replaces the default only if it has an ssid; the file is
				// then also parsed with pdgKey.
				BookImporter importer = new BookImporter();
				Book umdBook = importer.parseBook(dataFile.getAbsolutePath());
				if (umdBook != null && umdBook.ssid != null) {
					book = umdBook;
					book.bookPath = dataFile.getAbsolutePath();
					book.completed = 1;
					book.bookType = 5;
				}
				String ssid1 = BookHelper.parsePdgFile(new PdgParserEx(), dataFile.getAbsolutePath(), pdgKey);
				if (ssid1 != null) {
					BookHelper.saveParsedInfo(ssid1, EpubParser.getInstance(this.context), book.ssid);
				}
			} else if (bookType == 2) {
				BookHelper.importTextBook(dataFile, book.ssid, this.context);
			} else if (book.bookType == 0) {
				// For type 0 the importer's book, if any, replaces the default entirely, ssid
				// included.
				BookImporter bookImporter = new BookImporter();
				Book importBook = bookImporter.parseBook(dataFile.getAbsolutePath());
				if (importBook != null) {
					importBook.setBookType(0);
					importBook.setBookPath(dataFile.getAbsolutePath());
					importBook.setCompleted(1);
					book = importBook;
				}
			}

			// An ssid already on the shelf keeps its row; other types, -1 included, insert the
			// default book.
			if (!shelfDao.isExist(book.ssid)) {
				shelfDao.insert(book);
			}
			listener.onUploadSuccess(dataFile.getName());// 添加一个成功
			return book;
		} finally {
			randAccessFile.close();
		}

	}

	/**
	 * 复制book信息
	 * 
	 * @param book
	 * @param epubbook
	 */
	private void copyBookInfo(Book book, Book epubbook) {
		// Only descriptive fields are copied; path, ssid, type and completion stay those of the
		// upload.
		book.setTitle(epubbook.title);
		book.setAuthor(epubbook.author);
		book.setSubject(epubbook.subject);
		book.setPublisher(epubbook.publisher);
		book.setPublishdate(epubbook.publishdate);
	}

	/**
	 * Returns the index just past the fourth line break, where the file data of
	 * the uploaded part begins.
	 **/
	private int findHeaderEnd(final byte[] buf) {
		// Assumes the part starts with the boundary, Content-Disposition, Content-Type and blank
		// lines; with fewer than four line breaks the index runs past buf, and handleUpload
		// reports the ArrayIndexOutOfBoundsException as a failed upload.
		int newlines = 0;
		int splitbyte = 0;
		while (newlines < 4) {
			if (buf[splitbyte++] == '\n') {
				newlines++;
			}
		}
		return splitbyte;
	}

	/**
	 * Extracts the multipart boundary from the content-type header.
	 */
	public String getBoundary(Map<String, String> headers) {
		String mpline = headers.get("content-type");
		// The 9 skips "boundary=", e.g. "multipart/form-data; boundary=----x1" gives "----x1".
		String boundary = mpline.substring(mpline.indexOf("boundary=") + 9, mpline.length());
		// strip surrounding quotes
		if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		return boundary;
	}

	/** 从请求数据头中分析提取出文件名. */
	private String extractFilename(final String head) {
		// 10 is the length of filename plus '=' and the opening quote, e.g. filename="a.epub"
		// yields a.epub.
		int start = head.indexOf("filename=\"") + 10;
		int end = head.indexOf('\"', start);
		return head.substring(start, end);
	}

	/** Detect book type. */
	private int detectBookType(File file) {
		// Passes the extension with its dot, e.g. ".epub"; a non-file or a name without a dot
		// gives -1.
		if (file.isFile()) {
			String fileName = file.getName();
			int el = fileName.lastIndexOf('.');
			if (el > -1) {
				String ext = fileName.substring(el);
				return Book.getBookType(ext);
			}
		}
		return -1;
	}

	/** 读取所有书籍的基本信息,构成json格式的数据. */
	private HttpResponse2 bookListResponse() {
		// The body stays empty when either DAO is missing, and is otherwise a JSON array, possibly
		// empty.
		String json = "";
		ShelfDao shelfdao = shelfDao;
		BookDao bookdao = bookDao;
		if (shelfdao != null && bookdao != null) {
			List<Book> books = shelfdao.getAllshelfbooks();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Book book : books) {
				String ssid = book.ssid;
				// Skips the BookShelf.SSId entry and incomplete books, then prefers the bookDao
				// path over the derived one.
				if (!BookShelf.SSId.equals(ssid) && book.completed == 1) {
					Book bookInfo = bookdao.get(ssid, SqliteBookDao.BOOK_INFO_MAPPER);
					if (bookInfo.bookPath != null && !bookInfo.bookPath.equals("")) {
						book.bookPath = bookInfo.bookPath;
					} else {
						book.bookPath = BookFileUtil.getBookFile(book).getAbsolutePath();
					}
					File file = new File(book.bookPath);
					// Books without a title or whose file is gone are left out.
					if (book.getTitle() == null || !file.exists()) {
						continue;
					}
					try {
						JSONObject json2 = new JSONObject();
						String bookName = book.bookPath;
						int el = bookName.lastIndexOf('/');
						if (el > -1) {
							bookName = bookName.substring(el + 1, bookName.length());
						}
						json2.put("bookName", bookName);
						if (book.getAuthor() != null) {
							json2.put("author", book.getAuthor());
						}
						json2.put("ssid", book.getSsid());
						json2.put("fileSize", WifiUtils.formatFileSize(file.length()));
						list.add(json2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			JSONArray json2 = new JSONArray(list);
			json = json2.toString();
		}

		return stringResponse(HttpStatus.OK, "text/plain", json);
	}

	/**
	 * Serves the file of a shelf book for download.
	 * 
	 * @param uri
	 * @param header
	 * @param book
	 * @return HTTP response, never null
	 */
	private HttpResponse2 serveBookFile(String uri, Map<String, String> header, Book book) {
		String bookPath = book.getBookPath();
		// Without a shelf path, the bookDao path is used, and failing that the one BookFileUtil
		// derives.
		if (book.bookPath == null) {
			Book bookInfo = bookDao.get(book.ssid, SqliteBookDao.BOOK_INFO_MAPPER);
			if (bookInfo.bookPath != null) {
				bookPath = bookInfo.bookPath;
			} else {
				bookPath = BookFileUtil.getBookFile(book).getAbsolutePath();
			}
		}
		File file = new File(bookPath);
		if (!file.exists()) {
			return stringResponse(HttpStatus.NOT_FOUND, "text/plain", "Error 404, file not found.");
		}
		return serveFile(uri, header, file, "application/octet-stream");
	}

	/**
	 * Skips the boundary line and reads the next two lines. Content-Disposition pairs get
	 * lowercase keys and keep their quotes, e.g. filename="a.txt" stores the quoted name, and
	 * form-data, having no '=', is skipped. The Content-Type line is split on ':' and stored
	 * lowercased.
	 */
	private void parseMultipartHeaders(byte[] head, Map<String, String> parms) {
		// Read the part headers
		int c = 0;
		while (head[c] != '\n')
			c++;
		int start = ++c; // 跳过\r\n，以定位内容的起始位置
		while (head[c] != '\n')
			c++;
		int end = ++c;
		String partHeaderLine = new String(head, start, end - start).trim();
		StringTokenizer st = new StringTokenizer(partHeaderLine, ";");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken().trim();
			int equalAt = pair.indexOf('=');
			if (equalAt != -1) {
				String key = pair.substring(0, equalAt).trim().toLowerCase(Locale.US);
				parms.put(key, pair.substring(equalAt + 1).trim());
			}
		}

		while (head[end] != '\n')
			end++;
		end++; // 跳过\r\n，以定位内容的起始位置
		String partContentLine = new String(head, c, end - c).trim();
		String[] split = partContentLine.split(":");
		parms.put(split[0].toLowerCase().trim(), split[1].toLowerCase().trim());
	}

	/** Checks that an asset path has no parent-folder segments. */
	private boolean isWithinAssetFolder(String path) {
		// Splits on slash and backslash, so "wifiTransfer/../x" and "wifiTransfer\..\x" are both
		// rejected.
		for (String segment : path.split("[/\\\\]")) {
			if (segment.trim().equals("..")) {
				return false;
			}
		}
		return true;
	}

	/** Opens an asset. */
	private InputStream openAsset(String uri) throws IOException {
		InputStream is = context.getAssets().open(uri);
		return is;
	}

	/**
	 * Serves the given file. A request carrying a Range header is answered with
	 * the bytes it asks for as a partial response.
	 */
	HttpResponse2 serveFile(String uri, Map<String, String> header, File file, String mime) {
		HttpResponse2 res;
		try {
			// Calculate etag
			String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length())
					.hashCode());

			String range = header.get("range");
			long[] bounds = parseRange(range);

			long fileLen = file.length();
			// Range requests skip the If-None-Match check; a Range header parseRange cannot read
			// still yields the whole file as a 206 reply.
			if (range != null) {
				res = serveRange(bounds[0], bounds[1], etag, mime, file);
			} else {
				if (etag.equals(header.get("if-none-match")))
					res = stringResponse(HttpStatus.NOT_MODIFIED, mime, "");
				else {
					res = streamResponse(HttpStatus.OK, mime, new FileInputStream(file));
					String userAgent = header.get("user-agent");
					res.addHeader("Content-Length", "" + fileLen);
					res.addHeader("ETag", etag);
					String filename = file.getName();
					// 书籍下载
					if (uri.contains("book_down")) {
						setDownloadHeaders(res, userAgent, filename);
					}
				}
			}
		} catch (IOException ioe) {
			// E.g. FileInputStream failing to open the file gives 403.
			res = stringResponse(HttpStatus.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
		}

		return res;
	}

	/** Parses a "bytes=start-end" Range header into {start, end}; end -1 is the file's end. */
	private long[] parseRange(String range) {
		// "bytes=100-199" gives {100, 199} and "bytes=100-" gives {100, -1}; "bytes=-500" has its
		// dash at 0 and keeps {0, -1}.
		long[] bounds = {0L, -1L};
		if (range != null && range.startsWith("bytes=")) {
			String rangeStr = range.substring(6);
			int minus = rangeStr.indexOf('-');
			if (minus > 0) {
				try {
					bounds[0] = Long.parseLong(rangeStr.substring(0, minus));
					if (minus + 1 < rangeStr.length()) {
						bounds[1] = Long.parseLong(rangeStr.substring(minus + 1));
					}
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return bounds;
	}

	/** Serves the requested byte range of the file. */
	private HttpResponse2 serveRange(long startFrom, long endAt, String etag, String mime, File file)
			throws IOException {
		long fileLen = file.length();
		HttpResponse2 res;
		// Change return code and add Content-Range header when skipping is
		// requested
		if (startFrom >= fileLen) {
			// A start at or past the end gets 416.
			res = stringResponse(HttpStatus.RANGE_NOT_SATISFIABLE, "text/plain", "");
			res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
			res.addHeader("ETag", etag);
		} else {
			// E.g. a 1000-byte file with bytes=900- serves 900-999, 100 bytes.
			if (endAt < 0 || endAt >= fileLen) {
				endAt = fileLen - 1;
			}
			long newLen = endAt - startFrom + 1;
			// An end before the start, e.g. bytes=500-100, gives length 0.
			if (newLen < 0) {
				newLen = 0;
			}

			final long dataLen = newLen;
			@SuppressWarnings("resource")
			FileInputStream fis = new LimitedFileInputStream(this, file, newLen);
			fis.skip(startFrom);
			res = streamResponse(HttpStatus.PARTIAL_CONTENT, mime, fis);
			res.addHeader("Content-Length", "" + dataLen);
			res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
			res.addHeader("ETag", etag);
		}
		return res;

	}

	@SuppressLint("DefaultLocale")
	private void setDownloadHeaders(HttpResponse2 res, String userAgent, String filename)
			throws UnsupportedEncodingException {
		// Encoded as UTF-8 unless the user agent mentions Firefox, e.g. "my book.txt" becomes
		// "my+book.txt".
		if (!userAgent.toLowerCase().contains("firefox")) {
			filename = URLEncoder.encode(filename, "UTF-8");
		}
		res.addHeader("Location", filename);
		res.addHeader("Content-Disposition", "attachment; filename=" + filename);
	}

	/** Get MIME type from file name extension, if possible */
	@SuppressLint("DefaultLocale")
	private String getMimeType(String uri) {
		String mimeType = null;
		// E.g. "wifiTransfer/index.html" looks up "html"; no dot or an unknown extension gives
		// application/octet-stream.
		int dot = uri.lastIndexOf('.');
		if (dot >= 0) {
			mimeType = mimeTypes.get(uri.substring(dot + 1).toLowerCase());
		}
		return mimeType == null ? "application/octet-stream" : mimeType;
	}

	private HttpResponse2 streamResponse(HttpStatus status, String mimeType, InputStream message) {
		HttpResponse2 r = new HttpResponse2(status, mimeType, message);
		// Every response advertises byte ranges, which serveFile honours for files.
		r.addHeader("Accept-Ranges", "bytes");
		return r;
	}

	private HttpResponse2 stringResponse(HttpStatus status, String mimeType, String message) {
		HttpResponse2 r = new HttpResponse2(status, mimeType, message);
		r.addHeader("Accept-Ranges", "bytes");
		return r;
	}
}
