/*
 * Sends articles or images to external note, read-later and image services. Instapaper is called
 * directly with a stored Basic credential and answers with a status code. The others go through
 * the reader API with a stored account id and a section type, and their JSON replies pass
 * JsonUtil.checkResult before the "result" flag is read. The account ids and the credential are
 * read from ConfigPrefs under per-service keys. Each method gives true only on reported success.
 * Malformed JSON gives false rather than an exception.
 */
package com.peldevo.pad.data;

import android.content.Context;

import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpRequest;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareApi {

	/**
	 * 保存至Instapaper
	 */
	public static boolean shareToInstapaper(String pageUrl, String desc) throws ApiException2 {

		Context context = App.getInstance();
		// The stored value is sent unchanged after "Basic "; this method does no encoding.
		String tokenString = ConfigPrefs.getStringOrDefault("instapaper_id", null, context);

		// With no credential, fails before any network call with code "10001", which ShareTask
		// treats as an auth failure and answers by restarting login.
		if (tokenString == null || tokenString.length() == 0)
			throw new ApiException("10001", "认证失效，需要重新登录！");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", pageUrl);
		// The title is sent only when non-null; the URL is always sent.
		if (desc != null) {
			params.put("title", desc);
		}
		final String url = "https://www.instapaper.com/api/add";
		HttpRequest client = new HttpRequest();
		client.setHeader("Authorization", "Basic " + tokenString);

		try {
			// The reply is compared with status strings: "201" gives true, "403" throws the auth
			// error, and anything else falls through to false. An IOException becomes an
			// ApiException2 with a network message.
			String response = client.post(url, params);
			if ("201".equals(response))
				return true;
			if ("403".equals(response)) {
				throw new ApiException("10001", "认证失效，需要重新登录！");
			}
		} catch (IOException e) {
			throw new ApiException2("网络异常，请重试！");
		} finally {
			// Runs on every path, including the throws above.
			client.close();
		}
		return false;
	}

	public static boolean shareToPocket(String urlString) throws ApiException2 {

		boolean result = false;

		// A null or empty URL gives false without a request.
		if (urlString == null || urlString.length() == 0) {
			return false;
		}

		Context context = App.getInstance();
		String userId = ConfigPrefs.getStringOrDefault("pocket_id", null, context);

		// Both the account id and the page URL are URL-encoded into the query.
		urlString = "http://api.reader.example/i/share/pocket.json?key=YOUR_API_KEY" + "&sectionid=" + JsonUtil.urlEncode(userId) +
				"&sectiontype=" + SectionType.POCKET.value +
				"&url=" + JsonUtil.urlEncode(urlString);

		String responseContent = HttpUtil.httpGet(urlString);
		try {
			JSONObject jsonObject = new JSONObject(responseContent);

			// Runs before "result" is read. optBoolean gives false when the key is missing or is
			// not a boolean.
			JsonUtil.checkResult(jsonObject);

			result = jsonObject.optBoolean("result");
		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * 保存至有道云笔记
	 */
	public static boolean shareToYoudao(String title, String content, String pageUrl) throws ApiException2 {

		boolean result = false;

		Context context = App.getInstance();
		String userId = ConfigPrefs.getStringOrDefault("youdao_id", null, context);

		// The parameters go through httpGetWithParams, so their encoding is left to HttpUtil. The
		// URL is added only when non-null.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sectionid", userId);
		parameters.put("sectiontype", String.valueOf(SectionType.YOUDAO.value));
		parameters.put("title", title);
		parameters.put("content", content);
		if (pageUrl != null)
			parameters.put("url", pageUrl);

		String responseContent = HttpUtil.httpGetWithParams("http://api.reader.example/i/share/youdao.json?key=YOUR_API_KEY", parameters);
		try {
			JSONObject jsonObject = new JSONObject(responseContent);

			JsonUtil.checkResult(jsonObject);

			result = jsonObject.optBoolean("result");
		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * 保存至印象笔记
	 */
	public static boolean shareToEvernote(String title, String content, String pageUrl) throws ApiException2 {

		boolean result = false;

		Context context = App.getInstance();
		// Same pattern as the Youdao call, with the "evernote_id" key and the yinxiang endpoint.
		// The international variant below uses its own key and the evernote endpoint.
		String userId = ConfigPrefs.getStringOrDefault("evernote_id", null, context);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sectionid", userId);
		parameters.put("sectiontype", String.valueOf(SectionType.EVERNOTE.value));
		parameters.put("title", title);
		parameters.put("content", content);
		if (pageUrl != null)
			parameters.put("url", pageUrl);

		String responseContent = HttpUtil.httpGetWithParams("http://api.reader.example/i/share/yinxiang.json?key=YOUR_API_KEY", parameters);

		try {
			JSONObject jsonObject = new JSONObject(responseContent);

			JsonUtil.checkResult(jsonObject);

			result = jsonObject.optBoolean("result");
		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * 保存至海外印象笔记
	 */
	public static boolean shareToEvernoteInternational(String title, String content, String pageUrl) throws ApiException2 {

		boolean result = false;

		Context context = App.getInstance();
		String userId = ConfigPrefs.getStringOrDefault("evernote_international_id", null, context);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sectionid", userId);
		parameters.put("sectiontype", String.valueOf(SectionType.EVERNOTE_INTERNATIONAL.value));
		parameters.put("title", title);
		parameters.put("content", content);
		if (pageUrl != null)
			parameters.put("url", pageUrl);

		String responseContent = HttpUtil.httpGetWithParams("http://api.reader.example/i/share/evernote.json?key=YOUR_API_KEY", parameters);

		try {
			JSONObject jsonObject = new JSONObject(responseContent);

			JsonUtil.checkResult(jsonObject);

			result = jsonObject.optBoolean("result");
		} catch (JSONException e) {

		}

		return result;
	}

	/**
	 * 采集图片到花瓣
	 */
	public static boolean shareToHuaban(String text, String imageUrl) throws ApiException2 {

		boolean result = false;

		Context context = App.getInstance();
		String userId = ConfigPrefs.getStringOrDefault("huaban_id", null, context);

		// The text is optional; picurl is always sent, even when null.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sectionid", userId);
		parameters.put("sectiontype", String.valueOf(SectionType.HUABAN.value));
		if (text != null)
			parameters.put("text", text);
		parameters.put("picurl", imageUrl);

		String responseContent = HttpUtil.httpGetWithParams("http://api.reader.example/i/share/huaban.json?key=YOUR_API_KEY", parameters);

		try {
			JSONObject jsonObject = new JSONObject(responseContent);

			JsonUtil.checkResult(jsonObject);

			result = jsonObject.optBoolean("result");
		} catch (JSONException e) {

		}

		return result;
	}

	public static boolean shareToDouban(String text, byte[] imageData, String pageUrl) throws ApiException2 {

		boolean result = false;

		// A null page URL becomes "" so that encoding it is safe.
		if (pageUrl == null)
			pageUrl = "";

		Context context = App.getInstance();
		String userId = ConfigPrefs.getStringOrDefault("douban_id", null, context);

		String urlString = "http://api.reader.example/i/share/douban.json?key=YOUR_API_KEY" +
				"&sectionid=" + userId +
				"&sectiontype=" + SectionType.DOUBAN.value +
				"&status=" + JsonUtil.urlEncode(text) +
				"&picurl=" + JsonUtil.urlEncode(pageUrl);

		// The image bytes are uploaded through sendWithFile as field "picture", with file name
		// "pic.png" and type "image/png". The page URL travels as "picurl".
		String responseContent = HttpUtil.sendWithFile(urlString, "picture", imageData, "pic.png", "image/png");
		try {
			JSONObject jsonObject = new JSONObject(responseContent);

			JsonUtil.checkResult(jsonObject);

			result = jsonObject.optBoolean("result");
		} catch (JSONException e) {

		}

		return result;
	}

}
