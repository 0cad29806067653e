// Server stand-in for tests and the start (not part of the app): the stand-in's state, seeded from
// stubs/server/data/*.json (section catalogue, items, accounts with their subscription lists and
// bound share accounts, cover pages), and the work each endpoint does on it. Every method that
// answers an endpoint is synchronized; answers are Json values (maps, lists, strings).
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StubState {

	/** An error the app reads as {"error_code": code, "error": message}; 10001 is an expired login. */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		ApiError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One subscription: section id, section type, and the id of the section it sits under (or null). */
	record Entry(String id, int type, String parent) {
	}

	/** What the server keeps per account (or, with no account, per device): subscriptions and bindings. */
	static final class Store {
		int version;
		List<Entry> entries = new ArrayList<>();
		final List<Map<String, Object>> accounts = new ArrayList<>();
		/** Feedback sent from this account or device, oldest first, each with its replies (SettingsEndpoints). */
		final List<Map<String, Object>> feedback = new ArrayList<>();
		/** Scores and comments given from this account or device, one per section (SubscriptionEndpoints). */
		final List<Map<String, Object>> ratings = new ArrayList<>();
		/** Favourites of this account, newest first, and its favourite tags with the items in each (FavoriteEndpoints). */
		final List<Map<String, Object>> favorites = new ArrayList<>();
		final List<Map<String, Object>> favTags = new ArrayList<>();
	}

	/** One item of a section: an article (title, summary, body) or a post on an account section (text). */
	static final class Item {
		final long id;
		final long time;
		final String section;
		final String author;
		final String title;
		final String summary;
		final String body;
		final String text;
		final String img;
		final boolean hot;
		final List<Object> tags;

		Item(Map<String, Object> m) {
			id = Long.parseLong(str(m, "id"));
			time = LocalDateTime.parse(str(m, "time"), TIME).atZone(ZONE).toEpochSecond();
			section = str(m, "section");
			author = str(m, "author");
			title = str(m, "title");
			summary = str(m, "summary");
			body = m.containsKey("body") || summary == null ? str(m, "body") : "<p>" + summary + "</p>";
			text = str(m, "text");
			img = str(m, "img");
			hot = Boolean.TRUE.equals(m.get("hot"));
			tags = m.get("tags") instanceof List ? list(m.get("tags")) : new ArrayList<>();
		}
	}

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String EXPIRED = "认证失效，需要重新登录！";
	/** Share account types getaccount reports, bound or not (SINA, QQ, RENREN, DOUBAN … EVERNOTE). */
	private static final int[] SHARE_TYPES = {4, 5, 9, 91, 92, 93, 94, 95};

	final File staticRoot;
	private final String catalogVersion;
	final Map<String, Object> catalog;
	final Map<String, Map<String, Object>> sections = new LinkedHashMap<>();
	private final List<Item> items = new ArrayList<>();
	final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	final Map<String, Store> stores = new HashMap<>();
	private final List<Map<String, Object>> covers;
	private final Map<String, int[]> imageSizes = new HashMap<>();
	/** Every comment, oldest first, each with its item (status_id) and id; seeded from comments.json on first use (CommentEndpoints). */
	List<Map<String, Object>> comments;

	StubState(File dir) throws IOException {
		staticRoot = new File(dir, "static").getCanonicalFile();
		catalog = obj(read(dir, "sections.json"));
		catalogVersion = str(catalog, "version");
		for (Map<String, Object> s : maps(catalog.get("sections"))) {
			sections.put(str(s, "id"), s);
		}
		for (Map<String, Object> m : maps(obj(read(dir, "items.json")).get("items"))) {
			items.add(new Item(m));
		}
		for (Map<String, Object> u : maps(obj(read(dir, "users.json")).get("users"))) {
			users.put(str(u, "id"), u);
			Store s = new Store();
			s.version = num(u, "sectionversion", 0);
			for (Map<String, Object> e : maps(u.get("sections"))) {
				s.entries.add(new Entry(str(e, "sectionid"), num(e, "sectiontype", 0), str(e, "parentid")));
			}
			s.accounts.addAll(maps(u.get("accounts")));
			FavoriteEndpoints.seed(s, u);
			stores.put("user:" + str(u, "id"), s);
		}
		covers = maps(obj(read(dir, "coverpages.json")).get("covers"));
	}

	// ---- item timelines ----

	/** One more item, as items.json gives them (id, section, time, author, title/summary/body or text, img). */
	synchronized void addItem(Map<String, Object> m) {
		items.add(new Item(m));
	}

	/** An id above every item's, for a new post (ShareEndpoints). */
	synchronized long nextItemId() {
		long id = 0;
		for (Item it : items) {
			id = Math.max(id, it.id);
		}
		return id + 1;
	}

	/**
	 * status/get, status/hometimeline, status/mentions, trends/hotstatus and trends/get: the items of
	 * the timeline, newest first (a novel with sort=0 oldest first), after maxid or before sinceid,
	 * at most count. The cursor is the item id, or its time for the section types whose cursor the
	 * app takes from the time (QQ, QQ_DEFINED, TAG, TOPIC, HOT_SECTION).
	 */
	synchronized List<Object> timeline(String name, Map<String, String> p) {
		Map<String, Object> user = user(p);
		String sid = p.get("sectionid");
		int type = intParam(p.get("sectiontype"), -1);
		if (name.startsWith("status/") && (type == 4 || type == 5 || type == 9)
				&& account(store(p), sid, type) == null) {
			// an SNS section reads through the account bound to it
			throw new ApiError("10001", EXPIRED);
		}
		List<Item> pool = new ArrayList<>();
		if (name.equals("trends/hotstatus")) {
			type = 33;
			for (Item it : items) {
				if (it.hot) {
					pool.add(it);
				}
			}
		} else if (name.equals("trends/get")) {
			type = 32;
			String tag = p.get("subtag");
			for (Item it : items) {
				if (it.section.equals(sid) && (tag == null || it.tags.contains(tag))) {
					pool.add(it);
				}
			}
		} else if (name.equals("status/hometimeline") || name.equals("status/mentions")) {
			if (user == null) {
				throw new ApiError("10001", EXPIRED);
			}
			Store s = store(p);
			if (name.equals("status/hometimeline")) {
				Set<String> ids = new HashSet<>();
				for (Entry e : s.entries) {
					ids.add(e.id());
				}
				for (Item it : items) {
					if (ids.contains(it.section)) {
						pool.add(it);
					}
				}
			} else {
				List<String> names = new ArrayList<>();
				names.add("@" + str(user, "screen_name"));
				for (Map<String, Object> a : s.accounts) {
					names.add("@" + str(a, "title"));
				}
				for (Item it : items) {
					String words = it.text != null ? it.text : it.summary + it.body;
					for (String n : names) {
						if (words.contains(n)) {
							pool.add(it);
							break;
						}
					}
				}
			}
		} else if (type == 100) {
			// a group section lists the items of its sub-sections
			for (Item it : items) {
				Map<String, Object> sec = sections.get(it.section);
				if (sec != null && sid != null && sid.equals(str(sec, "parent"))) {
					pool.add(it);
				}
			}
		} else {
			// a user-defined Weibo section (41, 51) is the bound account $ the user: that user's statuses
			String owner = (type == 41 || type == 51) && sid != null ? user(sid) : sid;
			for (Item it : items) {
				if (it.section.equals(owner)) {
					pool.add(it);
				}
			}
		}
		boolean byTime = type == 5 || type == 51 || type == 31 || type == 32 || type == 33;
		boolean ascending = type == 35 && "0".equals(p.get("sort"));
		boolean withContent = !"0".equals(p.get("isShowContent"));

		Comparator<Item> order = Comparator.comparingLong((Item it) -> byTime ? it.time : it.id)
				.thenComparingLong(it -> it.id);
		pool.sort(ascending ? order : order.reversed());
		String maxId = p.get("maxid");
		String sinceId = maxId == null ? p.get("sinceid") : null;
		long cursor = 0;
		List<Object> page = new ArrayList<>();
		if (maxId != null || sinceId != null) {
			try {
				cursor = Long.parseLong((maxId != null ? maxId : sinceId).trim());
			} catch (NumberFormatException e) {
				return page;
			}
		}
		int count = Math.max(1, Math.min(100, intParam(p.get("count"), 20)));
		for (Item it : pool) {
			long key = byTime ? it.time : it.id;
			if (maxId != null && (ascending ? key <= cursor : key >= cursor)) {
				continue;
			}
			if (sinceId != null && (ascending ? key >= cursor : key <= cursor)) {
				continue;
			}
			page.add(topicRow(render(it, withContent), it, sid));
			if (page.size() == count) {
				break;
			}
		}
		return page;
	}

	/** status/update.json (article body): the item statusid with its full content and shorturl. */
	synchronized List<Object> article(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		Item it = find(p.get("statusid"));
		if (it != null) {
			Map<String, Object> m = render(it, true);
			Object lc = m.get("linkcontent");
			if (lc != null) {
				obj(lc).put("shorturl", link(it));
			}
			out.add(m);
		}
		return out;
	}

	/** trends/hot.json: the newest hot items as {title, description, img} (the hot section's cover). */
	synchronized List<Object> hotTrends(Map<String, String> p) {
		user(p);
		List<Item> hot = new ArrayList<>();
		for (Item it : items) {
			if (it.hot) {
				hot.add(it);
			}
		}
		hot.sort(Comparator.comparingLong((Item it) -> it.time).reversed());
		List<Object> out = new ArrayList<>();
		for (Item it : hot.subList(0, Math.min(5, hot.size()))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("title", it.title != null ? it.title : it.text);
			m.put("description", it.summary != null ? it.summary : "");
			if (it.img != null) {
				m.put("img", it.img);
			}
			out.add(m);
		}
		return out;
	}

	/** user/finduserid.json: the section id of a section or account by its name. */
	synchronized Map<String, Object> findUser(Map<String, String> p) {
		String name = p.get("username");
		String id = null;
		for (Map<String, Object> s : sections.values()) {
			if (str(s, "title").equals(name)) {
				id = str(s, "id");
			}
		}
		for (Map<String, Object> u : users.values()) {
			if (str(u, "screen_name").equals(name)) {
				id = str(u, "section_id");
			}
		}
		if (id == null) {
			throw new ApiError("20003", "用户不存在");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("type", "2");
		return m;
	}

	Map<String, Object> render(Item it, boolean withContent) {
		Map<String, Object> sec = sections.get(it.section);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(it.id));
		m.put("next", String.valueOf(it.id));
		m.put("time", it.time);
		if (sec != null) {
			// items of account sections carry no type: the app then takes the section's own
			m.put("section_type", num(sec, "type", 0));
			m.put("doings_source", str(sec, "title"));
		}
		m.put("owner_id", it.section);
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("username", it.author);
		user.put("id", it.section);
		user.put("avatar", avatar(it.section));
		user.put("type", "2");
		m.put("user", user);
		if (it.text != null) {
			m.put("content", it.text);
		} else {
			m.put("title", it.title);
			m.put("content", it.summary);
			m.put("author", it.author);
			m.put("originalurl", link(it));
			Map<String, Object> lc = new LinkedHashMap<>();
			lc.put("title", it.title);
			lc.put("originalurl", link(it));
			lc.put("description", it.summary);
			if (withContent) {
				lc.put("content", it.body);
			}
			if (it.img != null) {
				List<Object> images = new ArrayList<>();
				images.add(Map.of("url", it.img));
				lc.put("imagelist", images);
			}
			m.put("linkcontent", lc);
		}
		if (it.img != null) {
			Map<String, Object> image = new LinkedHashMap<>();
			image.put("originalurl", it.img);
			int[] size = imageSize(it.img);
			if (size != null) {
				image.put("width", size[0]);
				image.put("height", size[1]);
			}
			m.put("image", image);
		}
		if (it.hot) {
			m.put("hot", 1);
		}
		return m;
	}

	/**
	 * Listed outside its own topic (the hot timeline), an item of a topic section stands for the topic: the row
	 * reads as the topic (title, description; no picture of its own, so the app shows the topic's) and carries
	 * it as topics, which the app opens on a tap.
	 */
	private Map<String, Object> topicRow(Map<String, Object> m, Item it, String sid) {
		Map<String, Object> sec = sections.get(it.section);
		if (sec == null || num(sec, "type", 0) != 32 || it.section.equals(sid)) {
			return m;
		}
		Map<String, Object> topic = new LinkedHashMap<>();
		topic.put("section_id", it.section);
		topic.put("title", str(sec, "title"));
		topic.put("img", str(sec, "img"));
		topic.put("description", str(sec, "description"));
		topic.put("topic_tags", sec.get("tags"));
		Map<String, Object> lc = new LinkedHashMap<>();
		lc.put("title", topic.get("title"));
		lc.put("description", topic.get("description"));
		m.put("title", topic.get("title"));
		m.put("content", topic.get("description"));
		m.put("linkcontent", lc);
		m.put("image", new LinkedHashMap<>());
		m.put("topics", topic);
		return m;
	}

	private static String link(Item it) {
		return "http://app.reader.example/article/" + it.id + ".html";
	}

	/** The page the article links point at (app.reader.example/article/<id>.html), or null. */
	synchronized String articlePage(String id) {
		Item it = find(id);
		if (it == null) {
			return null;
		}
		String title = it.title != null ? it.title : it.author;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + it.author + "</p>" + (it.body != null ? it.body : "<p>" + it.text + "</p>")
				+ "</body></html>";
	}

	Item find(String id) {
		for (Item it : items) {
			if (String.valueOf(it.id).equals(id)) {
				return it;
			}
		}
		return null;
	}

	// ---- accounts and subscriptions ----

	/** The account named by xianguoaccount; null when none is sent; an unknown one is an expired login. */
	Map<String, Object> user(Map<String, String> p) {
		String id = p.get("xianguoaccount");
		if (id == null || id.isEmpty() || "null".equals(id)) {
			return null;
		}
		Map<String, Object> u = users.get(id);
		if (u == null) {
			throw new ApiError("10001", EXPIRED);
		}
		return u;
	}

	/** The store of the request's account, or of its device (udid) when it sends none. */
	Store store(Map<String, String> p) {
		Map<String, Object> u = user(p);
		String key = u != null ? "user:" + str(u, "id") : "udid:" + p.getOrDefault("udid", "");
		return stores.computeIfAbsent(key, k -> new Store());
	}

	private static Map<String, Object> account(Store s, String id, int type) {
		for (Map<String, Object> a : s.accounts) {
			if (str(a, "section_id").equals(id) && num(a, "section_type", -1) == type) {
				return a;
			}
		}
		return null;
	}

	/**
	 * section/syncsections.json. A client that sends the server's current version has the latest
	 * list, so the list it sends (idlist; none = empty) becomes the list. A client with no or an
	 * older version gets the union: the server's list, then what it sent that the server lacks.
	 * The version goes up whenever the list changes. Answers the list with each section's details,
	 * sub-sections (parentid) nested under their parent.
	 */
	synchronized Map<String, Object> sync(Map<String, String> p) {
		Store s = store(p);
		List<Entry> sent = decodeIdList(p.get("idlist"));
		String version = p.get("sectionversion");
		List<Entry> next;
		if (version != null && version.equals(String.valueOf(s.version))) {
			next = sent;
		} else {
			next = new ArrayList<>(s.entries);
			for (Entry e : sent) {
				if (!next.contains(e)) {
					next.add(e);
				}
			}
		}
		if (!next.equals(s.entries)) {
			s.entries = next;
			s.version++;
		}
		List<Object> data = new ArrayList<>();
		for (Entry e : s.entries) {
			if (e.parent() != null) {
				continue;
			}
			Map<String, Object> m = renderEntry(e, s);
			List<Object> subs = new ArrayList<>();
			for (Entry c : s.entries) {
				if (e.id().equals(c.parent())) {
					subs.add(renderEntry(c, s));
				}
			}
			for (Map<String, Object> c : sections.values()) {
				// a group (type 100) brings the catalogue's sub-sections the list lacks
				Entry sub = new Entry(str(c, "id"), num(c, "type", 0), e.id());
				if (e.type() == 100 && e.id().equals(str(c, "parent")) && !s.entries.contains(sub)) {
					subs.add(renderEntry(sub, s));
				}
			}
			if (!subs.isEmpty()) {
				Map<String, Object> sub = new LinkedHashMap<>();
				sub.put("data", subs);
				m.put("SubSection", sub);
			}
			data.add(m);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("sectionversion", String.valueOf(s.version));
		out.put("data", data);
		return out;
	}

	private static List<Entry> decodeIdList(String value) {
		List<Entry> out = new ArrayList<>();
		if (value == null || value.isEmpty()) {
			return out;
		}
		try {
			// an unencoded '+' arrives as a space; line breaks of the encoder are skipped
			String json = new String(Base64.getMimeDecoder().decode(value.replace(' ', '+')), StandardCharsets.UTF_8);
			for (Map<String, Object> m : maps(Json.parse(json))) {
				out.add(new Entry(str(m, "sectionid"), num(m, "sectiontype", 0), str(m, "parentid")));
			}
		} catch (RuntimeException e) {
			throw new ApiError("10008", "参数错误：idlist");
		}
		return out;
	}

	private Map<String, Object> renderEntry(Entry e, Store s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("sectionid", e.id());
		m.put("sectiontype", e.type());
		Map<String, Object> sec = sections.get(e.id());
		for (Map<String, Object> w : maps(catalog.get("weibo"))) {
			// or a catalogue Weibo account under a bound Weibo account (bound$id, 41 or 51)
			if (user(e.id()).equals(str(w, "id"))) {
				sec = w;
			}
		}
		Map<String, Object> acc = account(s, e.id(), e.type());
		Map<String, Object> owner = null;
		for (Map<String, Object> u : users.values()) {
			// an account's own section, or the account under a bound Weibo account (bound$user)
			if (user(e.id()).equals(str(u, "section_id"))) {
				owner = u;
			}
		}
		if (sec != null && num(sec, "type", 0) == e.type()) {
			m.put("section_title", str(sec, "title"));
			m.put("screen_name", str(sec, "title"));
			m.put("avatar", avatar(user(e.id())));
			m.put("type", "2");
			if (sec.get("tags") != null) {
				m.put("topic_tags", sec.get("tags"));
			}
			if (sec.get("img") != null) {
				m.put("img", sec.get("img"));
			}
		} else if (acc != null) {
			m.put("section_title", typeName(e.type()));
			m.put("screen_name", str(acc, "title"));
			m.put("avatar", avatar(e.id()));
			m.put("type", "2");
		} else if (owner != null) {
			// a followed account: its community section (3), or its section as the app follows it (0, 41, 51)
			m.put("section_title", e.type() == 3 ? typeName(3) : str(owner, "screen_name"));
			m.put("screen_name", str(owner, "screen_name"));
			m.put("avatar", avatar(str(owner, "section_id")));
			m.put("type", "2");
		} else {
			String name = typeName(e.type());
			m.put("section_title", name != null ? name : "");
			m.put("screen_name", "");
			m.put("avatar", "");
			m.put("type", "1");
		}
		return m;
	}

	private static String typeName(int type) {
		switch (type) {
		case 3: return "青禾社区";
		case 4: return "新浪微博";
		case 5: return "腾讯微博";
		case 9: return "人人网";
		default: return null;
		}
	}

	/**
	 * share/getaccount.json: the share accounts bound to the account (or device), and for every
	 * share type not bound an entry with an empty section_id, which tells the app to drop its token.
	 */
	synchronized Map<String, Object> shareAccounts(Map<String, String> p) {
		Store s = store(p);
		List<Object> list = new ArrayList<>();
		Set<Integer> bound = new HashSet<>();
		for (Map<String, Object> a : s.accounts) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("section_id", str(a, "section_id"));
			m.put("title", str(a, "title"));
			m.put("section_type", num(a, "section_type", 0));
			m.put("avatar", avatar(str(a, "section_id")));
			list.add(m);
			bound.add(num(a, "section_type", 0));
		}
		for (int t : SHARE_TYPES) {
			if (!bound.contains(t)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("section_id", "");
				m.put("title", "");
				m.put("section_type", t);
				m.put("avatar", "");
				list.add(m);
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("list", list);
		return out;
	}

	// ---- subscription center and cover ----

	/**
	 * subscriber/recommend, top, showall and other: "ok" when the client's sectionversion is the
	 * catalogue's, else the lists built from the catalogue and the current subscriber counts.
	 */
	synchronized Object center(String name, Map<String, String> p) {
		if (catalogVersion.equals(p.get("sectionversion"))) {
			return "ok";
		}
		List<Map<String, Object>> subscribable = new ArrayList<>();
		for (Map<String, Object> s : sections.values()) {
			// sections under a group (novels) are listed through their group
			if (num(s, "type", 0) != 33 && s.get("parent") == null) {
				subscribable.add(s);
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("sectionversion", catalogVersion);
		if (name.equals("subscriber/recommend")) {
			List<Object> recommend = new ArrayList<>();
			List<Object> rest = new ArrayList<>();
			subscribable.sort(Comparator.comparingInt(this::fans).reversed());
			for (Map<String, Object> s : subscribable) {
				(Boolean.TRUE.equals(s.get("recommend")) ? recommend : rest).add(card(s));
			}
			out.put("recommend", recommend);
			out.put("data", rest);
		} else if (name.equals("subscriber/top")) {
			List<Object> top = new ArrayList<>();
			List<Object> news = new ArrayList<>();
			subscribable.sort(Comparator.comparingInt(this::fans).reversed());
			for (Map<String, Object> s : subscribable) {
				top.add(card(s));
			}
			subscribable.sort(Comparator.comparingLong(this::latest).reversed());
			for (Map<String, Object> s : subscribable) {
				news.add(card(s));
			}
			out.put("top", top);
			out.put("news", news);
		} else if (name.equals("subscriber/showall")) {
			StringBuilder newIds = new StringBuilder();
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> c : maps(catalog.get("categories"))) {
				List<Object> subs = new ArrayList<>();
				int fans = 0;
				int doings = 0;
				boolean hasNew = false;
				for (Map<String, Object> s : subscribable) {
					if (str(c, "id").equals(str(s, "category"))) {
						subs.add(SubscriptionEndpoints.groupCard(this, s));
						fans += fans(s);
						doings += doings(s);
						hasNew |= Boolean.TRUE.equals(s.get("is_new"));
					}
				}
				Map<String, Object> g = new LinkedHashMap<>();
				g.put("title", str(c, "title"));
				g.put("avatar", avatar(str(c, "id")));
				g.put("description", str(c, "description"));
				g.put("section_id", str(c, "id"));
				g.put("fans_num", fans);
				g.put("score", "");
				g.put("doings_num", doings);
				g.put("section_type", 100);
				if (hasNew) {
					g.put("is_new", 1);
				}
				g.put("SubSection", subs);
				data.add(g);
			}
			for (Map<String, Object> s : subscribable) {
				if (Boolean.TRUE.equals(s.get("is_new"))) {
					newIds.append(newIds.length() > 0 ? "," : "").append(str(s, "id"));
				}
			}
			out.put("newversion", newIds.toString());
			out.put("data", data);
		} else {
			List<Object> sns = new ArrayList<>();
			for (Map<String, Object> s : maps(catalog.get("sns"))) {
				sns.add(plainCard(s));
			}
			List<Object> userDefined = new ArrayList<>();
			for (Map<String, Object> s : maps(catalog.get("userdefined"))) {
				userDefined.add(plainCard(s));
			}
			out.put("sns", sns);
			out.put("userdefined", userDefined);
			out.put("xgreader", plainCard(obj(catalog.get("xgreader"))));
		}
		return out;
	}

	Map<String, Object> card(Map<String, Object> s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("title", str(s, "title"));
		m.put("avatar", avatar(str(s, "id")));
		m.put("description", str(s, "description"));
		m.put("section_id", str(s, "id"));
		m.put("fans_num", fans(s));
		m.put("score", SubscriptionEndpoints.score(this, s));
		m.put("doings_num", doings(s));
		m.put("section_type", num(s, "type", 0));
		if (Boolean.TRUE.equals(s.get("is_new"))) {
			m.put("is_new", 1);
		}
		return m;
	}

	private static Map<String, Object> plainCard(Map<String, Object> s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("title", str(s, "title"));
		m.put("avatar", avatar(str(s, "id")));
		m.put("id", str(s, "id"));
		m.put("description", str(s, "description"));
		return m;
	}

	/** The catalogue's count plus every account and device now subscribed. */
	int fans(Map<String, Object> s) {
		int n = num(s, "fans", 0);
		Entry top = new Entry(str(s, "id"), num(s, "type", 0), null);
		for (Store st : stores.values()) {
			if (st.entries.contains(top)) {
				n++;
			}
		}
		return n;
	}

	int doings(Map<String, Object> s) {
		int n = 0;
		for (Item it : items) {
			if (it.section.equals(str(s, "id"))) {
				n++;
			}
		}
		return n;
	}

	private long latest(Map<String, Object> s) {
		long t = 0;
		for (Item it : items) {
			if (it.section.equals(str(s, "id"))) {
				t = Math.max(t, it.time);
			}
		}
		return t;
	}

	/** views/coverpages.json: the covers already started, the newest first, as {image{originalurl}, content}. */
	synchronized List<Object> covers() {
		String today = LocalDate.now(ZONE).toString();
		List<Map<String, Object>> started = new ArrayList<>();
		for (Map<String, Object> c : covers) {
			if (str(c, "from").compareTo(today) <= 0) {
				started.add(c);
			}
		}
		started.sort(Comparator.comparing((Map<String, Object> c) -> str(c, "from")).reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : started) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("image", Map.of("originalurl", str(c, "image")));
			m.put("content", str(c, "content"));
			out.add(m);
		}
		return out;
	}

	// ---- static files ----

	/** The avatar address the app uses for a section or account id. */
	static String avatar(String id) {
		return "http://static.example/avatar/" + id + "/120/";
	}

	/** The shipped file for host + path under data/static, or null. */
	File staticFile(String host, String path) {
		try {
			File f = new File(staticRoot, host + "/" + path).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(staticRoot.getPath() + File.separator)) {
				return f;
			}
		} catch (IOException e) {
			// no such file
		}
		return null;
	}

	/** Width and height of a shipped PNG an item points at, read from its header; null if unknown. */
	private int[] imageSize(String url) {
		if (imageSizes.containsKey(url)) {
			return imageSizes.get(url);
		}
		int[] size = null;
		try {
			java.net.URI u = java.net.URI.create(url);
			File f = staticFile(u.getHost(), u.getPath());
			if (f != null) {
				byte[] h = new byte[24];
				try (InputStream in = new FileInputStream(f)) {
					if (in.readNBytes(h, 0, 24) == 24 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
						size = new int[] {be32(h, 16), be32(h, 20)};
					}
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			// size stays unknown
		}
		imageSizes.put(url, size);
		return size;
	}

	private static int be32(byte[] b, int o) {
		return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
	}

	// ---- data helpers ----

	private static Object read(File dir, String name) throws IOException {
		return Json.parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Object>) o;
	}

	static List<Map<String, Object>> maps(Object o) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object e : list(o)) {
			out.add(obj(e));
		}
		return out;
	}

	/** The section a section id follows: itself, or the user of a bound Weibo account's section (bound$user). */
	static String user(String sectionId) {
		return sectionId.substring(sectionId.indexOf('$') + 1);
	}

	static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? null : String.valueOf(v);
	}

	static int num(Map<String, Object> m, String key, int def) {
		Object v = m.get(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		return v == null ? def : intParam(String.valueOf(v), def);
	}

	static int intParam(String v, int def) {
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
