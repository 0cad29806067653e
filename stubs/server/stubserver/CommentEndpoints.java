// Server stand-in for tests and the start (not part of the app): the comment endpoints. Comments are
// kept in StubState (seeded from data/comments.json, then those statuses/comment.json adds), each on one
// item; comments/show.json lists an item's comments newest first, 20 (count) at a time, paged by the
// cursor next (the id of the last comment of the page before; "" on the last page); comments/counts.json
// counts them. A comment is posted as the account whose section id the app sends: an account's own
// community section (peldevo_auth) or a share account bound to an account (token_sina, token_qq, ...).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommentEndpoints {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private CommentEndpoints() {
	}

	/** comments/show.json: status_id's comments, newest first, after the cursor next, at most count. */
	static Map<String, Object> show(StubState st, Map<String, String> p) {
		synchronized (st) {
			String item = item(st, p);
			long cursor = Long.MAX_VALUE;
			String next = p.getOrDefault("next", "").trim();
			if (!next.isEmpty()) {
				try {
					cursor = Long.parseLong(next);
				} catch (NumberFormatException e) {
					throw new StubState.ApiError("10008", "参数错误：next");
				}
			}
			int count = Math.max(1, Math.min(100, StubState.intParam(p.get("count"), 20)));
			List<Map<String, Object>> all = comments(st);
			List<Object> page = new ArrayList<>();
			boolean more = false;
			for (int i = all.size() - 1; i >= 0; i--) {
				Map<String, Object> c = all.get(i);
				if (!item.equals(c.get("status_id")) || ((Number) c.get("id")).longValue() >= cursor) {
					continue;
				}
				if (page.size() == count) {
					more = true;
					break;
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", String.valueOf(c.get("id")));
				m.put("beings", c.get("beings"));
				m.put("time", c.get("time"));
				m.put("comment", c.get("comment"));
				page.add(m);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("nextIndex", more ? StubState.str(StubState.obj(page.get(page.size() - 1)), "id") : "");
			data.put("comments", page);
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("data", data);
			return out;
		}
	}

	/** comments/counts.json: how many comments status_id has. */
	static Map<String, Object> counts(StubState st, Map<String, String> p) {
		synchronized (st) {
			String item = item(st, p);
			int n = 0;
			for (Map<String, Object> c : comments(st)) {
				if (item.equals(c.get("status_id"))) {
					n++;
				}
			}
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("comment_count", n);
			return out;
		}
	}

	/**
	 * statuses/comment.json: the text status on status_id, by the account of sectionid (of type
	 * sectiontype when that is a share account). An unknown poster is an expired login; empty text is
	 * refused. Answers {result: true}.
	 */
	static Map<String, Object> post(StubState st, Map<String, String> p) {
		synchronized (st) {
			String item = item(st, p);
			Map<String, Object> beings = poster(st, p.getOrDefault("sectionid", ""), StubState.intParam(p.get("sectiontype"), -1));
			String text = p.getOrDefault("status", "").trim();
			if (text.isEmpty()) {
				throw new StubState.ApiError("20019", "评论内容不能为空");
			}
			if (text.length() > 140) {
				throw new StubState.ApiError("20012", "评论不能超过140个字");
			}
			List<Map<String, Object>> all = comments(st);
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", all.isEmpty() ? 1L : ((Number) all.get(all.size() - 1).get("id")).longValue() + 1);
			c.put("status_id", item);
			c.put("beings", beings);
			c.put("time", System.currentTimeMillis() / 1000);
			c.put("comment", text);
			all.add(c);
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("result", true);
			return out;
		}
	}

	/** The item status_id names; an unknown one is an error. */
	private static String item(StubState st, Map<String, String> p) {
		String id = p.getOrDefault("status_id", "").trim();
		if (st.find(id) == null) {
			throw new StubState.ApiError("20101", "该文章不存在");
		}
		return id;
	}

	/** The author record (screen_name, avatar, id) of the account or bound share account with that section id. */
	private static Map<String, Object> poster(StubState st, String sectionId, int type) {
		for (Map<String, Object> u : st.users.values()) {
			if (sectionId.equals(StubState.str(u, "section_id"))) {
				return beings(sectionId, StubState.str(u, "screen_name"));
			}
		}
		for (StubState.Store s : st.stores.values()) {
			for (Map<String, Object> a : s.accounts) {
				if (sectionId.equals(StubState.str(a, "section_id")) && StubState.num(a, "section_type", -1) == type) {
					return beings(sectionId, StubState.str(a, "title"));
				}
			}
		}
		throw new StubState.ApiError("10001", "认证失效，需要重新登录！");
	}

	private static Map<String, Object> beings(String id, String name) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("screen_name", name);
		m.put("avatar", StubState.avatar(id));
		m.put("id", id);
		return m;
	}

	/** The kept comments, read from comments.json beside the static folder the first time. */
	private static List<Map<String, Object>> comments(StubState st) {
		if (st.comments == null) {
			List<Map<String, Object>> all = new ArrayList<>();
			try {
				File f = new File(st.staticRoot.getParentFile(), "comments.json");
				Object json = Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				long id = 0;
				for (Map<String, Object> m : StubState.maps(StubState.obj(json).get("comments"))) {
					Map<String, Object> c = new LinkedHashMap<>();
					c.put("id", ++id);
					c.put("status_id", StubState.str(m, "item"));
					c.put("beings", beings(StubState.str(m, "author_id"), StubState.str(m, "author")));
					c.put("time", LocalDateTime.parse(StubState.str(m, "time"), TIME).atZone(StubState.ZONE).toEpochSecond());
					c.put("comment", StubState.str(m, "text"));
					all.add(c);
				}
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
			st.comments = all;
		}
		return st.comments;
	}
}
