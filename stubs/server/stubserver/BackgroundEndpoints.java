// Server stand-in for tests and the start (not part of the app): the endpoints the app's background
// work calls. status/push.json hands out the push messages of data/push.json one at a time after
// the client's sinceid, with the section or article a redirect names rendered from the catalogue
// and the items; reader/markarticleidlist.json keeps the read marks an account (or device) uploads
// on exit; user/staytime.json keeps the behaviour records it uploads. Marks and records go to the
// request's store in StubState, so they live as long as the server's state.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class BackgroundEndpoints {

	/** What one store has uploaded: read article ids per section, and behaviour records. */
	private static final class Uploads {
		final Map<String, Set<String>> read = new HashMap<>();
		final List<Map<String, Object>> behaviour = new ArrayList<>();
	}

	/** Per store, so a fresh StubState (a restarted server) starts with none. */
	private static final Map<StubState.Store, Uploads> UPLOADS = new WeakHashMap<>();

	private BackgroundEndpoints() {
	}

	/**
	 * status/push.json: the first message of data/push.json whose index is above sinceid, as
	 * {title, time, description, next_index, redirect}; {} when there is none. A section redirect
	 * carries the section as the subscription center shows it, an article (doings) redirect its
	 * section id and type.
	 */
	static Map<String, Object> push(StubState st, Map<String, String> p) {
		int since = StubState.intParam(p.get("sinceid"), 0);
		synchronized (st) {
			for (Map<String, Object> msg : StubState.maps(messages(st))) {
				int index = StubState.num(msg, "index", 0);
				if (index <= since) {
					continue;
				}
				Map<String, Object> redirect = redirect(st, StubState.obj(msg.get("redirect")));
				if (redirect == null) {
					continue;
				}
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("title", StubState.str(msg, "title"));
				out.put("time", StubState.str(msg, "time"));
				out.put("description", StubState.str(msg, "description"));
				out.put("next_index", index);
				out.put("redirect", redirect);
				return out;
			}
			return new LinkedHashMap<>();
		}
	}

	/** The redirect as the app reads it; null when the section or article it names is unknown. */
	private static Map<String, Object> redirect(StubState st, Map<String, Object> r) {
		String type = StubState.str(r, "type");
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("type", type);
		if ("section".equals(type)) {
			// the section's card in the subscription center: title, avatar, description, counts
			Object center = st.center("subscriber/top", new HashMap<>());
			for (Map<String, Object> card : StubState.maps(StubState.obj(center).get("top"))) {
				if (StubState.str(card, "section_id").equals(StubState.str(r, "section_id"))) {
					out.putAll(card);
					return out;
				}
			}
			return null;
		}
		if ("doings".equals(type)) {
			Map<String, Object> item = item(st, StubState.str(r, "id"));
			if (item == null) {
				return null;
			}
			out.put("id", StubState.str(item, "id"));
			out.put("section_id", StubState.str(item, "owner_id"));
			out.put("section_type", StubState.num(item, "section_type", 0));
			return out;
		}
		out.put("url", StubState.str(r, "url"));
		return out;
	}

	/**
	 * reader/markarticleidlist.json: sectionid and articleidlist (comma-separated ids). Every id
	 * must be an item of that section; then the marks are kept for the request's account or device
	 * and result is true. Otherwise nothing is kept and result is false.
	 */
	static Map<String, Object> markRead(StubState st, Map<String, String> p) {
		String section = p.getOrDefault("sectionid", "");
		List<String> ids = new ArrayList<>();
		for (String id : p.getOrDefault("articleidlist", "").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		synchronized (st) {
			boolean ok = !ids.isEmpty();
			for (String id : ids) {
				Map<String, Object> item = item(st, id);
				ok &= item != null && section.equals(StubState.str(item, "owner_id"));
			}
			if (ok) {
				uploads(st, p).read.computeIfAbsent(section, k -> new LinkedHashSet<>()).addAll(ids);
			}
			return result(ok);
		}
	}

	/**
	 * user/staytime.json: behaviorlist is Base64 of a JSON array of records, each with a type 0 to 3
	 * and the fields its type needs (0 an article read: articleId, sectionid, starttime; 1 a section
	 * view: sectionid, starttime; 2 a page stay: sectionid, time; 3 a market view: marketname).
	 * A well-formed list is kept for the request's account or device, with sysversion and
	 * devicemodel; result says whether it was.
	 */
	static Map<String, Object> staytime(StubState st, Map<String, String> p) {
		List<Map<String, Object>> records;
		try {
			String json = new String(Base64.getMimeDecoder().decode(p.getOrDefault("behaviorlist", "")),
					StandardCharsets.UTF_8);
			records = StubState.maps(Json.parse(json));
		} catch (RuntimeException e) {
			return result(false);
		}
		if (records.isEmpty()) {
			return result(false);
		}
		for (Map<String, Object> r : records) {
			String[] needs;
			switch (StubState.intParam(StubState.str(r, "type"), -1)) {
			case 0:
				needs = new String[] {"articleId", "sectionid", "starttime"};
				break;
			case 1:
				needs = new String[] {"sectionid", "starttime"};
				break;
			case 2:
				needs = new String[] {"sectionid", "time"};
				break;
			case 3:
				needs = new String[] {"marketname"};
				break;
			default:
				return result(false);
			}
			for (String key : needs) {
				if (StubState.str(r, key) == null) {
					return result(false);
				}
			}
		}
		synchronized (st) {
			for (Map<String, Object> r : records) {
				Map<String, Object> kept = new LinkedHashMap<>(r);
				kept.put("sysversion", p.get("sysversion"));
				kept.put("devicemodel", p.get("devicemodel"));
				uploads(st, p).behaviour.add(kept);
			}
		}
		return result(true);
	}

	private static Map<String, Object> result(boolean ok) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", ok);
		return m;
	}

	private static Uploads uploads(StubState st, Map<String, String> p) {
		synchronized (UPLOADS) {
			return UPLOADS.computeIfAbsent(st.store(p), k -> new Uploads());
		}
	}

	/** The item as status/update.json renders it (owner_id is its section), or null. */
	private static Map<String, Object> item(StubState st, String id) {
		Map<String, String> q = new HashMap<>();
		q.put("statusid", id);
		List<Object> found = st.article(q);
		return found.isEmpty() ? null : StubState.obj(found.get(0));
	}

	private static Object messages(StubState st) {
		File f = new File(st.staticRoot.getParentFile(), "push.json");
		try {
			return StubState.obj(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)))
					.get("messages");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
