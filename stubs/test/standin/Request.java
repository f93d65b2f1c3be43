// Stand-in for the platform servers (outside code, not in this project): one request as an
// endpoint sees it.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.Headers;

public final class Request {

	public final String method;
	/** The Host header. */
	public final String host;
	public final String path;
	/** Query parameters and url-encoded form parameters, merged (the form wins). */
	public final Map<String, String> params;
	/** The raw body (a multipart body stays here as it came). */
	public final byte[] body;
	/** Headers to add to the reply (e.g. Content-Type, Set-Cookie). */
	public final Map<String, String> replyHeaders = new LinkedHashMap<String, String>();
	/** Whether it came over https. */
	public final boolean secure;

	private final Headers headers;

	Request(String method, String host, String path, String rawQuery, Headers headers, byte[] body, boolean secure) {
		this.method = method;
		this.secure = secure;
		this.host = host;
		this.path = path;
		this.headers = headers;
		this.body = body;
		Map<String, String> p = new LinkedHashMap<String, String>();
		String charset = charset(header("Content-Type"));
		parse(rawQuery, charset, p);
		String type = header("Content-Type");
		if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			try {
				parse(new String(body, charset), charset, p);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
		this.params = Collections.unmodifiableMap(p);
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The first value of a request header (the name is not case-sensitive), or null. */
	public String header(String name) {
		List<String> values = headers.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** The file name: the fileName parameter, the one a multipart body gives its file, or the path's last part. */
	public String fileName() {
		if (param("fileName") != null) {
			return param("fileName");
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"")
				.matcher(new String(body, java.nio.charset.StandardCharsets.ISO_8859_1));
		return m.find() ? m.group(1) : path.substring(path.lastIndexOf('/') + 1);
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static void parse(String s, String charset, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
				into.put(k, v);
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				into.put(pair, "");
			}
		}
	}
}
