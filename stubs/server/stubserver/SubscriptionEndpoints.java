// Server stand-in for tests and the start (not part of the app): the subscription center's search,
// novel and rating endpoints, answered from the catalogue in StubState (sections.json).
// section/search.json finds catalogue sections by keyword in their title, description or category,
// the most subscribed first; section/userdefined.json finds Sina and QQ accounts (through a bound
// account of that network) or RSS feeds by address or title; both page by pi (from 0) and count.
// section/tagkeyword.json offers the category titles as keywords. subscriber/section.json pages the
// sections of a group (the novels of a novel group), of which subscriber/showall.json embeds page 0.
// section/addscore.json keeps one score (1 to 5) and comment per section in the rater's store; a
// section's score in every list is then the rounded mean of its catalogue score and those given.
// reader/xianguofeed.json answers the feed folders of the signed-in account.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SubscriptionEndpoints {

	/** Sections of a group per page of subscriber/section.json, and in showall's page 0. */
	private static final int GROUP_PAGE = 20;
	private static final String EXPIRED = "认证失效，需要重新登录！";

	private SubscriptionEndpoints() {
	}

	// ---- catalogue cards (called by StubState.center) ----

	/** A section's card; a group section also carries the first page of its sections as SubSection. */
	static Map<String, Object> groupCard(StubState st, Map<String, Object> s) {
		Map<String, Object> m = st.card(s);
		List<Map<String, Object>> children = children(st, StubState.str(s, "id"));
		if (!children.isEmpty()) {
			List<Object> subs = new ArrayList<>();
			for (Map<String, Object> c : page(children, 0, GROUP_PAGE)) {
				subs.add(st.card(c));
			}
			m.put("SubSection", subs);
		}
		return m;
	}

	/**
	 * The score a list shows: the rounded mean of the catalogue's score (one vote) and every score
	 * given to the section, as a whole number 0 to 5.
	 */
	static String score(StubState st, Map<String, Object> s) {
		double sum = 0;
		int votes = 0;
		try {
			sum = Double.parseDouble(StubState.str(s, "score"));
			votes = 1;
		} catch (NullPointerException | NumberFormatException e) {
			// no catalogue score
		}
		String id = StubState.str(s, "id");
		for (StubState.Store store : st.stores.values()) {
			for (Map<String, Object> r : store.ratings) {
				if (id.equals(r.get("sectionid"))) {
					sum += ((Number) r.get("score")).intValue();
					votes++;
				}
			}
		}
		return String.valueOf(votes == 0 ? 0 : Math.round(sum / votes));
	}

	// ---- search ----

	/** section/tagkeyword.json: the titles of the categories that hold sections, in catalogue order. */
	static List<Object> tagKeywords(StubState st) {
		synchronized (st) {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : StubState.maps(st.catalog.get("categories"))) {
				for (Map<String, Object> s : st.sections.values()) {
					if (StubState.str(c, "id").equals(StubState.str(s, "category"))) {
						out.add(StubState.str(c, "title"));
						break;
					}
				}
			}
			return out;
		}
	}

	/**
	 * section/search.json: keyword (required), pi, count. Every subscribable section but the group
	 * sections whose title, description or category title holds the keyword (case ignored), the
	 * most subscribed first; "no result" when the page is empty.
	 */
	static Object search(StubState st, Map<String, String> p) {
		String keyword = keyword(p);
		synchronized (st) {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> s : st.sections.values()) {
				if (StubState.num(s, "type", 0) == 33 || !children(st, StubState.str(s, "id")).isEmpty()) {
					continue;
				}
				String category = categoryTitle(st, s);
				if (holds(StubState.str(s, "title"), keyword) || holds(StubState.str(s, "description"), keyword)
						|| holds(category, keyword)) {
					found.add(s);
				}
			}
			found.sort(Comparator.comparingInt(st::fans).reversed());
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> s : page(found, pageIndex(p), count(p))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("section_id", StubState.str(s, "id"));
				m.put("title", StubState.str(s, "title"));
				m.put("avatar", StubState.avatar(StubState.str(s, "id")));
				m.put("fans_num", st.fans(s));
				m.put("doings_num", st.doings(s));
				m.put("score", score(st, s));
				m.put("section_type", StubState.num(s, "type", 0));
				m.put("is_recommend", Boolean.TRUE.equals(s.get("recommend")) ? 1 : 0);
				m.put("description", StubState.str(s, "description"));
				out.add(m);
			}
			return out.isEmpty() ? "no result" : out;
		}
	}

	/**
	 * section/userdefined.json: keyword, type, pi, count, sectionid. Type 4 (Sina) and 5 (QQ) search
	 * the accounts of that network by name or description; sectionid must then be an account of
	 * that type bound on the server (an expired login otherwise), and each result is a user-defined
	 * section (41, 51) under it: section_id the bound account, id the account found. Type 0 finds
	 * catalogue sections by their RSS address or title. "no result" when the page is empty.
	 */
	static Object userDefined(StubState st, Map<String, String> p) {
		String keyword = keyword(p);
		int type = StubState.intParam(p.get("type"), -1);
		synchronized (st) {
			List<Map<String, Object>> out = new ArrayList<>();
			if (type == 4 || type == 5) {
				String bound = p.getOrDefault("sectionid", "");
				if (!isBound(st, bound, type)) {
					throw new StubState.ApiError("10001", EXPIRED);
				}
				int definedType = type == 4 ? 41 : 51;
				List<Map<String, Object>> found = new ArrayList<>();
				for (Map<String, Object> w : StubState.maps(st.catalog.get("weibo"))) {
					if (StubState.num(w, "type", 0) == definedType && (holds(StubState.str(w, "title"), keyword)
							|| holds(StubState.str(w, "description"), keyword))) {
						found.add(w);
					}
				}
				found.sort(Comparator.comparingInt((Map<String, Object> w) -> StubState.num(w, "followers", 0)).reversed());
				for (Map<String, Object> w : page(found, pageIndex(p), count(p))) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("section_id", bound);
					m.put("id", StubState.str(w, "id"));
					m.put("section_type", definedType);
					m.put("title", StubState.str(w, "title"));
					m.put("doings_num", "0");
					m.put("fans_num", String.valueOf(StubState.num(w, "followers", 0)));
					m.put("score", "0");
					m.put("avatar", StubState.avatar(StubState.str(w, "id")));
					m.put("verified", Boolean.TRUE.equals(w.get("verified")));
					m.put("followers_count", StubState.num(w, "followers", 0));
					m.put("description", StubState.str(w, "description"));
					out.add(m);
				}
			} else if (type == 0) {
				List<Map<String, Object>> found = new ArrayList<>();
				for (Map<String, Object> s : st.sections.values()) {
					String feed = StubState.str(s, "feed");
					if (feed != null && (holds(feed, keyword) || holds(StubState.str(s, "title"), keyword))) {
						found.add(s);
					}
				}
				for (Map<String, Object> s : page(found, pageIndex(p), count(p))) {
					String id = StubState.str(s, "id");
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("section_id", id);
					m.put("id", id);
					m.put("section_type", StubState.num(s, "type", 0));
					m.put("title", StubState.str(s, "title"));
					m.put("doings_num", String.valueOf(st.doings(s)));
					m.put("fans_num", String.valueOf(st.fans(s)));
					m.put("score", score(st, s));
					m.put("avatar", StubState.avatar(id));
					m.put("verified", false);
					m.put("followers_count", st.fans(s));
					m.put("description", StubState.str(s, "description"));
					out.add(m);
				}
			} else {
				throw new StubState.ApiError("10008", "参数错误：type");
			}
			return out.isEmpty() ? "no result" : out;
		}
	}

	/** Whether an account of that share type with that section id is bound in any store. */
	private static boolean isBound(StubState st, String sectionId, int type) {
		for (StubState.Store store : st.stores.values()) {
			for (Map<String, Object> a : store.accounts) {
				if (sectionId.equals(StubState.str(a, "section_id")) && StubState.num(a, "section_type", -1) == type) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- novels ----

	/**
	 * subscriber/section.json: sectionid (a group section), sectiontype, pi, count. Page pi of the
	 * group's sections as cards; an unknown or empty group is an error.
	 */
	static List<Object> groupPage(StubState st, Map<String, String> p) {
		synchronized (st) {
			String id = p.getOrDefault("sectionid", "");
			Map<String, Object> group = st.sections.get(id);
			List<Map<String, Object>> children = children(st, id);
			if (group == null || children.isEmpty()
					|| StubState.num(group, "type", 0) != StubState.intParam(p.get("sectiontype"), -1)) {
				throw new StubState.ApiError("20101", "频道不存在");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(children, pageIndex(p), count(p))) {
				out.add(st.card(c));
			}
			return out;
		}
	}

	// ---- rating ----

	/**
	 * section/addscore.json: sectionid and sectiontype of a catalogue section, score 1 to 5 and an
	 * optional comment (at most 140 characters). Replaces the score this account (or device) gave
	 * the section before; answers {"result": "true"}.
	 */
	static Map<String, Object> addScore(StubState st, Map<String, String> p) {
		synchronized (st) {
			String id = p.getOrDefault("sectionid", "");
			Map<String, Object> s = st.sections.get(id);
			if (s == null || StubState.num(s, "type", 0) != StubState.intParam(p.get("sectiontype"), -1)) {
				throw new StubState.ApiError("20101", "频道不存在");
			}
			int score = StubState.intParam(p.get("score"), 0);
			if (score < 1 || score > 5) {
				throw new StubState.ApiError("10008", "参数错误：score");
			}
			String comment = p.getOrDefault("comment", "").trim();
			if (comment.length() > 140) {
				throw new StubState.ApiError("10008", "参数错误：comment");
			}
			StubState.Store store = st.store(p);
			store.ratings.removeIf(r -> id.equals(r.get("sectionid")));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("sectionid", id);
			r.put("score", score);
			r.put("comment", comment);
			store.ratings.add(r);
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("result", "true");
			return out;
		}
	}

	// ---- reader feeds ----

	/** reader/xianguofeed.json: the signed-in account's feed folders; an expired login without one. */
	static List<Object> feedFolders(StubState st, Map<String, String> p) {
		synchronized (st) {
			Map<String, Object> u = st.user(p);
			if (u == null) {
				throw new StubState.ApiError("10001", EXPIRED);
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> f : StubState.maps(u.get("folders"))) {
				List<Object> feeds = new ArrayList<>();
				for (Map<String, Object> feed : StubState.maps(f.get("SubFolder"))) {
					Map<String, Object> m = new LinkedHashMap<>(feed);
					m.put("avatar", StubState.avatar(StubState.str(feed, "section_id")));
					feeds.add(m);
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("folderid", StubState.str(f, "folderid"));
				m.put("title", StubState.str(f, "title"));
				m.put("avatar", "");
				m.put("SubFolder", feeds);
				out.add(m);
			}
			return out;
		}
	}

	// ---- helpers ----

	private static List<Map<String, Object>> children(StubState st, String id) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : st.sections.values()) {
			if (id != null && id.equals(StubState.str(s, "parent"))) {
				out.add(s);
			}
		}
		return out;
	}

	private static String categoryTitle(StubState st, Map<String, Object> s) {
		for (Map<String, Object> c : StubState.maps(st.catalog.get("categories"))) {
			if (StubState.str(c, "id").equals(StubState.str(s, "category"))) {
				return StubState.str(c, "title");
			}
		}
		return null;
	}

	private static String keyword(Map<String, String> p) {
		String k = p.getOrDefault("keyword", "").trim();
		if (k.isEmpty()) {
			throw new StubState.ApiError("10008", "参数错误：keyword");
		}
		return k.toLowerCase(Locale.ROOT);
	}

	private static boolean holds(String text, String keyword) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
	}

	private static int pageIndex(Map<String, String> p) {
		return Math.max(0, StubState.intParam(p.get("pi"), 0));
	}

	private static int count(Map<String, String> p) {
		return Math.max(1, Math.min(100, StubState.intParam(p.get("count"), 20)));
	}

	private static <T> List<T> page(List<T> list, int index, int size) {
		long from = (long) index * size;
		if (from >= list.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
	}
}
