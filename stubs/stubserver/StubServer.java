/*
 * Stand-in for the app's own server (the host behind cfg/http_client.properties "remotePath"),
 * which can't be had. A small working replacement on the JDK's com.sun.net.httpserver,
 * listening on 127.0.0.1. This class is the HTTP plumbing: it reads the app's requests (form,
 * multipart, query, cookies), decrypts the "data" field with the project's own CryptoUtils, hands
 * the call to AppEndpoints and writes the reply the way the app reads it. What the server offers
 * comes from the data file (stubs/stubserver/server-data.json by default); see README.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class StubServer {

	static final String DEFAULT_DATA_FILE = "stubs/stubserver/server-data.json";

	private final HttpServer http;
	private final String contextPath;
	final AppEndpoints endpoints;

	private StubServer(int port, File dataFile, String contextPath, PrintStream out) throws IOException {
		this.endpoints = new AppEndpoints(dataFile, out);
		this.contextPath = contextPath;
		this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port); SMS codes are printed to out. */
	public static StubServer start(int port, File dataFile, PrintStream out) throws IOException {
		return new StubServer(port, dataFile, "", out);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/**
	 * Arguments: [port] [data file] [state file]. The port defaults to the one in
	 * cfg/http_client.properties; with a state file, users and sessions outlive a restart.
	 */
	public static void main(String[] args) throws IOException {
		URI remote = URI.create(remotePath());
		int port = args.length > 0 ? Integer.parseInt(args[0]) : remote.getPort();
		File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
		String ctx = remote.getPath() == null ? "" : remote.getPath().replaceAll("/+$", "");
		StubServer s = new StubServer(port, data, ctx, System.out);
		if (args.length > 2) {
			s.endpoints.keepStateIn(new File(args[2]));
		}
		System.out.println("stub server on http://127.0.0.1:" + s.port() + ctx + " data " + data.getAbsolutePath());
	}

	static String remotePath() throws IOException {
		Properties p = new Properties();
		try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("cfg/http_client.properties")) {
			if (in == null) {
				throw new IOException("cfg/http_client.properties not on the class path");
			}
			p.load(in);
		}
		return p.getProperty("remotePath");
	}

	/** One parsed request. */
	static class Request {
		String path;
		JSONObject params = new JSONObject();
		Map<String, String> cookies = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		Map<String, String> fileNames = new HashMap<>();
		String dataHeader;
		/** The address the request came to (scheme, host, context path), for the links a reply holds. */
		String base;
		/** The reply is encrypted unless the request carried plain JSON, or files and no data. */
		boolean encryptReply = true;

		String session() {
			String s = cookies.get("sessionKey");
			return s != null && !s.isEmpty() ? s : params.getString("sessionKey");
		}
	}

	/** A reply: a ResultMsg-shaped JSON object, or raw bytes (files), with its HTTP status. */
	static class Reply {
		int status = 200;
		JSONObject json;
		byte[] bytes;
		boolean plain;

		static Reply msg(int code, String msg, Object data) {
			Reply r = new Reply();
			r.json = new JSONObject(true);
			r.json.put("code", code);
			r.json.put("msg", msg);
			r.json.put("data", data);
			return r;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		Request req = null;
		try {
			req = parse(ex);
			reply = endpoints.dispatch(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.msg(-1, "服务器错误: " + e, null);
		}
		byte[] body;
		if (reply.bytes != null) {
			body = reply.bytes;
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		} else {
			String text = JSON.toJSONString(reply.json);
			if (!reply.plain && (req == null || req.encryptReply)) {
				try {
					text = CryptoUtils.encryptString(text);
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			body = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		}
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private Request parse(HttpExchange ex) throws IOException {
		Request req = new Request();
		String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
		if (!contextPath.isEmpty() && path.startsWith(contextPath)) {
			path = path.substring(contextPath.length());
		}
		req.path = path;
		req.base = "http://" + ex.getRequestHeaders().getFirst("Host") + contextPath;
		List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String h : cookieHeaders) {
				for (String part : h.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
					}
				}
			}
		}
		req.dataHeader = ex.getRequestHeaders().getFirst("data");
		Map<String, String> fields = new HashMap<>();
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), fields);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(body, type, fields, req);
			req.encryptReply = req.files.isEmpty();
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), fields);
		}
		String data = fields.remove("data");
		req.params.putAll(fields);
		if (data != null && !data.isEmpty()) {
			String json;
			if (data.trim().startsWith("{")) {
				json = data;
				req.encryptReply = false;
			} else {
				try {
					json = CryptoUtils.decryptString(data);
				} catch (Exception e) {
					json = "";
				}
				req.encryptReply = true;
			}
			if (json == null || json.isEmpty()) {
				throw new IOException("data could not be decrypted");
			}
			req.params.putAll(JSON.parseObject(json));
		}
		return req;
	}

	private static void parseUrlEncoded(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Request req) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentEnd = next - 2; // CRLF before the boundary
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					req.files.put(name, content);
					req.fileNames.put(name, new File(fileName).getName());
				} else {
					fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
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

	static byte[] readFile(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}
}
