/*
 * Collects static helpers used across the app: reading JSON fields and turning a server error_code
 * into ApiException, URL encoding and parameter lookup, mapping content, proxy or plain image
 * addresses to one original URL and a cache file name, pulling image links and clickable spans out
 * of post text, reading bundled assets and saving the article templates, and package, device and
 * sign-up checks. Many public methods only forward to another one under a different name, so
 * behaviour lives in the method they call.
 */
package com.peldevo.pad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Patterns;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.Item;
import com.peldevo.widgets.LinkSpan;
import com.peldevo.widgets.SectionLinkSpan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用的静态工具：JSON取值、服务器错误检查、URL编码、缓存文件名、HTML文本处理、资源读取和设备信息
 */
public final class JsonUtil {

	/**
	 * Prefix of the image proxy, see BitmapUtil.toProxyUrl and BitmapUtil.getProxyImageUrl.
	 */
	private static final String PROXY_PREFIX = "http://proxy.example/proxyImg.php?u=";

	/**
	 * Group 1 is the src value of an img tag in either kind of quote; the whitespace required
	 * before src keeps attributes such as data-src from matching, e.g. <img alt='x' src="a.jpg">
	 * yields a.jpg.
	 */
	private static final Pattern IMG_SRC_PATTERN = Pattern.compile(
			"<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
	private static final Pattern MENTION_PATTERN = Pattern.compile("@([\\w\\u4e00-\\u9fa5\\-]+)");
	/**
	 * A link runs over URL characters and ends at whitespace or any other character, such as a CJK
	 * character, right after it.
	 */
	private static final Pattern LINK_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

	/**
	 * The bundled article templates that ArticleWebView reads.
	 */
	private static final String[] TEMPLATE_ASSETS = {"basic.html", "basic_pad.html", "basic_novel.html", "basic_novel_pad.html"};

	/****************************** JSON *****************************/

	/**
	 * 取字符串字段；字段不存在或为JSON null时返回null
	 */
	public static String getString(JSONObject json, String key) {
		// isNull is true both for a missing key and for JSON null, so neither reaches optString,
		// which would turn JSON null into the text "null"; other non-string values come back as
		// text, e.g. 5 becomes "5".
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	public static String getJsonString(JSONObject json, String key) {
		return getString(json, key);
	}

	public static String getText(JSONObject json, String key) {
		return getString(json, key);
	}

	public static String getRawString(JSONObject json, String key) {
		return getString(json, key);
	}

	/**
	 * 服务器返回error_code时抛出ApiException(code, 错误信息)，如"10001"表示认证失效。错误信息取"error"字段，
	 * 没有时用默认的提示。
	 */
	public static void checkResult(JSONObject json) throws ApiException {
		// No error_code, or a JSON null one, means success.
		if (json == null || json.isNull("error_code")) {
			return;
		}
		// optString turns a numeric code into text, e.g. 10001 becomes "10001", so the comparison
		// below works whether the server sends a number or a string.
		String code = json.optString("error_code");
		String message = getString(json, "error");
		if (message == null || message.length() == 0) {
			message = "10001".equals(code) ? "认证失效，需要重新登录！" : "请求失败，请重试！";
		}
		throw new ApiException(code, message);
	}

	public static void checkError(JSONObject json) throws ApiException {
		checkResult(json);
	}

	/**
	 * Text that is not a JSON object holds no error code and passes.
	 */
	public static void checkError(String jsonText) throws ApiException {
		if (jsonText == null) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(jsonText);
		} catch (JSONException e) {
			return;
		}
		checkResult(json);
	}

	/****************************** URL *****************************/

	/**
	 * UTF-8 URL编码；null编码为空串
	 */
	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this fallback only satisfies the
			// checked exception.
			return s;
		}
	}

	public static String encode(String s) {
		return urlEncode(s);
	}

	public static String encodeUrl(String s) {
		return urlEncode(s);
	}

	public static String encodeUrlParam(String s) {
		return urlEncode(s);
	}

	public static String urlDecode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// a lone "%" is kept as it is
			return s;
		}
	}

	/**
	 * 取URL中（查询串或#后面的）参数的解码值；没有该参数时返回null
	 */
	public static String getUrlParam(String url, String name) {
		if (url == null || name == null) {
			return null;
		}
		// Parameters start after the first "?", or after "#" when there is none; splitting on both
		// "&" and "#" also finds a fragment parameter, e.g. "a?x=1#y=2" with name y gives "2".
		int start = url.indexOf('?');
		if (start < 0) {
			start = url.indexOf('#');
		}
		if (start < 0) {
			return null;
		}
		String[] pairs = url.substring(start + 1).split("[&#]");
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (name.equals(key)) {
				// A key without "=" counts as present with an empty value; only the first matching
				// pair is returned.
				return eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
			}
		}
		return null;
	}

	/**
	 * 图片的原始地址：content地址换回它代表的网址，代理地址取出其中的u参数；其他地址原样返回
	 */
	public static String toOriginalUrl(String url) {
		if (url == null) {
			return null;
		}
		if (url.startsWith("content://")) {
			return ImageContentProvider.getFilePath(url);
		}
		if (url.startsWith(PROXY_PREFIX)) {
			String inner = url.substring(PROXY_PREFIX.length());
			// the proxy's own size parameter comes last
			int end = Math.max(inner.lastIndexOf("&h="), inner.lastIndexOf("&w="));
			if (end >= 0) {
				inner = inner.substring(0, end);
			}
			if (inner.indexOf("://") < 0) {
				inner = urlDecode(inner);
			}
			return inner;
		}
		return url;
	}

	public static String toHttpUrl(String url) {
		return toOriginalUrl(url);
	}

	/****************************** 缓存文件 *****************************/

	/**
	 * 图片地址转换为缓存文件名：字母、数字和下划线以外的字符都换成"+"，如
	 * "http://a.com/b.jpg" -> "http+++a+com+b+jpg"（CacheStorage的正则按此匹配）。过长的名字截短并接上MD5。
	 */
	public static String toCacheKey(String url) {
		if (url == null) {
			return "";
		}
		// a content address names the same cached file as the address it stands for
		url = ImageContentProvider.getFilePath(url);
		String key = url.replaceAll("[^\\w]", "+");
		// Keys over 120 characters keep their first 80, then "_" and the 32-hex-digit MD5 of the
		// URL, 113 characters in all, so long URLs sharing a start still get different names.
		if (key.length() > 120) {
			key = key.substring(0, 80) + "_" + md5(url);
		}
		return key;
	}

	public static String toFileName(String url) {
		return toCacheKey(url);
	}

	/**
	 * 图片在BitmapCache中的缓存文件路径；content或代理地址按原始地址找，原始地址没有缓存而传入的地址有时用后者
	 */
	public static String getCachePath(String url) {
		BitmapCache cache = BitmapCache.getInstance();
		// The original URL is tried first so content and proxy forms of one image reach the same
		// file; when neither file exists the original URL's path is returned.
		File file = cache.getCacheFile(toOriginalUrl(url));
		if (!file.exists()) {
			File rawFile = cache.getCacheFile(url);
			if (rawFile.exists()) {
				file = rawFile;
			}
		}
		return file.getPath();
	}

	private static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// OR with 0x100 forces three hex digits and substring(1) drops the first, giving
				// two digits per byte with a leading zero, e.g. 0x0a becomes "0a".
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these fallbacks only satisfy
			// the checked exceptions.
			return String.valueOf(s.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s.hashCode());
		}
	}

	/****************************** HTML与文本 *****************************/

	/**
	 * 文章HTML中所有&lt;img&gt;的src地址，按出现顺序、不重复
	 */
	public static ArrayList<String> extractImageUrls(String html) {
		ArrayList<String> urls = new ArrayList<String>();
		if (html == null) {
			return urls;
		}
		Matcher matcher = IMG_SRC_PATTERN.matcher(html);
		while (matcher.find()) {
			String url = matcher.group(1).trim();
			// Values are trimmed before the duplicate check, so " a.jpg" and "a.jpg" count as one,
			// and an empty src is skipped.
			if (url.length() > 0 && !urls.contains(url)) {
				urls.add(url);
			}
		}
		return urls;
	}

	public static List<String> getImageUrls(String html) {
		return extractImageUrls(html);
	}

	/**
	 * 去掉Html.fromHtml显示不了的部分：script、style块和图片
	 */
	public static String cleanHtml(String html) {
		if (html == null) {
			return "";
		}
		// (?is) ignores case and lets "." cross line breaks; the lazy .*? ends each script or
		// style block at its own closing tag, not at the last one in the page.
		return html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
				.replaceAll("(?is)<style[^>]*>.*?</style>", "")
				.replaceAll("(?i)<img[^>]*>", "");
	}

	/**
	 * 超过maxLength个字符时截短并以"…"结尾，结果不超过maxLength个字符
	 */
	public static String truncate(String text, int maxLength) {
		if (text == null) {
			return null;
		}
		if (text.length() <= maxLength) {
			return text;
		}
		// Reached only when the text is longer than a limit of zero or less, which leaves no room
		// even for the ellipsis.
		if (maxLength <= 0) {
			return "";
		}
		// e.g. "abcdef" with a limit of 4 keeps three characters and adds one: "abc…".
		return text.substring(0, maxLength - 1) + "…";
	}

	/**
	 * 微博正文：网址可点击并用内部浏览器打开，"@名字"可点击并打开该用户的频道
	 */
	public static CharSequence buildRichText(BaseActivity activity, Item item, String text) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int color = ThemeManager.getInstance().getColor(R.color.link_text);
		Matcher links = LINK_PATTERN.matcher(text);
		while (links.find()) {
			builder.setSpan(new LinkSpan(color, links.group()), links.start(), links.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Matcher mentions = MENTION_PATTERN.matcher(text);
		while (mentions.find()) {
			// an "@" inside a link belongs to the link
			if (builder.getSpans(mentions.start(), mentions.end(), LinkSpan.class).length > 0) {
				continue;
			}
			// The span covers the "@" as well, while SectionLinkSpan receives the name without it.
			builder.setSpan(new SectionLinkSpan(activity, item, mentions.group(1), color), mentions.start(),
					mentions.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 分享到微信时的网页地址：文章原文链接；没有链接时为空串，分享时就只发文字
	 */
	public static String toJson(Item item) {
		String link = item.getArticleLink();
		return link == null ? "" : link;
	}

	/****************************** assets与模板 *****************************/

	/**
	 * 以UTF-8读取assets中的文本文件；读不到时返回空串
	 */
	public static String readAsset(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Logger.error("Read Asset Error!", fileName + " " + e.toString());
			return "";
		} finally {
			if (is != null) {
				try {
					// A failed close is ignored; the text already read is still returned.
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String readAssetText(Context context, String fileName) {
		return readAsset(context, fileName);
	}

	/**
	 * 把随应用发布的文章模板（文件名 -> 内容）存入CacheStorage.getTemplatesFile
	 */
	public static void downloadTemplates(Context context) {
		HashMap<String, String> templates = new HashMap<String, String>();
		for (String name : TEMPLATE_ASSETS) {
			// An unreadable template is stored as an empty string under its name rather than left
			// out.
			templates.put(name, readAsset(context, name));
		}
		// The base directory is created first so the templates file has a parent to be written
		// into.
		CacheStorage.ensureDir(CacheStorage.getBaseDir(context));
		FileUtil.saveObject(CacheStorage.getTemplatesFile(context), templates);
	}

	/****************************** 设备与应用信息 *****************************/

	/**
	 * 发布渠道名：清单meta-data "market"；没有时用安装来源的包名；都没有时为空串
	 */
	public static String getMarketName() {
		App app = App.getInstance();
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data of any type, such as an integer, is turned into text.
			if (info.metaData != null && info.metaData.get("market") != null) {
				return String.valueOf(info.metaData.get("market"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when the meta-data has no market entry or the package lookup fails;
		// getInstallerPackageName is null when no installer is recorded, which gives an empty
		// string.
		String installer = app.getPackageManager().getInstallerPackageName(app.getPackageName());
		return installer == null ? "" : installer;
	}

	public static String getVersionName() {
		App app = App.getInstance();
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 如"samsung GT-N7000"
	 */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/****************************** 注册信息检查 *****************************/

	/**
	 * 2到20个字符，只含汉字、字母、数字和下划线
	 */
	public static boolean isValidUsername(String username) {
		// \w in Java covers ASCII letters, digits and underscore only, so apart from the CJK range
		// nothing else passes, e.g. "ab" passes while "a" and "a b" fail.
		return username != null && username.matches("[\\w\\u4e00-\\u9fa5]{2,20}");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * 6到20位字符
	 */
	public static boolean isValidPassword(String password) {
		// Only the length is checked, in UTF-16 characters; any characters are allowed.
		return password != null && password.length() >= 6 && password.length() <= 20;
	}
}
