/*
 * Wraps one HttpURLConnection at a time: openConnection applies the method, timeouts and stored
 * headers and remembers the connection, after which readResponse, post or fetchStatus record the
 * status code. The connection, input stream and status fields hold only the latest request, so
 * overlapping calls on one instance overwrite each other's state, and disconnect releases only the
 * last connection opened.
 */
package com.peldevo.pad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于HttpURLConnection的一次请求。超时以毫秒计；用完后调用disconnect/close。
 * 状态码>=400时读取错误内容，使服务器的错误JSON也能交给调用者。
 */
public final class HttpRequest {

	/**
	 * Both in milliseconds; they are copied into each connection in openConnection, so a change
	 * applies only to connections opened afterwards.
	 */
	public int connectTimeout = 15000;
	public int readTimeout = 15000;

	/**
	 * 最近一次响应的HTTP状态码
	 */
	public int statusCode;

	public HttpURLConnection connection;

	public InputStream inputStream;

	/**
	 * Insertion order is kept, so headers go out in the order first set; setting a name again
	 * replaces its value in place.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/**
	 * 之后打开的连接都带上这个请求头
	 */
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addHeader(String name, String value) {
		setHeader(name, value);
	}

	/**
	 * 打开连接并设好方法、超时和请求头，也记为connection
	 */
	public HttpURLConnection openConnection(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		connection = conn;
		return conn;
	}

	public HttpURLConnection open(String url, String method) throws IOException {
		return openConnection(url, method);
	}

	/**
	 * 以UTF-8读出响应内容，记下状态码
	 */
	public String readResponse(HttpURLConnection conn) throws IOException {
		statusCode = conn.getResponseCode();
		// For 4xx and 5xx responses the body is in the error stream and getInputStream would throw
		// instead; the chosen stream can be null, for example with no body, which yields an empty
		// string.
		inputStream = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (inputStream == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two reads stays intact.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Only the stream is closed; the connection stays open until disconnect.
			inputStream.close();
		}
	}

	/**
	 * GET请求，返回响应内容
	 */
	public String get(String url) throws IOException {
		return readResponse(openConnection(url, "GET"));
	}

	/**
	 * 把参数（UTF-8编码，值为null的略去）接到URL的查询串后再GET
	 */
	public String getWithParams(String url, Map parameters) throws IOException {
		String query = encodeParams(parameters);
		if (query.length() > 0) {
			// Joins with "&" when the URL already has a query, e.g. "a?x=1" plus "y=2" gives
			// "a?x=1&y=2"; an empty query leaves the URL as it is.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return get(url);
	}

	/**
	 * 以表单方式POST参数，返回HTTP状态码，如"201"
	 */
	public String post(String url, Map<String, String> parameters) throws IOException {
		HttpURLConnection conn = openConnection(url, "POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// Set after openConnection, so it overrides any Content-Type stored through setHeader.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		byte[] body = encodeParams(parameters).getBytes("UTF-8");
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
			os.flush();
		} finally {
			os.close();
		}
		// The response body is not read; only the code comes back, as text.
		statusCode = conn.getResponseCode();
		return String.valueOf(statusCode);
	}

	/**
	 * GET请求，只取HTTP状态码，如"200"
	 */
	public String fetchStatus(String url) throws IOException {
		statusCode = openConnection(url, "GET").getResponseCode();
		return String.valueOf(statusCode);
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			// Clearing the field makes a second disconnect do nothing.
			connection = null;
		}
	}

	public void close() {
		disconnect();
	}

	private static String encodeParams(Map parameters) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (parameters == null) {
			return "";
		}
		for (Object o : parameters.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			// Entries with a null key or value are skipped, so {a=1, b=null} encodes as "a=1".
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
