// Server stand-in for tests and the start (not part of the app): the ad and app-recommend endpoints.
// views/getads.json answers, from the campaigns of data/ads.json that reach the request's market,
// the cover ads not yet over (with their windows in Unix seconds) and the list banner: none, the one
// banner for every section, or a blend of the banners by section. views/apprecommend.json pages the
// apps of data/apps.json.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdEndpoints {

	private AdEndpoints() {
	}

	/**
	 * views/getads.json: marketname. cover_full is always "xgself", so the list replaces what the app
	 * stored: coverlist holds {start_time, end_time, img} of every cover whose last day has not
	 * passed. list_banner is "null" with no banner, "xgself" with one banner that names no sections
	 * (adlist {img, link}), else "blend": adlist [{adname, section, img, link}], the banners naming
	 * sections first and, last, the one for the other sections (or adname "null": none for them).
	 * article_banner comes from the data file.
	 */
	static Map<String, Object> ads(StubState st, Map<String, String> p) {
		Map<String, Object> data = read(st, "ads.json");
		String market = p.getOrDefault("marketname", "");
		long now = System.currentTimeMillis() / 1000;
		List<Object> covers = new ArrayList<>();
		List<Map<String, Object>> banners = new ArrayList<>();
		for (Map<String, Object> c : StubState.maps(data.get("campaigns"))) {
			List<Object> markets = StubState.list(c.get("markets"));
			if (!markets.isEmpty() && !markets.contains(market)) {
				continue;
			}
			Map<String, Object> cover = StubState.obj(c.get("cover"));
			if (cover != null) {
				long start = LocalDate.parse(StubState.str(cover, "from")).atStartOfDay(StubState.ZONE).toEpochSecond();
				long end = LocalDate.parse(StubState.str(cover, "to")).plusDays(1).atStartOfDay(StubState.ZONE).toEpochSecond();
				if (end > now) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("start_time", String.valueOf(start));
					m.put("end_time", String.valueOf(end));
					m.put("img", StubState.str(cover, "img"));
					covers.add(m);
				}
			}
			if (c.get("banner") != null) {
				banners.add(StubState.obj(c.get("banner")));
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("article_banner", StubState.str(data, "article_banner"));
		out.put("cover_full", "xgself");
		out.put("coverlist", covers);
		if (banners.isEmpty()) {
			out.put("list_banner", "null");
		} else if (banners.size() == 1 && StubState.list(banners.get(0).get("sections")).isEmpty()) {
			out.put("list_banner", "xgself");
			out.put("adlist", link(banners.get(0)));
		} else {
			List<Object> blend = new ArrayList<>();
			Map<String, Object> others = null;
			for (Map<String, Object> b : banners) {
				List<Object> sections = StubState.list(b.get("sections"));
				if (sections.isEmpty()) {
					others = b;
					continue;
				}
				List<String> names = new ArrayList<>();
				for (Object s : sections) {
					names.add(String.valueOf(s));
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("adname", "xgself");
				m.put("section", String.join(",", names));
				m.putAll(link(b));
				blend.add(m);
			}
			Map<String, Object> last = new LinkedHashMap<>();
			last.put("adname", others != null ? "xgself" : "null");
			if (others != null) {
				last.put("section", "");
				last.putAll(link(others));
			}
			blend.add(last);
			out.put("list_banner", "blend");
			out.put("adlist", blend);
		}
		return out;
	}

	/** views/apprecommend.json: page pi (from 0) of count apps, as {app_id, app_name, description, download_url, avatar}. */
	static List<Object> apps(StubState st, Map<String, String> p) {
		List<Map<String, Object>> apps = StubState.maps(read(st, "apps.json").get("apps"));
		int count = StubState.intParam(p.get("count"), 20);
		int page = StubState.intParam(p.get("pi"), 0);
		if (count <= 0 || page < 0) {
			throw new StubState.ApiError("10008", "参数错误：pi/count");
		}
		List<Object> out = new ArrayList<>();
		for (int i = page * count; i < apps.size() && i < (page + 1) * count; i++) {
			out.add(apps.get(i));
		}
		return out;
	}

	private static Map<String, Object> link(Map<String, Object> banner) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("img", StubState.str(banner, "img"));
		m.put("link", StubState.str(banner, "link"));
		return m;
	}

	private static Map<String, Object> read(StubState st, String name) {
		File f = new File(st.staticRoot.getParentFile(), name);
		try {
			return StubState.obj(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
