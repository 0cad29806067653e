// Server stand-in for tests and the start (not part of the app): one HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's hosts (stubs/hosts maps them to 127.0.0.1; the JVM
// reads it through -Djdk.net.hosts.file) from the state in StubState, seeded anew from
// stubs/server/data on every start. Paths /i/<group>/<name>.json are the API, on any api.* host;
// proxy.* is the image proxy; every other request is a file under data/static/<host>/.
// Tests: StubServer.start(80) before, StubServer.stop() after. By hand: java stubserver.StubServer [port].
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

	private static final Pattern AVATAR = Pattern.compile("/avatar/([^/]+)/(\\d+)/?");
	private static final Pattern ARTICLE = Pattern.compile("/article/(\\d+)\\.html");

	private static HttpServer server;
	private static ExecutorService pool;
	private static StubState state;

	private StubServer() {
	}

	/**
	 * Starts the stand-in on the hosts file's address of the app's hosts (127.0.0.1 in stubs/hosts), on port, with
	 * fresh state from the data files (restarts it if running).
	 */
	public static synchronized void start(int port) {
		stop();
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		try {
			state = new StubState(dataDir());
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.reader.example"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", StubServer::handle);
		server.start();
	}

	/** Gives the running stand-in one more item, in the form items.json holds them (as a feed would bring it). */
	public static synchronized void addItem(Map<String, Object> item) {
		state.addItem(item);
	}

	/** Stops the stand-in; its state goes with it. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
			pool = null;
			state = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
		System.out.println("server stand-in on 127.0.0.1:" + port + " (data " + dataDir().getPath() + ")");
		new CountDownLatch(1).await();
	}

	/** -Dstubserver.data, else stubs/server/data under the working directory or above the class files. */
	private static File dataDir() {
		String prop = System.getProperty("stubserver.data");
		if (prop != null) {
			return new File(prop);
		}
		File here = new File("stubs/server/data");
		if (here.isDirectory()) {
			return here;
		}
		try {
			File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; d != null; d = d.getParentFile()) {
				if (new File(d, "stubs/server/data").isDirectory()) {
					return new File(d, "stubs/server/data");
				}
			}
		} catch (Exception e) {
			// not found this way
		}
		throw new IllegalStateException("stubs/server/data not found: run from the project root or set -Dstubserver.data");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			StubState st = state;
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (host.startsWith("proxy.")) {
				proxy(ex, st, p);
			} else if (path.startsWith("/i/") && path.endsWith(".json")) {
				api(ex, st, path.substring(3, path.length() - 5), p);
			} else {
				file(ex, st, host, path);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex, StubState st, String name, Map<String, String> p) throws IOException {
		Object answer;
		try {
			switch (name) {
			case "status/get":
			case "status/hometimeline":
			case "status/mentions":
			case "trends/hotstatus":
			case "trends/get":
				answer = st.timeline(name, p);
				break;
			case "status/update":
				answer = st.article(p);
				break;
			case "comments/show": answer = CommentEndpoints.show(st, p); break;
			case "comments/counts": answer = CommentEndpoints.counts(st, p); break;
			case "statuses/comment": answer = CommentEndpoints.post(st, p); break;
			case "status/push":
				answer = BackgroundEndpoints.push(st, p);
				break;
			case "reader/markarticleidlist":
				answer = BackgroundEndpoints.markRead(st, p);
				break;
			case "user/staytime":
				answer = BackgroundEndpoints.staytime(st, p);
				break;
			case "trends/hot":
				answer = st.hotTrends(p);
				break;
			case "user/finduserid":
				answer = st.findUser(p);
				break;
			case "section/syncsections":
				answer = st.sync(p);
				break;
			case "share/getaccount":
				answer = st.shareAccounts(p);
				break;
			case "user/login":
				answer = AccountEndpoints.login(st, p);
				break;
			case "user/register":
				answer = AccountEndpoints.register(st, p, ex);
				break;
			case "user/snslogin":
				answer = AccountEndpoints.snsLogin(st, p);
				break;
			case "share/addaccount":
				answer = AccountEndpoints.addAccount(st, p);
				break;
			case "friendships/friends":
			case "friendships/followers":
				answer = AccountEndpoints.friendships(st, name, p);
				break;
			case "views/coverpages":
				answer = st.covers();
				break;
			case "subscriber/recommend":
			case "subscriber/top":
			case "subscriber/showall":
			case "subscriber/other":
				answer = st.center(name, p);
				break;
			case "subscriber/section": answer = SubscriptionEndpoints.groupPage(st, p); break;
			case "section/tagkeyword": answer = SubscriptionEndpoints.tagKeywords(st); break;
			case "section/search": answer = SubscriptionEndpoints.search(st, p); break;
			case "section/userdefined": answer = SubscriptionEndpoints.userDefined(st, p); break;
			case "section/addscore": answer = SubscriptionEndpoints.addScore(st, p); break;
			case "reader/xianguofeed": answer = SubscriptionEndpoints.feedFolders(st, p); break;
			case "views/version": answer = SettingsEndpoints.version(st, p); break;
			case "feedback/create": answer = SettingsEndpoints.create(st, p); break;
			case "feedback/get": answer = SettingsEndpoints.get(st, p); break;
			case "feedback/news": answer = SettingsEndpoints.news(st, p); break;
			case "feedback/reply": answer = SettingsEndpoints.reply(st, p); break;
			case "favorites/syncfavorite": answer = FavoriteEndpoints.sync(st, p); break;
			case "favorites/syncdestroyfav": answer = FavoriteEndpoints.destroy(st, p); break;
			case "favorites/getfavorites": answer = FavoriteEndpoints.list(st, p); break;
			case "favorites/search": answer = FavoriteEndpoints.search(st, p); break;
			case "favorites/gettags": answer = FavoriteEndpoints.tags(st, p); break;
			case "favorites/update": answer = FavoriteEndpoints.update(st, p); break;
			case "views/getads": answer = AdEndpoints.ads(st, p); break;
			case "views/apprecommend": answer = AdEndpoints.apps(st, p); break;
			case "user/getcoin": answer = RewardEndpoints.balance(st, p); break;
			case "section/reward": answer = RewardEndpoints.reward(st, p); break;
			case "statuses/update": answer = ShareEndpoints.update(st, p, ex); break;
			case "statuses/forward": answer = ShareEndpoints.forward(st, p); break;
			case "share/pocket": answer = ShareEndpoints.save(st, name, p, ex); break;
			case "share/youdao": answer = ShareEndpoints.save(st, name, p, ex); break;
			case "share/yinxiang": answer = ShareEndpoints.save(st, name, p, ex); break;
			case "share/evernote": answer = ShareEndpoints.save(st, name, p, ex); break;
			case "share/douban": answer = ShareEndpoints.save(st, name, p, ex); break;
			case "share/huaban": answer = ShareEndpoints.save(st, name, p, ex); break;
			default:
				send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
		} catch (StubState.ApiError e) {
			Map<String, Object> err = new LinkedHashMap<>();
			err.put("error_code", e.code);
			err.put("error", e.getMessage());
			answer = err;
		}
		send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Files under data/static/<host>/; /avatar/<id>/<size>/ is the picture an account registered with, else
	 * avatar/<id>.png, at that size; app.* also serves article pages.
	 */
	private static void file(HttpExchange ex, StubState st, String host, String path) throws IOException {
		Matcher article = ARTICLE.matcher(path);
		if (host.startsWith("app.") && article.matches()) {
			String page = st.articlePage(article.group(1));
			if (page != null) {
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		byte[] posted = ShareEndpoints.picture(st, host, path);
		if (posted != null) {
			send(ex, 200, "image/png", posted);
			return;
		}
		Matcher avatar = AVATAR.matcher(path);
		byte[] picture = avatar.matches() ? AccountEndpoints.picture(st, avatar.group(1)) : null;
		if (picture != null) {
			send(ex, 200, "image/png", scale(picture, avatar.group(2), avatar.group(2)));
			return;
		}
		File f = avatar.matches() ? st.staticFile(host, "avatar/" + avatar.group(1) + ".png") : st.staticFile(host, path);
		if (f == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		if (avatar.matches()) {
			body = scale(body, avatar.group(2), avatar.group(2));
		}
		send(ex, 200, contentType(f.getName()), body);
	}

	/** proxyImg.php?u=<image>&w=|h=: the image (one of the shipped files) scaled down to that width or height. */
	private static void proxy(HttpExchange ex, StubState st, Map<String, String> p) throws IOException {
		File f = null;
		try {
			URI u = URI.create(p.getOrDefault("u", ""));
			if (u.getHost() != null && u.getPath() != null) {
				f = st.staticFile(u.getHost().toLowerCase(), u.getPath());
			}
		} catch (IllegalArgumentException e) {
			// not an address
		}
		if (f == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, contentType(f.getName()), scale(Files.readAllBytes(f.toPath()), p.get("w"), p.get("h")));
	}

	/** Scales an image down to the given width, else height (both keep the aspect); the original if not smaller. */
	private static byte[] scale(byte[] image, String w, String h) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
			if (src == null) {
				return image;
			}
			double f = w != null ? Double.parseDouble(w) / src.getWidth()
					: h != null ? Double.parseDouble(h) / src.getHeight() : 1;
			if (!(f > 0 && f < 1)) {
				return image;
			}
			int tw = Math.max(1, (int) Math.round(src.getWidth() * f));
			int th = Math.max(1, (int) Math.round(src.getHeight() * f));
			BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, tw, th, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(dst, "png", out);
			return out.toByteArray();
		} catch (Exception | LinkageError e) {
			return image;
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".html") || name.endsWith(".php")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}

	/** Query parameters, plus those of a form-encoded POST body; a value that is not valid %-encoding stays as sent. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parse(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
