// Stand-in for the campus backend: a small HTTP/1.1 server on a plain socket (the JDK HttpServer capitalises header names, and the app reads the lowercase response header k).
package com.fendenex.bitc.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One request per connection, answered with Connection: close. */
final class MiniHttpServer {

	interface Handler {
		Response handle(Request request) throws IOException;
	}

	static final class Request {
		String method;
		String path;
		/** Header names in lower case. */
		final Map<String, String> headers = new HashMap<String, String>();
		/** Query, urlencoded form and multipart text fields. */
		final Map<String, String> fields = new HashMap<String, String>();
		/** Multipart parts that carry a file name. */
		final List<Part> files = new ArrayList<Part>();

		String header(String name) {
			return headers.get(name.toLowerCase());
		}
	}

	static final class Part {
		String name;
		String fileName;
		byte[] data;
	}

	static final class Response {
		int status = 200;
		String contentType = "application/json;charset=UTF-8";
		byte[] body = new byte[0];
		/** Sent with the names as given. */
		final Map<String, String> headers = new LinkedHashMap<String, String>();
	}

	private final ServerSocket socket;
	private final ExecutorService pool;
	private final Handler handler;

	/** A server on the port, or null when another Robolectric sandbox's copy of the stand-in holds it. */
	static MiniHttpServer openOrNull(int port, Handler handler) {
		try {
			return new MiniHttpServer(port, handler);
		} catch (BindException e) {
			return null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Sends a stand-in command (reset, stop) to the copy that holds the port. */
	static void control(int port, String command) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stand-in/" + command).openConnection();
			connection.setRequestMethod("POST");
			if (connection.getResponseCode() != 200) {
				throw new IllegalStateException("port " + port + " is held by something else");
			}
			connection.getInputStream().close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	MiniHttpServer(int port, Handler handler) throws IOException {
		this.handler = handler;
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "campus-server");
			t.setDaemon(true);
			return t;
		});
		pool.execute(this::acceptLoop);
	}

	void close() throws IOException {
		socket.close();
		pool.shutdownNow();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				pool.execute(() -> serve(client));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			s.setSoTimeout(15000);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			Request request = readRequest(in, out);
			if (request == null) {
				return;
			}
			Response response;
			try {
				response = handler.handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				response = new Response();
				response.status = 500;
				response.contentType = "text/plain;charset=UTF-8";
				response.body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			write(out, response);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static Request readRequest(InputStream in, OutputStream out) throws IOException {
		String head = readHead(in);
		if (head == null) {
			return null;
		}
		String[] lines = head.split("\r\n");
		String[] first = lines[0].split(" ");
		Request request = new Request();
		request.method = first[0];
		String target = first[1];
		int q = target.indexOf('?');
		request.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			parseForm(target.substring(q + 1), request.fields);
		}
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				request.headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
			}
		}
		String length = request.header("content-length");
		// A request body is read only when Content-Length is given, so a body sent with chunked
		// transfer coding is left unread and its fields stay empty, unlike a full HTTP/1.1 server,
		// which must accept chunked bodies.
		if (length == null) {
			return request;
		}
		if ("100-continue".equalsIgnoreCase(request.header("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		byte[] body = in.readNBytes(Integer.parseInt(length));
		String type = request.header("content-type");
		if (type == null) {
			return request;
		}
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
		} else if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			parseMultipart(body, boundary, request);
		}
		return request;
	}

	/** The request line and headers, or null if the connection closed first. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int matched = 0;
		int b;
		while ((b = in.read()) >= 0) {
			buf.write(b);
			matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
			if (matched == 4) {
				return new String(buf.toByteArray(), 0, buf.size() - 4, StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	/** Decodes name=value pairs as UTF-8. */
	private static void parseForm(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			// "--" after a delimiter closes the body
			if (pos + 1 >= body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
				return;
			}
			pos += 2;
			int headEnd = indexOf(body, blank, pos);
			int end = indexOf(body, next, headEnd);
			if (headEnd < 0 || end < 0) {
				return;
			}
			String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			Part part = new Part();
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					part.name = attribute(line, "name");
					part.fileName = attribute(line, "filename");
				}
			}
			part.data = new byte[end - headEnd - 4];
			System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
			if (part.fileName != null) {
				request.files.add(part);
			} else if (part.name != null) {
				request.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	/** The quoted value of name="..." in a header line, or null. */
	private static String attribute(String line, String name) {
		String key = " " + name + "=\"";
		int i = line.indexOf(key);
		if (i < 0) {
			key = ";" + name + "=\"";
			i = line.indexOf(key);
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length();
		return line.substring(from, line.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		if (from < 0) {
			return -1;
		}
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void write(OutputStream out, Response response) throws IOException {
		StringBuilder head = new StringBuilder();
		// Every status but 200 goes out with the reason phrase Error, where standard HTTP uses a
		// phrase for each code, such as Not Found for 404.
		head.append("HTTP/1.1 ").append(response.status).append(response.status == 200 ? " OK" : " Error").append("\r\n");
		for (Map.Entry<String, String> header : response.headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		head.append("Content-Type: ").append(response.contentType).append("\r\n");
		head.append("Content-Length: ").append(response.body.length).append("\r\n");
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(response.body);
		out.flush();
	}
}
