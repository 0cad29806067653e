// Server stand-in for tests and the start (not part of the app): the share and post endpoints.
// statuses/update.json posts a text (and a picture: the multipart part "picture", or picurl) to
// the sections of idlist, statuses/forward.json forwards an item to sectionid; both add a new item
// to those sections, which their timelines (status/get.json) then list. A section the app may post
// to is an account's own community section or an SNS account bound through share/addaccount.json
// (Sina, QQ, Renren), named by its section id. share/<service>.json saves to the bound account of
// that service (sectionid, sectiontype): notes, links, broadcasts and pins are kept on the account.
// An uploaded picture is served at static.example/upload/<item id>.png.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class ShareEndpoints {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final Pattern UPLOAD = Pattern.compile("/upload/(\\d+)\\.png");
	/** Types of the SNS accounts a post can go to. */
	private static final int[] SNS_TYPES = {4, 5, 9};
	/** Uploaded pictures by item id, per running stand-in. */
	private static final Map<StubState, Map<String, byte[]>> PICTURES = Collections.synchronizedMap(new WeakHashMap<>());

	private ShareEndpoints() {
	}

	/**
	 * statuses/update.json: idlist (section ids, comma separated), status, picurl and the optional
	 * multipart picture. Every section must be one the poster may post to; a text or a picture is
	 * needed. Each section gets the post as its newest item.
	 */
	static Map<String, Object> update(StubState st, Map<String, String> p, HttpExchange ex) throws IOException {
		byte[] picture = AccountEndpoints.multipartFile(ex, "picture");
		synchronized (st) {
			String status = p.getOrDefault("status", "").trim();
			String picUrl = p.getOrDefault("picurl", "").trim();
			List<Map<String, String>> targets = new ArrayList<>();
			for (String id : p.getOrDefault("idlist", "").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				Map<String, String> t = target(st, id.trim());
				if (t == null) {
					throw new StubState.ApiError("10001", "认证失效，需要重新登录！");
				}
				targets.add(t);
			}
			if (targets.isEmpty()) {
				throw new StubState.ApiError("10008", "参数错误：idlist");
			}
			if (picture != null && ImageIO.read(new ByteArrayInputStream(picture)) == null) {
				throw new StubState.ApiError("10004", "图片格式不支持");
			}
			if (status.isEmpty() && picture == null && picUrl.isEmpty()) {
				throw new StubState.ApiError("10004", "内容不能为空");
			}
			for (Map<String, String> t : targets) {
				long id = st.nextItemId();
				String img = picUrl.isEmpty() ? null : picUrl;
				if (picture != null) {
					PICTURES.computeIfAbsent(st, k -> new LinkedHashMap<>()).put(String.valueOf(id), picture);
					img = "http://static.example/upload/" + id + ".png";
				}
				post(st, id, t, status, img);
			}
			return result();
		}
	}

	/**
	 * statuses/forward.json: sectionid (a section the poster may post to), status_id (the item
	 * forwarded) and status. The forward is the section's newest item: the words, then the
	 * forwarded item's author and text, with its picture.
	 */
	static Map<String, Object> forward(StubState st, Map<String, String> p) {
		synchronized (st) {
			Map<String, String> t = target(st, p.getOrDefault("sectionid", ""));
			if (t == null) {
				throw new StubState.ApiError("10001", "认证失效，需要重新登录！");
			}
			StubState.Item it = st.find(p.get("status_id"));
			if (it == null) {
				throw new StubState.ApiError("10004", "原文已被删除，无法转发");
			}
			String status = p.getOrDefault("status", "").trim();
			String text = (status.isEmpty() ? "转发" : status) + " //@" + it.author + ":"
					+ (it.text != null ? it.text : it.title);
			post(st, st.nextItemId(), t, text, it.img);
			return result();
		}
	}

	/**
	 * share/pocket, youdao, yinxiang, evernote, douban and huaban.json: saves what the app sends
	 * (url; title, content, url; status, picurl, picture; text, picurl) to the bound account of
	 * that service named by sectionid and sectiontype; an account not bound is an expired login.
	 */
	static Map<String, Object> save(StubState st, String name, Map<String, String> p, HttpExchange ex) throws IOException {
		byte[] picture = name.equals("share/douban") ? AccountEndpoints.multipartFile(ex, "picture") : null;
		synchronized (st) {
			int type = StubState.intParam(p.get("sectiontype"), -1);
			Map<String, Object> account = null;
			for (StubState.Store s : st.stores.values()) {
				for (Map<String, Object> a : s.accounts) {
					if (StubState.num(a, "section_type", -1) == type
							&& p.getOrDefault("sectionid", "").equals(StubState.str(a, "section_id"))) {
						account = a;
					}
				}
			}
			if (account == null) {
				throw new StubState.ApiError("10001", "认证失效，需要重新登录！");
			}
			Map<String, Object> saved = new LinkedHashMap<>();
			for (String key : new String[] {"url", "title", "content", "status", "text", "picurl"}) {
				String v = p.get(key);
				if (v != null && !v.trim().isEmpty()) {
					saved.put(key, v.trim());
				}
			}
			if (picture != null) {
				saved.put("picture", picture.length);
			}
			boolean hasWhat = name.equals("share/pocket") ? saved.containsKey("url")
					: name.equals("share/huaban") ? saved.containsKey("picurl")
					: name.equals("share/douban") ? saved.containsKey("status") || saved.containsKey("picture")
					: saved.containsKey("title") || saved.containsKey("content");
			if (!hasWhat) {
				throw new StubState.ApiError("10004", "没有可保存的内容");
			}
			if (!(account.get("saved") instanceof List)) {
				account.put("saved", new ArrayList<Object>());
			}
			StubState.list(account.get("saved")).add(saved);
			return result();
		}
	}

	/** The picture uploaded with a post, for static.example/upload/<id>.png; null for any other address. */
	static byte[] picture(StubState st, String host, String path) {
		Matcher m = UPLOAD.matcher(path);
		Map<String, byte[]> pictures = PICTURES.get(st);
		return host.startsWith("static.") && m.matches() && pictures != null ? pictures.get(m.group(1)) : null;
	}

	/** The section id and author name of a section one may post to: an account's own, or a bound SNS account. */
	private static Map<String, String> target(StubState st, String id) {
		for (Map<String, Object> u : st.users.values()) {
			if (id.equals(StubState.str(u, "section_id"))) {
				return Map.of("section", id, "author", StubState.str(u, "screen_name"));
			}
		}
		for (StubState.Store s : st.stores.values()) {
			for (Map<String, Object> a : s.accounts) {
				if (id.equals(StubState.str(a, "section_id")) && isSns(StubState.num(a, "section_type", -1))) {
					return Map.of("section", id, "author", StubState.str(a, "title"));
				}
			}
		}
		return null;
	}

	private static boolean isSns(int type) {
		for (int t : SNS_TYPES) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	private static void post(StubState st, long id, Map<String, String> t, String text, String img) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", String.valueOf(id));
		item.put("section", t.get("section"));
		item.put("time", LocalDateTime.now(StubState.ZONE).format(TIME));
		item.put("author", t.get("author"));
		item.put("text", text);
		if (img != null) {
			item.put("img", img);
		}
		st.addItem(item);
	}

	private static Map<String, Object> result() {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("result", true);
		return out;
	}
}
