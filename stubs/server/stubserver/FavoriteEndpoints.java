// Server stand-in for tests and the start (not part of the app): the favourite and favourite-tag
// endpoints. Each account's favourites and tags are kept in its Store (seeded from the "favorites"
// and "fav_tags" of users.json): a favourite is an item with the time it was added, a tag a name
// with the items filed under it. favorites/syncfavorite.json and syncdestroyfav.json add and remove
// the items an idlist names; favorites/getfavorites.json lists the favourites of the account whose
// own section is sectionid, newest first, paged by the favourite time (maxid) and, with tagid, only
// those under a tag ("-1": those under none); favorites/search.json finds favourites by keyword, paged by pi; favorites/gettags.json
// lists the tags, the untagged entry "-1" first, with their counts and whether doings_id is in each;
// favorites/update.json files doings_id under exactly the tags named (new names become tags).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FavoriteEndpoints {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String EXPIRED = "认证失效，需要重新登录！";
	/** The tag id of the favourites filed under no tag. */
	private static final String UNTAGGED = "-1";

	private FavoriteEndpoints() {
	}

	/** Fills a user's store with the favourites and tags users.json gives it (called as the state is built). */
	static void seed(StubState.Store s, Map<String, Object> u) {
		for (Map<String, Object> f : StubState.maps(u.get("favorites"))) {
			s.favorites.add(favorite(StubState.str(f, "item"), StubState.num(f, "section_type", 0),
					LocalDateTime.parse(StubState.str(f, "time"), TIME).atZone(StubState.ZONE).toEpochSecond()));
		}
		s.favorites.sort((a, b) -> Long.compare(time(b), time(a)));
		for (Map<String, Object> t : StubState.maps(u.get("fav_tags"))) {
			Map<String, Object> tag = tag(s, StubState.str(t, "name"));
			for (Object id : StubState.list(t.get("items"))) {
				items(tag).add(String.valueOf(id));
			}
		}
	}

	/** favorites/syncfavorite.json: the items of idlist become favourites of the account (again, at the time sent). */
	static Map<String, Object> sync(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = account(st, p);
			for (Map<String, Object> e : idList(p)) {
				String id = StubState.str(e, "status_id");
				if (st.find(id) == null) {
					throw new StubState.ApiError("20101", "该文章不存在");
				}
				long time = e.get("time") instanceof Number ? ((Number) e.get("time")).longValue() : 0;
				remove(s, id);
				Map<String, Object> f = favorite(id, StubState.num(e, "sectiontype", 0), time > 0 ? time : System.currentTimeMillis() / 1000);
				int at = 0;
				while (at < s.favorites.size() && time(s.favorites.get(at)) >= time(f)) {
					at++;
				}
				s.favorites.add(at, f);
			}
			return result();
		}
	}

	/** favorites/syncdestroyfav.json: the items of idlist are no longer favourites (nor under any tag). */
	static Map<String, Object> destroy(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = account(st, p);
			for (Map<String, Object> e : idList(p)) {
				String id = StubState.str(e, "status_id");
				remove(s, id);
				for (Map<String, Object> t : s.favTags) {
					items(t).remove(id);
				}
			}
			return result();
		}
	}

	/**
	 * favorites/getfavorites.json: the favourites of the account whose own section is sectionid, older than
	 * maxid, newest first, at most count; with tagid only those under that tag.
	 */
	static List<Object> list(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = owner(st, p);
			String tagId = p.get("tagid");
			long maxId = Long.MAX_VALUE;
			if (p.get("maxid") != null) {
				try {
					maxId = Long.parseLong(p.get("maxid").trim());
				} catch (NumberFormatException e) {
					throw new StubState.ApiError("10008", "参数错误：maxid");
				}
			}
			List<Map<String, Object>> pool = new ArrayList<>();
			for (Map<String, Object> f : s.favorites) {
				if (time(f) < maxId && (tagId == null || inTag(s, tagId, StubState.str(f, "status_id")))) {
					pool.add(f);
				}
			}
			return page(st, pool, 0, count(p), p);
		}
	}

	/** favorites/search.json: the favourites whose title or text holds keyword, newest first, page pi of count. */
	static List<Object> search(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = owner(st, p);
			String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
			if (keyword.isEmpty()) {
				throw new StubState.ApiError("10008", "参数错误：keyword");
			}
			List<Map<String, Object>> pool = new ArrayList<>();
			for (Map<String, Object> f : s.favorites) {
				StubState.Item it = st.find(StubState.str(f, "status_id"));
				String words = (it.title + " " + it.summary + " " + it.body + " " + it.text).toLowerCase(Locale.ROOT);
				if (words.contains(keyword)) {
					pool.add(f);
				}
			}
			int pi = Math.max(0, StubState.intParam(p.get("pi"), 0));
			return page(st, pool, pi * count(p), count(p), p);
		}
	}

	/**
	 * favorites/gettags.json: "-1" (the favourites under no tag), then every tag of the account, each with
	 * its number of favourites and, when doings_id is sent, whether that item is under it.
	 */
	static List<Object> tags(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = account(st, p);
			String item = p.get("doings_id");
			List<Object> out = new ArrayList<>();
			int untagged = 0;
			for (Map<String, Object> f : s.favorites) {
				if (inTag(s, UNTAGGED, StubState.str(f, "status_id"))) {
					untagged++;
				}
			}
			out.add(tagEntry(UNTAGGED, "未分组", untagged, false));
			for (Map<String, Object> t : s.favTags) {
				int n = 0;
				for (Map<String, Object> f : s.favorites) {
					if (items(t).contains(StubState.str(f, "status_id"))) {
						n++;
					}
				}
				out.add(tagEntry(StubState.str(t, "id"), StubState.str(t, "name"), n, item != null && items(t).contains(item)));
			}
			return out;
		}
	}

	/** favorites/update.json: doings_id is filed under exactly the tags named in tags (comma-separated). */
	static Map<String, Object> update(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = account(st, p);
			String item = p.getOrDefault("doings_id", "").trim();
			if (st.find(item) == null) {
				throw new StubState.ApiError("20101", "该文章不存在");
			}
			List<Map<String, Object>> chosen = new ArrayList<>();
			for (String name : p.getOrDefault("tags", "").split(",")) {
				if (!name.trim().isEmpty()) {
					chosen.add(tag(s, name.trim()));
				}
			}
			for (Map<String, Object> t : s.favTags) {
				items(t).remove(item);
				if (chosen.contains(t)) {
					items(t).add(item);
				}
			}
			return result();
		}
	}

	// ---- helpers ----

	/** The store of the signed-in account (xianguoaccount); favourites and tags need one. */
	private static StubState.Store account(StubState st, Map<String, String> p) {
		if (st.user(p) == null) {
			throw new StubState.ApiError("10001", EXPIRED);
		}
		return st.store(p);
	}

	/**
	 * The store of the account whose own section (its cloud favourites) is sectionid; an empty one for any
	 * other section (the favourites of a bound Weibo account are not kept here).
	 */
	private static StubState.Store owner(StubState st, Map<String, String> p) {
		for (Map<String, Object> u : st.users.values()) {
			if (StubState.str(u, "section_id").equals(p.get("sectionid"))) {
				return st.stores.get("user:" + StubState.str(u, "id"));
			}
		}
		return new StubState.Store();
	}

	/** The entries of idlist (Base64 of a JSON array of {sectionid, sectiontype, time, status_id}). */
	private static List<Map<String, Object>> idList(Map<String, String> p) {
		try {
			String json = new String(Base64.getMimeDecoder().decode(p.getOrDefault("idlist", "").replace(' ', '+')),
					StandardCharsets.UTF_8);
			return StubState.maps(Json.parse(json));
		} catch (RuntimeException e) {
			throw new StubState.ApiError("10008", "参数错误：idlist");
		}
	}

	private static List<Object> page(StubState st, List<Map<String, Object>> pool, int from, int count, Map<String, String> p) {
		boolean withContent = !"0".equals(p.get("isShowContent"));
		List<Object> out = new ArrayList<>();
		for (int i = from; i < pool.size() && out.size() < count; i++) {
			Map<String, Object> f = pool.get(i);
			StubState.Item it = st.find(StubState.str(f, "status_id"));
			Map<String, Object> m = st.render(it, withContent);
			m.put("section_id", it.section);
			m.putIfAbsent("section_type", f.get("section_type"));
			m.put("fav_time", time(f));
			out.add(m);
		}
		return out;
	}

	private static int count(Map<String, String> p) {
		return Math.max(1, Math.min(100, StubState.intParam(p.get("count"), 20)));
	}

	private static boolean inTag(StubState.Store s, String tagId, String item) {
		for (Map<String, Object> t : s.favTags) {
			if (items(t).contains(item) && (UNTAGGED.equals(tagId) || StubState.str(t, "id").equals(tagId))) {
				return !UNTAGGED.equals(tagId);
			}
		}
		return UNTAGGED.equals(tagId);
	}

	/** The account's tag of that name, made when it has none. */
	private static Map<String, Object> tag(StubState.Store s, String name) {
		int next = 1;
		for (Map<String, Object> t : s.favTags) {
			if (StubState.str(t, "name").equals(name)) {
				return t;
			}
			next = Math.max(next, StubState.num(t, "id", 0) + 1);
		}
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("id", String.valueOf(next));
		t.put("name", name);
		t.put("items", new ArrayList<Object>());
		s.favTags.add(t);
		return t;
	}

	private static List<Object> items(Map<String, Object> tag) {
		return StubState.list(tag.get("items"));
	}

	private static Map<String, Object> tagEntry(String id, String name, int num, boolean in) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("tagId", id);
		m.put("name", name);
		m.put("num", String.valueOf(num));
		m.put("isFav", String.valueOf(in));
		return m;
	}

	private static Map<String, Object> favorite(String id, int type, long time) {
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("status_id", id);
		f.put("section_type", type);
		f.put("fav_time", time);
		return f;
	}

	private static void remove(StubState.Store s, String id) {
		s.favorites.removeIf(f -> id.equals(StubState.str(f, "status_id")));
	}

	private static long time(Map<String, Object> f) {
		return ((Number) f.get("fav_time")).longValue();
	}

	private static Map<String, Object> result() {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("result", true);
		return out;
	}
}
