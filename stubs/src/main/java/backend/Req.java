/*
 * Replacement for the app's backend: one HTTP request as the replacement server sees it. Reads
 * the query string and the body (form-urlencoded, multipart/form-data as loopj sends it, or the
 * raw "jsonparam=" body of the app's HttpRequest), and builds the answers.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** An uploaded file part. */
	public static class Part {
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Part(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** The answer to one request. */
	public static class Resp {
		public final int status;
		public final String type;
		public final byte[] body;

		public Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Resp json(Object o) {
			return new Resp(200, "application/json;charset=UTF-8", Json.write(o).getBytes(UTF8));
		}

		public static Resp html(String s) {
			return new Resp(200, "text/html;charset=UTF-8", s.getBytes(UTF8));
		}

		public static Resp notFound(String path) {
			return new Resp(404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(UTF8));
		}
	}

	public final String method;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Part> files = new LinkedHashMap<String, Part>();
	public final byte[] body;
	public final boolean multipart;
	/** scheme://host:port the app used to reach this server. */
	public final String base;

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host == null ? "127.0.0.1" : host);
		String p = ex.getRequestURI().getRawPath();
		p = decode(p.replaceAll("/{2,}", "/"));
		path = p;
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			parseForm(q);
		}
		body = readAll(ex.getRequestBody());
		String boundary = null;
		List<String> types = ex.getRequestHeaders().get("Content-Type");
		if (types != null) {
			for (String t : types) {
				int b = t.indexOf("boundary=");
				if (t.toLowerCase().startsWith("multipart/form-data") && b >= 0) {
					boundary = t.substring(b + 9).trim();
					if (boundary.startsWith("\"")) {
						boundary = boundary.substring(1, boundary.length() - 1);
					}
				}
			}
		}
		if (boundary == null && body.length > 2 && body[0] == '-' && body[1] == '-') {
			// loopj may send a second, form-urlencoded Content-Type header: find the boundary
			// from the body's first line.
			int end = indexOf(body, "\r\n".getBytes(UTF8), 0);
			if (end > 2) {
				boundary = new String(body, 2, end - 2, UTF8);
			}
		}
		multipart = boundary != null;
		if (multipart) {
			parseMultipart(boundary);
		} else if (body.length > 0) {
			String text = new String(body, UTF8);
			if (!text.startsWith("jsonparam=")) {
				parseForm(text);
			}
		}
	}

	/** A parameter, "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public boolean has(String name) {
		return p(name).length() > 0;
	}

	/** A parameter the app URL-encodes itself before loopj encodes it again. */
	public String encoded(String name) {
		return decode(p(name));
	}

	public int i(String name, int def) {
		try {
			return Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double d(String name, double def) {
		try {
			return Double.parseDouble(p(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String text() {
		return new String(body, UTF8);
	}

	static String decode(String s) {
		if (s == null || (s.indexOf('%') < 0 && s.indexOf('+') < 0)) {
			return s;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void parseForm(String q) {
		for (String pair : q.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			String type = "application/octet-stream";
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (name != null) {
				if (fileName != null) {
					if (data.length > 0) {
						files.put(name, new Part(fileName, type, data));
					}
				} else {
					params.put(name, new String(data, UTF8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		String k = " " + key + "=\"";
		int a = head.indexOf(k);
		if (a < 0) {
			k = ";" + key + "=\"";
			a = head.indexOf(k);
		}
		if (a < 0) {
			return null;
		}
		int b = head.indexOf('"', a + k.length());
		return b < 0 ? null : head.substring(a + k.length(), b);
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[k + j] != needle[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
