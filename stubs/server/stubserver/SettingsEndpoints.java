// Server stand-in for tests and the start (not part of the app): the update and feedback endpoints.
// views/version.json compares the version code the app sends with the release in data/version.json
// and offers that release (its package a file under data/static) only to an older client.
// feedback/create.json keeps what an account (or, signed out, a device) sends in its store;
// feedback/get.json pages it back with its replies; feedback/news.json tells the newest time in it.
// feedback/reply.json is not called by the app: it is the staff answering a message, which the app
// then finds through news.json and get.json.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SettingsEndpoints {

	/** The name replies are signed with, and the id of the staff account. */
	private static final String STAFF_NAME = "NewsReader团队";
	private static final String STAFF_ID = "10000";

	/** Last time handed out, in seconds: each message gets a later one, so a reply is always newer. */
	private static long lastTime;
	/** Last feedback id handed out. */
	private static long lastId;

	private SettingsEndpoints() {
	}

	// ---- update ----

	/**
	 * views/version.json: "ok" when the app's version (the version parameter, its version code) is
	 * the release's or newer; else the release: version, description, download_url and backup_url
	 * (its package under data/static) and package_size, the package's size.
	 */
	static Object version(StubState st, Map<String, String> p) {
		Map<String, Object> release;
		try {
			File f = new File(st.staticRoot.getParentFile(), "version.json");
			release = StubState.obj(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int code = StubState.num(release, "version_code", 0);
		if (StubState.intParam(p.get("version"), 0) >= code) {
			return "ok";
		}
		String path = StubState.str(release, "package");
		String host = path.substring(0, path.indexOf('/'));
		File pkg = st.staticFile(host, path.substring(host.length()));
		if (pkg == null) {
			throw new IllegalStateException("release package missing: " + path);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("version", StubState.str(release, "version"));
		answer.put("description", StubState.str(release, "description"));
		answer.put("download_url", "http://" + path);
		answer.put("backup_url", "http://" + path);
		answer.put("package_size", size(pkg.length()));
		return answer;
	}

	private static String size(long bytes) {
		if (bytes < 1024 * 1024) {
			return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
		}
		return String.format(Locale.ROOT, "%.2fMB", bytes / (1024.0 * 1024));
	}

	// ---- feedback ----

	/**
	 * feedback/create.json: content (required), contact, os, platname, network. Kept in the store of
	 * the account or device; answers {"time": the time it was kept at, in seconds}.
	 */
	static Map<String, Object> create(StubState st, Map<String, String> p) {
		synchronized (st) {
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new StubState.ApiError("40001", "反馈内容不能为空");
			}
			Map<String, Object> user = st.user(p);
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("id", String.valueOf(nextId()));
			entry.put("content", content);
			entry.put("contact", p.getOrDefault("contact", ""));
			entry.put("os", p.getOrDefault("os", ""));
			entry.put("platname", p.getOrDefault("platname", ""));
			entry.put("network", p.getOrDefault("network", "0"));
			entry.put("time", String.valueOf(nextTime()));
			entry.put("user", user == null
					? person("", "网友", "")
					: person(StubState.str(user, "id"), StubState.str(user, "screen_name"),
							StubState.avatar(StubState.str(user, "section_id"))));
			entry.put("reply", new ArrayList<Object>());
			st.store(p).feedback.add(entry);
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("time", entry.get("time"));
			return answer;
		}
	}

	/**
	 * feedback/get.json: the store's feedback newest first, each with its replies oldest first;
	 * maxid gives only older ones (id below it), sinceid only newer ones; at most count (10).
	 */
	static List<Object> get(StubState st, Map<String, String> p) {
		synchronized (st) {
			long maxId = longParam(p.get("maxid"));
			long sinceId = longParam(p.get("sinceid"));
			int count = StubState.intParam(p.get("count"), 10);
			List<Map<String, Object>> mine = st.store(p).feedback;
			List<Object> page = new ArrayList<>();
			for (int i = mine.size() - 1; i >= 0 && page.size() < count; i--) {
				Map<String, Object> e = mine.get(i);
				long id = Long.parseLong(StubState.str(e, "id"));
				if ((maxId > 0 && id >= maxId) || (sinceId > 0 && id <= sinceId)) {
					continue;
				}
				Map<String, Object> out = new LinkedHashMap<>();
				for (String k : new String[] {"id", "content", "time", "user", "reply"}) {
					out.put(k, e.get(k));
				}
				page.add(out);
			}
			return page;
		}
	}

	/** feedback/news.json: {"max_time": the newest time among the store's feedback and its replies}. */
	static Map<String, Object> news(StubState st, Map<String, String> p) {
		synchronized (st) {
			long max = 0;
			for (Map<String, Object> e : st.store(p).feedback) {
				max = Math.max(max, Long.parseLong(StubState.str(e, "time")));
				for (Map<String, Object> r : StubState.maps(e.get("reply"))) {
					max = Math.max(max, Long.parseLong(StubState.str(r, "time")));
				}
			}
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("max_time", String.valueOf(max));
			return answer;
		}
	}

	/** feedback/reply.json (the staff, not the app): id of a feedback message and content; answers the reply. */
	static Map<String, Object> reply(StubState st, Map<String, String> p) {
		synchronized (st) {
			String id = p.getOrDefault("id", "");
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new StubState.ApiError("40001", "回复内容不能为空");
			}
			for (StubState.Store s : st.stores.values()) {
				for (Map<String, Object> e : s.feedback) {
					if (id.equals(StubState.str(e, "id"))) {
						Map<String, Object> r = new LinkedHashMap<>();
						r.put("id", String.valueOf(nextId()));
						r.put("content", content);
						r.put("time", String.valueOf(nextTime()));
						r.put("user", person(STAFF_ID, STAFF_NAME, StubState.avatar("xgreader")));
						StubState.list(e.get("reply")).add(r);
						return r;
					}
				}
			}
			throw new StubState.ApiError("40002", "没有这条反馈");
		}
	}

	private static Map<String, Object> person(String id, String name, String avatar) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("id", id);
		u.put("username", name);
		u.put("avatar", avatar);
		return u;
	}

	private static synchronized long nextTime() {
		lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
		return lastTime;
	}

	private static synchronized long nextId() {
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		return lastId;
	}

	private static long longParam(String v) {
		try {
			return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
