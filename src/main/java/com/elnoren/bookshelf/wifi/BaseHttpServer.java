/*
 * Listens on a socket and gives each accepted connection its own thread. handle parses the request
 * line, headers and query, wraps the body in a BodyStream limited to Content-Length, and passes an
 * HttpRequest2 to the subclass's serve. It writes the HttpResponse2 back and closes the socket.
 * start must run before stop or isAlive can report anything; stop closes the socket, which ends
 * the accept loop.
 */
package com.elnoren.bookshelf.wifi;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A small HTTP/1.0 server: each connection is read on a thread of its own, its one request
 * handed to serve, the answer written and the connection closed.
 */
public abstract class BaseHttpServer {
	private final String hostname;
	private final int port;
	protected WifiTransferListener listener;
	private ServerSocket serverSocket;

	public BaseHttpServer(String hostname, int port, WifiTransferListener listener) {
		this.hostname = hostname;
		this.port = port;
		this.listener = listener;
	}

	public abstract HttpResponse2 serve(HttpRequest2 request);

	public int getPort() {
		return port;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		// With a null hostname the socket binds the port on every local address.
		serverSocket.bind(hostname == null ? new InetSocketAddress(port) : new InetSocketAddress(hostname, port));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								handle(socket);
							}
						}).start();
					} catch (IOException e) {
						// accept throws once stop has closed the socket, so this return ends the
						// loop.
						return;
					}
				}
			}
		}, "WifiTransferServer");
		// A daemon thread does not keep the process running.
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isAlive() {
		return serverSocket != null && serverSocket.isBound() && !serverSocket.isClosed();
	}

	private void handle(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			// For example, "POST /upload?name=a%20b HTTP/1.0" splits into the method, the target
			// and the version.
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			// The headers end at the first empty line; readLine also returns "" at the end of the
			// stream, so a truncated request ends the loop as well.
			for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
				}
			}
			String target = requestLine.length > 1 ? requestLine[1] : "/";
			int q = target.indexOf('?');
			Map<String, String> parameters = new HashMap<String, String>();
			if (q >= 0) {
				for (String pair : target.substring(q + 1).split("&")) {
					int eq = pair.indexOf('=');
					// Pairs with no '=' or with an empty name are skipped; "name=a%20b&x" gives
					// {name: "a b"}.
					if (eq > 0) {
						parameters.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			String uri = URLDecoder.decode(q >= 0 ? target.substring(0, q) : target, "UTF-8");
			// Without a Content-Length header the body stream is empty. A value that is not a
			// number throws, and that exception is caught below.
			long length = headers.containsKey("content-length") ? Long.parseLong(headers.get("content-length")) : 0;
			// An unknown method name makes valueOf throw; the request is then only logged and the
			// socket is closed without an answer.
			HttpResponse2 response = serve(new HttpRequest2(HttpMethod.valueOf(requestLine[0].toUpperCase(Locale.US)),
					uri, parameters, headers, new BodyStream(in, length)));
			write(socket.getOutputStream(), response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Each connection carries one request and is closed here, which matches the
				// Connection: close header.
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one byte per char up to '\n' and drops every '\r', so both CRLF and LF line endings
	 * work.
	 */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static void write(OutputStream out, HttpResponse2 response) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.0 ").append(response.status.code).append(' ')
				.append(response.status.text).append("\r\nContent-Type: ").append(response.mimeType)
				.append("\r\nConnection: close\r\n");
		for (Map.Entry<String, String> header : response.headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		// The blank line ends the head; the body bytes follow it unchanged.
		out.write(head.append("\r\n").toString().getBytes("UTF-8"));
		try {
			byte[] buf = new byte[16384];
			int n;
			// The body is copied in 16 KB chunks until the stream returns no more bytes.
			while ((n = response.data.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			// The response's stream is closed even when writing to the client fails.
			response.data.close();
		}
		out.flush();
	}

	/** The request's body: no more than its Content-Length. */
	private static class BodyStream extends FilterInputStream {
		/**
		 * The number of body bytes still allowed to be read; once it reaches zero, reads return
		 * -1.
		 */
		private long left;

		BodyStream(InputStream in, long length) {
			super(in);
			left = length;
		}

		@Override
		public int read() throws IOException {
			if (left <= 0) {
				return -1;
			}
			int b = super.read();
			if (b >= 0) {
				left--;
			}
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (left <= 0) {
				return -1;
			}
			// Asks for no more than what is left; with 10 bytes left, a 16384-byte read takes at
			// most 10.
			int n = super.read(b, off, (int) Math.min(len, left));
			if (n > 0) {
				left -= n;
			}
			return n;
		}
	}
}
