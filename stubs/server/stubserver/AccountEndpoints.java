// Server stand-in for tests and the start (not part of the app): the account endpoints. Logins are
// checked against the accounts in StubState (users.json, then those user/register.json adds);
// share/addaccount.json binds share accounts to an account's (or device's) store, where
// share/getaccount.json reports them; user/snslogin.json signs in the account a bound SNS token
// belongs to; friendships/friends.json and followers.json answer from the subscription lists. The
// avatar address of an account that registered with a picture serves that picture (StubServer.file).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class AccountEndpoints {

	private static final Pattern USERNAME = Pattern.compile("[\\w\\u4e00-\\u9fa5]{2,20}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	/** Share types the sign-in of which is an SNS account (Sina, QQ, Renren). */
	private static final int[] SNS_TYPES = {4, 5, 9};

	private AccountEndpoints() {
	}

	/** user/login.json: username (or e-mail) and password of a known account; its profile, else an error. */
	static Map<String, Object> login(StubState st, Map<String, String> p) {
		synchronized (st) {
			String name = p.getOrDefault("username", "").trim();
			for (Map<String, Object> u : st.users.values()) {
				if (name.equals(StubState.str(u, "username")) || name.equalsIgnoreCase(StubState.str(u, "email"))) {
					if (p.getOrDefault("password", "").equals(StubState.str(u, "password"))) {
						return profile(u);
					}
					break;
				}
			}
			throw new StubState.ApiError("20004", "用户名或密码错误！");
		}
	}

	/**
	 * user/register.json: username, email, password (6 to 20 characters) and, as the multipart part
	 * "picture", an optional avatar image. A taken name or e-mail is refused. The new account starts
	 * with no subscriptions and can log in at once; answers its profile.
	 */
	static Map<String, Object> register(StubState st, Map<String, String> p, HttpExchange ex) throws IOException {
		byte[] picture = multipartFile(ex, "picture");
		synchronized (st) {
			String name = p.getOrDefault("username", "").trim();
			String email = p.getOrDefault("email", "").trim();
			String password = p.getOrDefault("password", "");
			if (!USERNAME.matcher(name).matches()) {
				throw new StubState.ApiError("20011", "用户名不符合要求");
			}
			if (!EMAIL.matcher(email).matches()) {
				throw new StubState.ApiError("20012", "邮箱填写不符合要求");
			}
			if (password.length() < 6 || password.length() > 20) {
				throw new StubState.ApiError("20013", "密码位数不符合要求，必须是6到20位字符");
			}
			if (picture != null && ImageIO.read(new ByteArrayInputStream(picture)) == null) {
				throw new StubState.ApiError("20014", "头像不是图片");
			}
			long id = 0;
			long sectionId = 0;
			for (Map<String, Object> u : st.users.values()) {
				if (name.equalsIgnoreCase(StubState.str(u, "username"))) {
					throw new StubState.ApiError("20015", "用户名已被注册");
				}
				if (email.equalsIgnoreCase(StubState.str(u, "email"))) {
					throw new StubState.ApiError("20016", "邮箱已被注册");
				}
				id = Math.max(id, Long.parseLong(StubState.str(u, "id")));
				sectionId = Math.max(sectionId, Long.parseLong(StubState.str(u, "section_id")));
			}
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("id", String.valueOf(id + 1));
			u.put("section_id", String.valueOf(sectionId + 1));
			u.put("username", name);
			u.put("email", email);
			u.put("password", password);
			u.put("screen_name", name);
			u.put("exp", "0");
			u.put("coin", "0");
			if (picture != null) {
				u.put("picture", picture);
			}
			st.users.put(StubState.str(u, "id"), u);
			return profile(u);
		}
	}

	/**
	 * user/snslogin.json: secret is the access token of an SNS account of type sectiontype; signs in
	 * the account it is bound to, with the SNS account as sns_section_id/sns_section_type and the
	 * account's hobby sections as catalogue cards (hobby).
	 */
	static Map<String, Object> snsLogin(StubState st, Map<String, String> p) {
		synchronized (st) {
			int type = StubState.intParam(p.get("sectiontype"), -1);
			String token = p.getOrDefault("secret", "");
			for (Map<String, Object> u : st.users.values()) {
				StubState.Store s = st.stores.get("user:" + StubState.str(u, "id"));
				for (Map<String, Object> a : s == null ? new ArrayList<Map<String, Object>>() : s.accounts) {
					if (StubState.num(a, "section_type", -1) == type && !token.isEmpty()
							&& token.equals(StubState.str(a, "access_token"))) {
						Map<String, Object> out = profile(u);
						out.put("sns_section_id", StubState.str(a, "section_id"));
						out.put("sns_section_type", type);
						List<Object> hobby = new ArrayList<>();
						for (Object id : StubState.list(u.get("hobby"))) {
							hobby.add(st.card(st.sections.get(id)));
						}
						out.put("hobby", hobby);
						return out;
					}
				}
			}
			throw new StubState.ApiError("21327", "授权已失效，请重新授权");
		}
	}

	/**
	 * share/addaccount.json: binds a share account of sectiontype to the store (one per type), by the
	 * token (secret) the sign-in gave, or by sectionid with its username and avatar; iscancel=1
	 * unbinds the type. An SNS token must be one the stand-in already knows. Answers the bound
	 * account as list[0].
	 */
	static Map<String, Object> addAccount(StubState st, Map<String, String> p) {
		synchronized (st) {
			StubState.Store s = st.store(p);
			int type = StubState.intParam(p.get("sectiontype"), -1);
			Map<String, Object> out = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			out.put("list", list);
			for (Iterator<Map<String, Object>> it = s.accounts.iterator(); it.hasNext();) {
				if (StubState.num(it.next(), "section_type", -1) == type) {
					it.remove();
				}
			}
			if ("1".equals(p.get("iscancel"))) {
				return out;
			}
			String token = p.get("secret");
			String sectionId = p.get("sectionid");
			String title = p.get("username");
			String avatar = p.get("avatar");
			if (token != null && !token.isEmpty() && !"null".equals(token)) {
				Map<String, Object> known = findByToken(st, type, token);
				if (known != null) {
					sectionId = StubState.str(known, "section_id");
					title = StubState.str(known, "title");
				} else if (isSns(type)) {
					throw new StubState.ApiError("21327", "授权已失效，请重新授权");
				} else {
					sectionId = String.valueOf(type) + String.format("%06d", nextAccountNumber(st, type));
					if (title == null || title.isEmpty()) {
						title = token;
					}
				}
			} else if (sectionId == null || sectionId.isEmpty()) {
				throw new StubState.ApiError("10008", "参数错误：secret");
			} else {
				token = null;
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("section_id", sectionId);
			a.put("title", title != null ? title : "");
			a.put("section_type", type);
			if (token != null) {
				a.put("access_token", token);
			}
			s.accounts.add(a);
			Map<String, Object> m = new LinkedHashMap<>(a);
			m.put("avatar", avatar != null && !avatar.isEmpty() ? avatar : StubState.avatar(sectionId));
			list.add(m);
			return out;
		}
	}

	/**
	 * friendships/friends.json and followers.json: of the subject (userid, else sectionid), its
	 * followers are the accounts subscribed to it; the accounts it follows are the other accounts
	 * whose section is in its owner's list, however the app subscribed it (community 3, NORMAL 0,
	 * or bound$user 41/51). Its owner is the account whose section or bound share account it is.
	 * From offset pi, count at a time.
	 */
	static Map<String, Object> friendships(StubState st, String name, Map<String, String> p) {
		synchronized (st) {
			String subject = p.get("userid") != null ? p.get("userid") : p.getOrDefault("sectionid", "");
			List<Object> all = new ArrayList<>();
			if (name.endsWith("followers")) {
				for (Map<String, Object> u : st.users.values()) {
					StubState.Store s = st.stores.get("user:" + StubState.str(u, "id"));
					if (s != null && subscribes(s, subject)) {
						all.add(person(u));
					}
				}
			} else {
				for (Map<String, Object> owner : st.users.values()) {
					StubState.Store s = st.stores.get("user:" + StubState.str(owner, "id"));
					if (!subject.equals(StubState.str(owner, "section_id")) && !binds(s, subject)) {
						continue;
					}
					for (StubState.Entry e : s == null ? new ArrayList<StubState.Entry>() : s.entries) {
						for (Map<String, Object> u : st.users.values()) {
							if (StubState.user(e.id()).equals(StubState.str(u, "section_id")) && u != owner && !all.contains(person(u))) {
								all.add(person(u));
							}
						}
					}
				}
			}
			int from = Math.max(0, StubState.intParam(p.get("pi"), 0));
			int count = Math.max(1, StubState.intParam(p.get("count"), 20));
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("list", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()))));
			return out;
		}
	}

	/** The picture the account whose section is id registered with, or null. */
	static byte[] picture(StubState st, String id) {
		synchronized (st) {
			for (Map<String, Object> u : st.users.values()) {
				if (id.equals(StubState.str(u, "section_id")) && u.get("picture") instanceof byte[]) {
					return (byte[]) u.get("picture");
				}
			}
			return null;
		}
	}

	private static boolean subscribes(StubState.Store s, String id) {
		for (StubState.Entry e : s.entries) {
			if (StubState.user(e.id()).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the store has a share account bound with that section id. */
	private static boolean binds(StubState.Store s, String id) {
		for (Map<String, Object> a : s == null ? new ArrayList<Map<String, Object>>() : s.accounts) {
			if (id.equals(StubState.str(a, "section_id"))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> person(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", StubState.str(u, "section_id"));
		m.put("screen_name", StubState.str(u, "screen_name"));
		m.put("avatar", StubState.avatar(StubState.str(u, "section_id")));
		m.put("type", "2");
		return m;
	}

	private static Map<String, Object> profile(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("section_id", StubState.str(u, "section_id"));
		m.put("id", StubState.str(u, "id"));
		m.put("screen_name", StubState.str(u, "screen_name"));
		m.put("avatar", StubState.avatar(StubState.str(u, "section_id")));
		m.put("exp", StubState.str(u, "exp"));
		m.put("coin", StubState.str(u, "coin"));
		return m;
	}

	private static boolean isSns(int type) {
		for (int t : SNS_TYPES) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/** The bound account of that type anywhere whose token this is, or null. */
	private static Map<String, Object> findByToken(StubState st, int type, String token) {
		for (StubState.Store s : st.stores.values()) {
			for (Map<String, Object> a : s.accounts) {
				if (StubState.num(a, "section_type", -1) == type && token.equals(StubState.str(a, "access_token"))) {
					return a;
				}
			}
		}
		return null;
	}

	private static int nextAccountNumber(StubState st, int type) {
		int n = 1;
		for (StubState.Store s : st.stores.values()) {
			for (Map<String, Object> a : s.accounts) {
				if (StubState.num(a, "section_type", -1) == type) {
					n++;
				}
			}
		}
		return n;
	}

	/** The bytes of the named file part of a multipart/form-data body, or null (no such part, or another body). */
	static byte[] multipartFile(HttpExchange ex, String part) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0 || !"POST".equals(ex.getRequestMethod()) || !type.startsWith("multipart/form-data")) {
			return null;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(b + 9).trim();
		for (String section : text.split(Pattern.quote(boundary))) {
			int head = section.indexOf("\r\n\r\n");
			if (head < 0 || !section.substring(0, head).contains("name=\"" + part + "\"")) {
				continue;
			}
			String data = section.substring(head + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			return data.getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}
}
