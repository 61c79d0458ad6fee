/*
 * ReplacementServer: a small stand-in for the app's backend (hosts api.app.example and
 * upload.app.example), for tests and the start command. It is NOT the real server.
 *
 * It reads hand-written seed data (stubs/server-data.json), keeps every change in memory only,
 * binds 127.0.0.1 and is meant to be used as an HTTP proxy (http.proxyHost/http.proxyPort):
 * requests carry absolute URIs and are dispatched on host and path.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class ReplacementServer {
	public static final String DEFAULT_DATA = "stubs/server-data.json";
	static final String API_HOST = "api.app.example";
	static final String UPLOAD_HOST = "upload.app.example";
	static final String API_BASE = "http://" + API_HOST;
	static final List<String> GRADES = List.of("小班", "中班", "大班");
	static final String DEFAULT_GRADE = "小班";
	static final int AUTHORS_PER_PAGE = 10;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern ARTICLE = Pattern.compile("/article/([^/]+)\\.html");
	private static final Pattern VIDEO = Pattern.compile("/video/([^/]+)\\.mp4");
	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
	/** A minimal MP4 "ftyp" box: enough bytes to look like a video. */
	private static final byte[] MP4 = HexFormat.of().parseHex("000000186674797069736f6d0000020069736f6d6d703431");

	static {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
	}

	/** One multipart POST as received by the upload host. */
	public static final class Upload {
		public final String path;
		public final Map<String, String> fields;
		public final Map<String, byte[]> files;
		public final Map<String, String> fileNames;

		Upload(String path, Map<String, String> fields, Map<String, byte[]> files, Map<String, String> fileNames) {
			this.path = path;
			this.fields = fields;
			this.files = files;
			this.fileNames = fileNames;
		}
	}

	// Seed data, as in the JSON file (field names match it).
	static final class Account {
		String userid, account, password, username, nickname, headpic, birthday, gender, cname, kname, grade, mobile;
		int hasbirthday;
	}

	static final class Reading { String id, grade, timestr, categorytitle, title, describe; }
	static final class Author { String name, post, pic; }
	static final class Video { String id, vtype, grade, author, title, pic; }
	static final class Version { int version; String versionname, url, describe; }

	static final class Data {
		List<Account> accounts;
		List<Reading> readings;
		List<Author> authors;
		List<Video> videos;
		Version version;
	}

	/** A failed API call: becomes {"code":1,"info":message,"result":""}. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String info) {
			super(info, null, false, false);
		}
	}

	private record Reply(int status, String type, byte[] body) {
		static Reply json(JsonObject o) {
			return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
		}
	}

	private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));

	private final Data data;
	private final Map<String, String[]> codes = new LinkedHashMap<>(); // mobile -> {code, account}
	private final List<Upload> uploads = new ArrayList<>();
	private final Map<String, byte[]> stored = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<Map<String, String>> devices = new ArrayList<>();
	private final Random random = new Random();
	private HttpServer server;
	private ExecutorService executor;

	public ReplacementServer(String dataPath) {
		try (Reader in = Files.newBufferedReader(Path.of(dataPath), UTF_8)) {
			data = GSON.fromJson(in, Data.class);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read " + dataPath, e);
		}
	}

	/** Starts on 127.0.0.1; port 0 picks a free port. Returns the port. */
	public int start(int port) {
		if (server != null)
			throw new IllegalStateException("already started");
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public static void main(String[] args) {
		ReplacementServer s = new ReplacementServer(args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println(s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	// ---- state for tests
	/** The last verification code "sent by SMS" to that mobile, or null. */
	public synchronized String sentCode(String mobile) {
		String[] c = codes.get(mobile);
		return c == null ? null : c[0];
	}

	/** The account's current stored fields (password as sha1 hex), or null if unknown. */
	public synchronized Map<String, Object> account(String account) {
		Account a = byAccount(account);
		if (a == null)
			return null;
		Map<String, Object> m = new LinkedHashMap<>();
		try {
			for (java.lang.reflect.Field f : Account.class.getDeclaredFields())
				m.put(f.getName(), f.get(a));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return m;
	}

	public synchronized List<Upload> uploads() {
		return List.copyOf(uploads);
	}

	/** devregister records: maps with keys userid, channel_id, device_user_id, kid. */
	public synchronized List<Map<String, String>> devices() {
		return List.copyOf(devices);
	}

	// ---- helpers the app uses for keys
	public static String md5(String s) {
		return digest("MD5", s);
	}

	public static String sha1(String s) {
		return digest("SHA-1", s);
	}

	private static String digest(String algorithm, String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(s.getBytes(UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP
	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Reply reply;
			synchronized (this) {
				reply = route(host.toLowerCase(Locale.ROOT), path, uri.getRawQuery(), contentType, body);
			}
			send(ex, reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	private Reply route(String host, String path, String rawQuery, String contentType, byte[] body)
			throws IOException {
		String lower = path.toLowerCase(Locale.ROOT);
		if (host.equals(UPLOAD_HOST)) {
			if (lower.equals("/uploadmsgimg.ashx"))
				return Reply.json(upload(path, contentType, body));
			if (lower.startsWith("/files/")) {
				byte[] file = stored.get(path.substring("/files/".length()));
				return file == null ? NOT_FOUND : new Reply(200, fileType(lower), file);
			}
			return Reply.json(fail("接口不存在"));
		}
		if (!host.equals(API_HOST) && !host.equals("127.0.0.1") && !host.equals("localhost"))
			return NOT_FOUND;
		if (lower.substring(lower.lastIndexOf('/') + 1).contains("."))
			return staticFile(lower); // a file name: article, video, picture, else 404
		Map<String, String> p = params(rawQuery);
		String op = lower;
		if (lower.equals("/") && p.containsKey("app"))
			op = "app=" + v(p, "app").toLowerCase(Locale.ROOT);
		try {
			return Reply.json(api(op, p));
		} catch (Fail f) {
			return Reply.json(fail(f.getMessage()));
		}
	}

	private JsonObject api(String op, Map<String, String> p) {
		switch (op) {
		case "/facade/login": {
			String account = v(p, "account"), password = v(p, "password");
			checkKey(p, account + password);
			Account a = byAccount(account);
			if (a == null || !a.password.equalsIgnoreCase(password))
				throw new Fail("用户名或密码错误");
			return reply(0, "登录成功", info(a));
		}
		case "/facade/getuserinfo":
			return reply(0, "成功", info(user(p)));
		case "/facade/updateuserinfo": {
			Account a = user(p);
			String gender = v(p, "gender");
			if (given(gender)) {
				a.gender = switch (gender) {
				case "男", "3" -> "3";
				case "女", "2" -> "2";
				default -> throw new Fail("性别参数错误");
				};
			}
			if (given(v(p, "nickname")))
				a.nickname = v(p, "nickname");
			if (given(v(p, "birthday")))
				a.birthday = v(p, "birthday");
			return reply(0, "修改成功", "");
		}
		case "/facade/updateuserpwd": {
			Account a = user(p);
			if (!a.password.equalsIgnoreCase(v(p, "oldpassword")))
				throw new Fail("原密码错误");
			if (v(p, "password").isEmpty())
				throw new Fail("新密码不能为空");
			a.password = v(p, "password").toLowerCase(Locale.ROOT);
			return reply(0, "密码修改成功", "");
		}
		case "/facade/updateavatar": {
			Account a = user(p);
			if (!given(v(p, "headpic")))
				throw new Fail("头像地址为空");
			a.headpic = v(p, "headpic");
			return reply(0, "头像修改成功", "");
		}
		case "/facade/updategrade": {
			Account a = user(p);
			if (!GRADES.contains(v(p, "grade")))
				throw new Fail("年级错误");
			a.grade = v(p, "grade");
			a.hasbirthday = 1;
			return reply(0, "修改成功", "");
		}
		case "/parentread/getlist":
			return readings(p);
		case "/facadebygrade/getexpertvideos":
			return videosByGrade(p);
		case "/facade/getexpertvideos":
			return videosByAuthor(p, "1");
		case "/facade/getminivideos":
			return videosByAuthor(p, "2");
		case "app=findpwd": {
			String account = v(p, "account"), mobile = v(p, "mobile");
			checkKey(p, "findpwd" + account + mobile);
			Account a = byAccount(account);
			if (a == null)
				throw new Fail("账号不存在");
			if (!mobile.equals(a.mobile))
				throw new Fail("手机号与账号不符");
			codes.put(mobile, new String[] { String.format("%06d", random.nextInt(1_000_000)), a.account });
			return reply(0, "验证码已发送", "");
		}
		case "app=valfindpwd": {
			String account = v(p, "account"), code = v(p, "code"), mobile = v(p, "mobile");
			checkKey(p, "valfindpwd" + account + code + mobile);
			String[] sent = codes.get(mobile);
			Account a = byAccount(account);
			if (sent == null || a == null || !sent[0].equals(code) || !sent[1].equals(account))
				throw new Fail("验证码错误");
			return reply(0, "验证成功", a.userid);
		}
		case "app=modpwd": {
			String userid = v(p, "userid"), pwd = v(p, "pwd");
			checkKey(p, "modpwd" + userid + pwd);
			Account a = byUid(userid);
			if (pwd.isEmpty())
				throw new Fail("新密码不能为空");
			a.password = sha1(pwd);
			return reply(0, "密码修改成功", "");
		}
		case "app=version": {
			checkKey(p, "version" + v(p, "ver") + v(p, "client"));
			if (!v(p, "ver").matches("-?[0-9]{1,9}"))
				throw new Fail("参数错误");
			return reply(0, data.version.version > Integer.parseInt(v(p, "ver")) ? "有新版本" : "已是最新版本", GSON.toJsonTree(data.version));
		}
		case "app=devregister": {
			String userid = v(p, "userid"), channel = v(p, "channel_id"), device = v(p, "device_user_id"),
					kid = v(p, "kid");
			checkKey(p, "devregister" + userid + channel + device + kid);
			byUid(userid);
			devices.add(Map.of("userid", userid, "channel_id", channel, "device_user_id", device, "kid", kid));
			return reply(0, "注册成功", "");
		}
		default:
			throw new Fail("接口不存在");
		}
	}

	// ---- API pieces
	private JsonObject readings(Map<String, String> p) {
		String uid = v(p, "uid"), page = v(p, "page"), size = v(p, "size");
		checkKey(p, uid + page + size);
		Account a = byUid(uid);
		int pg = positive(page), sz = positive(size);
		List<Reading> all = data.readings.stream().filter(r -> gradeOf(a).equals(r.grade)).toList();
		JsonArray list = new JsonArray();
		for (Reading r : page(all, pg, sz))
			list.add(obj("timestr", r.timestr, "describe", r.describe, "categorytitle", r.categorytitle, "title",
					r.title, "url", API_BASE + "/article/" + r.id + ".html", "readcount", 0));
		JsonObject reply = reply(0, "成功", obj("prlist", list));
		reply.addProperty("pcount", (all.size() + sz - 1) / sz);
		return reply;
	}

	private JsonObject videosByGrade(Map<String, String> p) {
		String uid = v(p, "uid"), curpage = v(p, "curpage");
		checkKey(p, uid + curpage);
		Account a = byUid(uid);
		int pg = positive(curpage), sz = positive(v(p, "size"));
		List<Video> all = data.videos.stream().filter(x -> gradeOf(a).equals(x.grade)).toList();
		JsonArray list = new JsonArray();
		for (Video x : page(all, pg, sz))
			list.add(obj("title", x.title, "author", x.author, "vtype", x.vtype, "mobilepicurl", x.pic, "videourl",
					videoUrl(x)));
		return reply(0, "成功", list);
	}

	private JsonObject videosByAuthor(Map<String, String> p, String vtype) {
		String uid = v(p, "uid"), currpage = v(p, "currpage");
		checkKey(p, uid + currpage);
		byUid(uid);
		int pg = positive(currpage);
		Map<String, List<Video>> byAuthor = new LinkedHashMap<>();
		for (Video x : data.videos)
			if (vtype.equals(x.vtype))
				byAuthor.computeIfAbsent(x.author, k -> new ArrayList<>()).add(x);
		JsonArray list = new JsonArray();
		for (String name : page(new ArrayList<>(byAuthor.keySet()), pg, AUTHORS_PER_PAGE)) {
			Author author = data.authors.stream().filter(au -> au.name.equals(name)).findFirst().orElse(new Author());
			JsonArray videos = new JsonArray();
			for (Video x : byAuthor.get(name))
				videos.add(obj("imgurl", x.pic, "mobileauthorpic", author.pic, "videourl", videoUrl(x), "title", x.title));
			list.add(obj("author", name, "post", author.post, "videolist", videos));
		}
		return reply(0, "成功", list);
	}

	private JsonObject upload(String path, String contentType, byte[] body) {
		Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (!m.find())
			return reply(0, "没有文件", "");
		Upload u = parseMultipart(path, m.group(1) != null ? m.group(1) : m.group(2), body);
		uploads.add(u);
		String first = null;
		for (Map.Entry<String, byte[]> f : u.files.entrySet()) {
			String name = (stored.size() + 1) + "_" + safeName(u.fileNames.get(f.getKey()));
			stored.put(name, f.getValue());
			if (first == null)
				first = "http://" + UPLOAD_HOST + "/files/" + name;
		}
		return first == null ? reply(0, "没有文件", "") : reply(1, "上传成功", first);
	}

	private Reply staticFile(String lower) throws IOException {
		Matcher ma = ARTICLE.matcher(lower), mv = VIDEO.matcher(lower);
		Reading r = !ma.matches() ? null
				: data.readings.stream().filter(x -> x.id.equalsIgnoreCase(ma.group(1))).findFirst().orElse(null);
		if (r != null) {
			String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(r.title)
					+ "</title></head>\n<body><h1>" + html(r.title) + "</h1>\n<p>" + html(r.describe)
					+ "</p></body></html>\n";
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
		}
		if (mv.matches() && data.videos.stream().anyMatch(x -> x.id.equalsIgnoreCase(mv.group(1))))
			return new Reply(200, "video/mp4", MP4);
		if (lower.matches(".*/[^/]+\\.(png|jpe?g)")) {
			boolean png = lower.endsWith(".png");
			return new Reply(200, png ? "image/png" : "image/jpeg", picture(lower, png ? "png" : "jpeg"));
		}
		return NOT_FOUND;
	}

	// ---- small helpers
	private static JsonObject reply(int code, String info, Object result) {
		return obj("code", code, "info", info, "result", result);
	}

	/** A JSON object from name, value pairs (text, numbers or JSON values). */
	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement e ? e : pairs[i + 1] instanceof Number n
					? new JsonPrimitive(n) : new JsonPrimitive(pairs[i + 1] == null ? "" : pairs[i + 1].toString()));
		return o;
	}

	private static JsonObject fail(String info) {
		return reply(1, info, "");
	}

	/** The AccountInfo object the app reads; unset text fields become "". */
	private static JsonObject info(Account a) {
		return obj("userid", a.userid, "account", a.account, "username", a.username, "nickname", a.nickname,
				"headpic", a.headpic, "birthday", a.birthday, "gender", a.gender, "cname", a.cname, "kname", a.kname,
				"grade", a.grade, "hasbirthday", a.hasbirthday);
	}

	private static void checkKey(Map<String, String> p, String signed) {
		if (!md5(signed).equalsIgnoreCase(v(p, "key")))
			throw new Fail("校验失败");
	}

	/** Checks key = md5(uid) and returns the account of uid. */
	private Account user(Map<String, String> p) {
		checkKey(p, v(p, "uid"));
		return byUid(v(p, "uid"));
	}

	private Account byUid(String uid) {
		return data.accounts.stream().filter(a -> a.userid.equals(uid)).findFirst()
				.orElseThrow(() -> new Fail("用户不存在"));
	}

	private Account byAccount(String account) {
		return data.accounts.stream().filter(a -> a.account.equals(account)).findFirst().orElse(null);
	}

	private static String gradeOf(Account a) {
		return a.grade == null || a.grade.isEmpty() ? DEFAULT_GRADE : a.grade;
	}

	private static String videoUrl(Video x) {
		return API_BASE + "/video/" + x.id + ".mp4";
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		long from = (long) (page - 1) * size;
		return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(from + size, all.size()));
	}

	/** A page number or size: a positive int, else the call fails with 参数错误. */
	private static int positive(String s) {
		if (!s.matches("0*[1-9][0-9]{0,8}"))
			throw new Fail("参数错误");
		return Integer.parseInt(s);
	}

	private static boolean given(String s) {
		return s != null && !s.isEmpty() && !s.equals("null");
	}

	private static String v(Map<String, String> p, String name) {
		return p.getOrDefault(name, "");
	}

	/** Parses a raw query string, decoding each name and value once (UTF-8). */
	private static Map<String, String> params(String raw) {
		Map<String, String> p = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String fileType(String lowerName) {
		return lowerName.matches(".*\\.jpe?g") ? "image/jpeg"
				: lowerName.endsWith(".png") ? "image/png" : "application/octet-stream";
	}

	/** The file name without folders, reduced to characters safe in a URL path. */
	private static String safeName(String fileName) {
		String name = fileName.replaceFirst(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
		return name.isEmpty() ? "file" : name;
	}

	/** A 32x32 picture of one colour derived from the name. */
	private static byte[] picture(String name, String format) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[32 * 32];
		Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
		img.setRGB(0, 0, 32, 32, pixels, 0, 32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	// ---- multipart/form-data
	static Upload parseMultipart(String path, String boundary, byte[] body) {
		Map<String, String> fields = new LinkedHashMap<>(), fileNames = new LinkedHashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		String text = new String(body, ISO_8859_1), delimiter = "--" + boundary; // one char per byte
		int pos = text.indexOf(delimiter);
		// pos is at a delimiter; "--" right after it marks the last one
		while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
			int start = text.indexOf("\r\n", pos + delimiter.length()) + 2;
			int end = text.indexOf("\r\n" + delimiter, start), split = text.indexOf("\r\n\r\n", start);
			if (start < 2 || end < 0)
				break;
			if (split >= 0 && split <= end) {
				String headers = new String(text.substring(start, split).getBytes(ISO_8859_1), UTF_8);
				String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
				byte[] content = text.substring(Math.min(split + 4, end), end).getBytes(ISO_8859_1);
				if (name != null && fileName == null)
					fields.put(name, new String(content, UTF_8));
				else if (name != null) {
					files.put(name, content);
					fileNames.put(name, fileName);
				}
			}
			pos = end + 2;
		}
		return new Upload(path, fields, files, fileNames);
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(headers);
		return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2);
	}
}
