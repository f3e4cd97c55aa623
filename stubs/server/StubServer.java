/*
 * Stand-in for the app's backend, which can't be had: a small working HTTP server answering every request
 * the app makes. It keeps its state in memory (accounts, SMS codes,
 * balances, shares, withdrawals, gift records), seeded from seed.json beside it, and computes each answer
 * from that state. SMS codes go nowhere: they are written to the log. Only the JDK's HttpServer and Gson.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** Every field of the app's UserInfoEntity; a new user gets all of them. */
	private static final String[] USER_FIELDS = {"invited_money", "rest_money", "be_invited_money", "all_money",
			"money", "hobby_id", "grade", "invite_code", "user_ip", "user_mobile", "user_age", "user_sex",
			"user_city", "head", "alipay_num", "alipay_name", "bank", "bank_card", "bank_name", "user_name",
			"trade", "company", "life", "check_status", "photo"};
	/** The profile fields e_point_modifyinfomation may change. */
	private static final String[] PROFILE_FIELDS = {"user_name", "user_mobile", "user_sex", "user_age",
			"user_city", "trade", "company", "hobby_id", "life"};
	private static final String[] GIFT_LIST_FIELDS = {"id", "type", "gift_name", "start_time", "price",
			"gift_info", "gift_image_small", "gift_image_big", "iphone_number"};
	private static final String[] RECORD_FIELDS = {"id", "type", "start_time", "end_time", "gift_name",
			"gift_image_small", "password", "number", "handling_time", "recharge_time", "phone_num", "status",
			"reason", "price", "gift_id"};
	private static final String[] APPLY_FIELDS = {"id", "money", "create_time", "reason", "solve_status",
			"solve_time"};
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"");
	private static final BigDecimal MIN_WITHDRAWAL = new BigDecimal("50");
	/** The messages the app's StateUtil shows for each failure status. */
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();

	static {
		String[] m = {"100", "手机号格式不正确", "101", "该手机号已被使用", "103", "验证码输入错误", "104", "密码格式不正确",
				"105", "请重新获取验证码", "107", "注册失败", "108", "用户名格式不正确", "109", "该用户名已被使用",
				"111", "设置用户信息失败", "117", "该用户不存在", "118", "密码输入错误", "120", "该手机号未注册",
				"124", "手机号修改失败", "126", "旧密码输入错误", "127", "新密码格式错误", "200", "暂时没有可开放的任务",
				"300", "提现金额须大于等于50", "301", "您有未处理的提现申请", "302", "用户可提现金额不足", "303", "用户提现申请提交失败",
				"304", "银行卡号格式不正确", "305", "银行卡户名长度错误", "306", "银行卡绑定失败", "307", "修改银行卡绑定失败"};
		for (int i = 0; i < m.length; i += 2) {
			MESSAGES.put(m[i], m[i + 1]);
		}
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File seedFile;
	private final Random random = new Random();
	/** SMS codes that can still be used, by mobile number. */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** The last SMS code sent to each number, used up or not. */
	private final Map<String, String> sent = new HashMap<String, String>();
	private JsonObject data;

	private StubServer(HttpServer server, File seedFile) throws IOException {
		this.server = server;
		this.seedFile = seedFile;
		this.data = loadSeed();
	}

	// ---------------------------------------------------------------- public API

	public static StubServer start(int port) throws IOException {
		File seed = new File(System.getProperty("tuimeng.seed", "stubs/server/seed.json"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer stub = new StubServer(http, seed);
		http.createContext("/", stub::handle);
		http.setExecutor(stub.pool);
		http.start();
		return stub;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public synchronized void reset() {
		try {
			data = loadSeed();
		} catch (IOException e) {
			throw new IllegalStateException("cannot reload " + seedFile, e);
		}
		codes.clear();
		sent.clear();
	}

	public synchronized String lastCode(String mobile) {
		return sent.get(mobile);
	}

	public synchronized JsonObject data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server at " + stub.url());
	}

	private JsonObject loadSeed() throws IOException {
		try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String ip = ex.getRemoteAddress().getAddress().getHostAddress().replaceFirst("%.*", "");
		File img = new File(seedFile.getAbsoluteFile().getParentFile(), "img/" + path.replaceFirst("^/img/", ""));
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			if (path.equals("/apinew.php") || path.startsWith("/apinew.php/")) {
				// The action is picked by m and a, or by the path: /apinew.php/<m>/<a>.
				Map<String, String> p = params(ex);
				String[] parts = path.split("/");
				JsonObject answer = parts.length >= 4 ? api(parts[2], parts[3], p, ip) : api(s(p, "m"), s(p, "a"), p, ip);
				sendJson(ex, answer == null ? 404 : 200, answer == null ? fail("200", "没有这个接口") : answer);
			} else if (path.equals("/Apinew/include/index_list.txt")) {
				sendJson(ex, 200, indexList());
			} else if (path.equals("/service/getIpInfo2.php")) {
				sendJson(ex, 200, put(obj("code", "0"), "data", obj("ip", ip, "city", city(ip))));
			} else if (path.matches("/img/[A-Za-z0-9_-]+\\.png") && img.isFile()) {
				send(ex, 200, "image/png", Files.readAllBytes(img.toPath()));
			} else if (path.startsWith("/page/") && page(URLDecoder.decode(path, "UTF-8")) != null) {
				String html = page(URLDecoder.decode(path, "UTF-8"));
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
		// JsonElement.toString keeps nulls (friend_list, task_list) and writes Chinese text as it is.
		send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** Query parameters merged with the body's (multipart/form-data or urlencoded); the body wins. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseQuery(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(
				String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (type.startsWith("multipart/form-data") && boundary.find()) {
			// Each part: headers with Content-Disposition: form-data; name="...", a blank line, the UTF-8
			// value. ISO-8859-1 maps bytes one to one, so each value can be turned back into UTF-8 text.
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
				int headEnd = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
				if (name.find()) {
					String value = part.substring(headEnd + 4).replaceFirst("\r\n$", "");
					p.put(utf8(name.group(1)), utf8(value));
				}
			}
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parseQuery(String raw, Map<String, String> p) throws IOException {
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- actions

	/** The answer of action m/a, or null for an action this server doesn't know. */
	private JsonObject api(String m, String a, Map<String, String> p, String ip) {
		switch (m + "/" + a) {
			case "Ad/e_point_getAd": return ad();
			case "Gift/e_point_column": return ok("column", data.getAsJsonArray("columns").deepCopy());
			case "Gift/e_point_index": return banners(s(p, "type"));
			case "Gift/e_point_tasklist_offline": return taskList(p);
			case "User/e_point_userinfo": return userInfo(s(p, "user_id"));
			case "User/e_point_login": return login(p, ip);
			case "User/e_point_getcode": return getCode(s(p, "user_mobile").trim(), false);
			case "User/e_point_forgetcode": return getCode(s(p, "user_mobile").trim(), true);
			case "User/e_point_register": return register(p);
			case "User/e_point_forgetpwd": return forgetPwd(p);
			case "Gift/e_point_modifypassworld": return changePwd(p);
			case "User/e_point_logout": return logout(s(p, "user_id"));
			case "Gift/e_point_rankinglist": return ranking(s(p, "user_id"));
			case "User/e_point_usertask": return userTasks(s(p, "user_id"), s(p, "task_status"));
			case "Task/e_point_title": return taskTitle(s(p, "task_id"));
			case "Task/e_point_share": return share(p);
			case "Gift/e_point_invitation": return invitation(s(p, "user_id"));
			case "Gift/e_point_applylist": return applyList(s(p, "user_id"));
			case "Gift/e_point_applyintroduction": return applyIntroduction();
			case "Apply/e_point_bindAccount": return bindAccount(p);
			case "Apply/e_point_sub": return withdraw(p);
			case "Gift/e_point_giftlist": return giftList(number(s(p, "page"), 1));
			case "Gift/e_point_giftdetail": return giftDetail(s(p, "gift_id"));
			case "Gift/e_point_getgift": return exchangeGift(p);
			case "Gift/e_point_giftrecordlist": return giftRecords(s(p, "user_id"), number(s(p, "page"), 1));
			case "Gift/e_point_hobbytitles": return hobbies();
			case "Gift/e_point_modifyinfomation": return modifyInfo(p);
			default: return null;
		}
	}

	private JsonObject ad() {
		JsonElement ad = data.get("ad");
		if (ad == null || !ad.isJsonObject()) return fail("0", "暂无广告");
		JsonObject r = ok();
		r.addProperty("ad_url", abs(str(ad.getAsJsonObject(), "ad_url")));
		r.addProperty("link", abs(str(ad.getAsJsonObject(), "link")));
		r.addProperty("dateline", ad.getAsJsonObject().get("dateline").getAsInt());
		return r;
	}

	private JsonObject banners(String type) {
		JsonElement list = data.getAsJsonObject("banners").get(type);
		if (list == null || !list.isJsonArray()) return fail("200", "没有该类型的轮播图");
		JsonArray out = new JsonArray();
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			b.addProperty("focus_img", abs(str(b, "focus_img")));
			b.addProperty("link", abs(str(b, "link")));
			out.add(b);
		}
		return ok("Focus_img", out);
	}

	/** A page of a column's tasks: type 1 the first, type 2 the one after the task task_endid. */
	private JsonObject taskList(Map<String, String> p) {
		List<JsonObject> tasks = columnTasks(s(p, "column_id"));
		String endId = opt(p, "task_endid");
		int from = 0;
		if ("2".equals(s(p, "type")) && endId != null) {
			from = tasks.size();
			for (int i = 0; i < tasks.size(); i++) {
				if (endId.equals(str(tasks.get(i), "encrypt_id"))) {
					from = i + 1;
				}
			}
		}
		JsonArray page = new JsonArray();
		for (int i = from; i < tasks.size() && i < from + number(s(p, "page"), 20); i++) {
			page.add(taskJson(tasks.get(i)));
		}
		if (page.size() == 0) return put(fail("200"), "task_list", JsonNull.INSTANCE);
		return ok("task_list", page);
	}

	/** The home column's tasks (the first column named 首页), in seed order. */
	private JsonArray indexList() {
		JsonArray columns = data.getAsJsonArray("columns");
		JsonObject home = find(columns, "column_name", "首页");
		if (home == null && columns.size() > 0) {
			home = columns.get(0).getAsJsonObject();
		}
		JsonArray out = new JsonArray();
		for (JsonObject t : columnTasks(home == null ? "" : str(home, "id"))) {
			out.add(taskJson(t));
		}
		return out;
	}

	private JsonObject userInfo(String id) {
		JsonObject u = user(id);
		if (u == null) return put(fail("117"), "user_info", new JsonObject());
		return ok("user_info", u.getAsJsonObject("info").deepCopy());
	}

	private JsonObject login(Map<String, String> p, String ip) {
		String name = s(p, "user").trim();
		JsonObject u = byInfo("user_mobile", name);
		if (u == null) {
			u = byInfo("user_name", name);
		}
		if (u == null) return fail("117");
		if (!str(u, "password").equals(s(p, "user_pwd"))) return fail("118");
		u.addProperty("logged_in", true);
		u.addProperty("device_token", s(p, "deviceToken"));
		u.getAsJsonObject("info").addProperty("user_ip", ip);
		String mobile = info(u, "user_mobile");
		String area = mobile.length() >= 3 ? str(data.getAsJsonObject("phone_areas"), mobile.substring(0, 3)) : "";
		JsonObject r = ok();
		r.addProperty("user_id", str(u, "id"));
		r.addProperty("mobile_area", area);
		r.addProperty("ip_area", city(ip));
		return r;
	}

	/** A registration code (forgot = false) or a forgotten-password code (forgot = true). */
	private JsonObject getCode(String mobile, boolean forgot) {
		boolean registered = byInfo("user_mobile", mobile) != null;
		if (forgot && !registered) return fail("120");
		if (!forgot && !MOBILE.matcher(mobile).matches()) return fail("100");
		if (!forgot && registered) return fail("101");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		sent.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return ok();
	}

	/** Null when code is the one sent to mobile, else the failure answer (105 none sent, 103 wrong). */
	private JsonObject checkCode(String mobile, String code) {
		String expected = codes.get(mobile);
		if (expected == null) return fail("105");
		return expected.equals(code.trim()) ? null : fail("103");
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = s(p, "user_mobile").trim();
		String pwd = s(p, "user_pwd");
		String name = s(p, "user_name").trim();
		String invite = s(p, "invite_code").trim();
		if (!MOBILE.matcher(mobile).matches()) return fail("100");
		if (byInfo("user_mobile", mobile) != null) return fail("101");
		JsonObject wrong = checkCode(mobile, s(p, "user_code"));
		if (wrong != null) return wrong;
		if (pwd.length() < 6 || pwd.length() > 16) return fail("104");
		if (name.isEmpty() || name.length() > 16) return fail("108");
		if (byInfo("user_name", name) != null) return fail("109");
		JsonObject inviter = null;
		for (JsonObject u : users()) {
			if (!invite.isEmpty() && info(u, "invite_code").equalsIgnoreCase(invite)) {
				inviter = u;
			}
		}
		if (!invite.isEmpty() && inviter == null) return fail("107", "邀请码不存在");
		int id = 1000;
		for (JsonObject u : users()) {
			id = Math.max(id, number(str(u, "id"), 0));
		}
		String uid = String.valueOf(id + 1);
		JsonObject info = new JsonObject();
		for (String f : USER_FIELDS) {
			info.addProperty(f, f.endsWith("money") ? "0.00" : "");
		}
		info.addProperty("grade", "1");
		info.addProperty("invite_code", "TM" + uid);
		info.addProperty("user_mobile", mobile);
		info.addProperty("user_name", name);
		String rebate = str(data, "invite_rebate");
		JsonObject u = obj("id", uid, "password", pwd, "register_time", now(),
				"invited_by", inviter == null ? "" : str(inviter, "id"), "rebate", inviter == null ? "" : rebate);
		u.addProperty("logged_in", false);
		u.add("info", info);
		for (String list : new String[] {"shares", "withdrawals", "gift_records"}) {
			u.add(list, new JsonArray());
		}
		data.getAsJsonArray("users").add(u);
		codes.remove(mobile);
		if (inviter != null) {
			for (String f : new String[] {"invited_money", "rest_money", "all_money"}) {
				addMoney(inviter, f, money(rebate));
			}
		}
		return obj("status", "1", "user_id", uid);
	}

	private JsonObject forgetPwd(Map<String, String> p) {
		String mobile = s(p, "user_mobile").trim();
		String pwd = s(p, "user_pwd");
		JsonObject u = byInfo("user_mobile", mobile);
		if (u == null) return fail("120");
		JsonObject wrong = checkCode(mobile, s(p, "user_code"));
		if (wrong != null) return wrong;
		if (pwd.length() < 6 || pwd.length() > 16) return fail("104");
		u.addProperty("password", pwd);
		codes.remove(mobile);
		return ok();
	}

	private JsonObject changePwd(Map<String, String> p) {
		JsonObject u = user(s(p, "user_id"));
		String pwd = s(p, "new_pwd");
		if (u == null) return fail("117");
		if (!str(u, "password").equals(s(p, "old_pwd"))) return fail("126");
		if (pwd.length() < 6 || pwd.length() > 16) return fail("127");
		u.addProperty("password", pwd);
		return ok();
	}

	private JsonObject logout(String id) {
		JsonObject u = user(id);
		if (u == null) return fail("117");
		u.addProperty("logged_in", false);
		return ok();
	}

	/** All users by all_money, highest first; the caller's place and income ("" for an unknown id). */
	private JsonObject ranking(String id) {
		List<JsonObject> all = users();
		Collections.sort(all, (a, b) -> money(info(b, "all_money")).compareTo(money(info(a, "all_money"))));
		JsonArray list = new JsonArray();
		JsonObject r = obj("status", "1", "user_ranking", "", "all_money", "");
		for (int i = 0; i < all.size(); i++) {
			JsonObject u = all.get(i);
			list.add(obj("user_name", info(u, "user_name"), "all_money", info(u, "all_money"),
					"user_mobile", info(u, "user_mobile"), "num", String.valueOf(i + 1)));
			if (str(u, "id").equals(id)) {
				r.addProperty("user_ranking", String.valueOf(i + 1));
				r.addProperty("all_money", info(u, "all_money"));
			}
		}
		return put(r, "ranking", list);
	}

	/** The tasks the user has shared whose task_status is the one asked for. */
	private JsonObject userTasks(String id, String status) {
		JsonObject u = user(id);
		if (u == null) return fail("117");
		JsonArray list = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("shares")) {
			JsonObject sh = e.getAsJsonObject();
			JsonObject t = task(str(sh, "task_id"));
			if (t != null && str(t, "task_status").equals(status)) {
				list.add(obj("tid", str(t, "encrypt_id"), "task_name", str(t, "task_name"), "click_num",
						str(sh, "click_num"), "task_price", str(t, "task_price"), "get_points", str(sh, "get_points")));
			}
		}
		return ok("task", list);
	}

	private JsonObject taskTitle(String id) {
		JsonObject t = task(id);
		if (t == null) return fail("200", "该任务不存在");
		JsonObject task = obj("task_img", abs(str(t, "task_img")), "content", str(t, "description"),
				"task_id", str(t, "encrypt_id"), "task_status", str(t, "task_status"), "url", taskPage(t),
				"spread_type", str(t, "spread_type"));
		JsonArray titles = new JsonArray();
		JsonArray names = t.getAsJsonArray("titles");
		for (int i = 0; i < names.size(); i++) {
			titles.add(obj("id", String.valueOf(i + 1), "name", names.get(i).getAsString()));
		}
		return put(ok("task", task), "title_list", titles);
	}

	/** Records a share: the task joins the user's shares (no clicks yet) if it wasn't there. */
	private JsonObject share(Map<String, String> p) {
		JsonObject u = user(s(p, "user_id"));
		JsonObject t = task(s(p, "task_id"));
		if (u == null) return fail("117");
		if (t == null) return fail("200", "该任务不存在");
		JsonObject found = find(u.getAsJsonArray("shares"), "task_id", str(t, "encrypt_id"));
		if (found == null) {
			found = obj("task_id", str(t, "encrypt_id"), "click_num", "0", "get_points", "0.00");
			u.getAsJsonArray("shares").add(found);
		}
		found.addProperty("last_share_type", s(p, "share_type"));
		found.addProperty("last_share_time", now());
		return ok();
	}

	private JsonObject invitation(String id) {
		JsonObject u = user(id);
		if (u == null) return fail("117");
		BigDecimal total = BigDecimal.ZERO;
		JsonArray friends = new JsonArray();
		for (JsonObject f : users()) {
			if (str(u, "id").equals(str(f, "invited_by"))) {
				total = total.add(money(str(f, "rebate")));
				friends.add(obj("new_name", info(f, "user_name"), "new_phone", info(f, "user_mobile"),
						"invitation_num", str(f, "rebate"), "startdata", str(f, "register_time")));
			}
		}
		JsonObject r = obj("status", "1", "total_rebate", format(total), "total_per", String.valueOf(friends.size()));
		// The app shows its no-invites message only when friend_list is a real null.
		return put(r, "friend_list", friends.size() == 0 ? JsonNull.INSTANCE : friends);
	}

	private JsonObject applyList(String id) {
		JsonObject u = user(id);
		if (u == null) return fail("117");
		return ok("apply_list", newestFirst(u.getAsJsonArray("withdrawals"), APPLY_FIELDS, 1, Integer.MAX_VALUE));
	}

	private JsonObject applyIntroduction() {
		JsonArray content = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("apply_intro")) {
			content.add(obj("apply_content", e.getAsString()));
		}
		return ok("content", content);
	}

	/** Binds a bank card (type 0) or an Alipay account (type 1). */
	private JsonObject bindAccount(Map<String, String> p) {
		JsonObject u = user(s(p, "user_id"));
		if (u == null) return fail("117");
		JsonObject info = u.getAsJsonObject("info");
		if ("0".equals(s(p, "type"))) {
			String card = s(p, "bank_card").replace(" ", "");
			String holder = s(p, "bank_name").trim();
			String bank = s(p, "bank").trim();
			if (!card.matches("\\d{12,19}")) return fail("304");
			if (holder.length() < 2 || holder.length() > 20) return fail("305");
			if (bank.isEmpty()) return fail("306");
			info.addProperty("bank", bank);
			info.addProperty("bank_card", card);
			info.addProperty("bank_name", holder);
		} else if ("1".equals(s(p, "type"))) {
			String num = s(p, "alipay_num").trim();
			if (num.isEmpty()) return fail(info(u, "alipay_num").isEmpty() ? "306" : "307");
			info.addProperty("alipay_num", num);
			info.addProperty("alipay_name", s(p, "alipay_name").trim());
		} else {
			return fail("306");
		}
		return ok();
	}

	/** A withdrawal to the bank card (type 1) or Alipay (type 2): at least 50, one pending at a time. */
	private JsonObject withdraw(Map<String, String> p) {
		JsonObject u = user(s(p, "user_id"));
		if (u == null) return fail("117");
		BigDecimal amount;
		try {
			amount = new BigDecimal(s(p, "money").trim());
		} catch (NumberFormatException e) {
			return fail("300");
		}
		if (amount.compareTo(MIN_WITHDRAWAL) < 0) return fail("300");
		JsonArray list = u.getAsJsonArray("withdrawals");
		if (find(list, "solve_status", "0") != null) return fail("301");
		if (money(info(u, "rest_money")).compareTo(amount) < 0) return fail("302");
		String type = s(p, "type");
		boolean bound = "1".equals(type) ? !info(u, "bank_card").isEmpty()
				: "2".equals(type) && !info(u, "alipay_num").isEmpty();
		if (!bound) return fail("303", "请先绑定" + ("2".equals(type) ? "支付宝" : "银行卡"));
		addMoney(u, "rest_money", amount.negate());
		list.add(obj("id", nextId("withdrawals"), "money", format(amount), "create_time", now(), "reason", "",
				"solve_status", "0", "solve_time", "", "account_type", type));
		return ok();
	}

	private JsonObject giftList(int page) {
		JsonArray gifts = data.getAsJsonArray("gifts");
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * 10; i < gifts.size() && i < page * 10; i++) {
			list.add(pick(gifts.get(i).getAsJsonObject(), GIFT_LIST_FIELDS));
		}
		return ok("list", list);
	}

	private JsonObject giftDetail(String id) {
		JsonObject g = gift(id);
		if (g == null) return fail("200", "该礼品不存在");
		JsonObject detail = pick(g, GIFT_LIST_FIELDS);
		detail.addProperty("end_time", str(g, "end_time"));
		detail.addProperty("shengyu_num", String.valueOf(g.get("stock").getAsInt()));
		return ok("detail", detail);
	}

	/** Exchanges a gift: checks stock and balance, lowers both and adds a pending record. */
	private JsonObject exchangeGift(Map<String, String> p) {
		JsonObject u = user(s(p, "user_id"));
		JsonObject g = gift(s(p, "gift_id"));
		if (u == null) return fail("117");
		if (g == null) return fail("200", "该礼品不存在");
		int stock = g.get("stock").getAsInt();
		if (stock <= 0) return fail("303", "礼品已兑完");
		BigDecimal price = money(str(g, "price"));
		if (money(info(u, "rest_money")).compareTo(price) < 0) return fail("302", "余额不足，无法兑换");
		addMoney(u, "rest_money", price.negate());
		g.addProperty("stock", stock - 1);
		JsonObject rec = obj("id", nextId("gift_records"), "password", "", "number", "", "handling_time", "",
				"recharge_time", "", "reason", "", "phone_num", s(p, "phone_num"), "status", "1",
				"gift_id", str(g, "id"), "create_time", now());
		for (String f : new String[] {"type", "start_time", "end_time", "gift_name", "gift_image_small", "price"}) {
			rec.addProperty(f, str(g, f));
		}
		u.getAsJsonArray("gift_records").add(rec);
		return ok();
	}

	private JsonObject giftRecords(String id, int page) {
		JsonObject u = user(id);
		if (u == null) return fail("117");
		JsonArray records = newestFirst(u.getAsJsonArray("gift_records"), RECORD_FIELDS, page, 20);
		for (JsonElement e : records) {
			// An unset number or password is left out: the app tells a phone recharge by a null number.
			for (String f : new String[] {"number", "password"}) {
				if (str(e.getAsJsonObject(), f).isEmpty()) {
					e.getAsJsonObject().remove(f);
				}
			}
		}
		return ok("record", records);
	}

	private JsonObject hobbies() {
		JsonArray list = new JsonArray();
		JsonArray names = data.getAsJsonArray("interests");
		for (int i = 0; i < names.size(); i++) {
			list.add(obj("id", String.valueOf(i + 1), "content", names.get(i).getAsString()));
		}
		return ok("list", list);
	}

	/** Stores the profile fields given (absent or "null" ones are left as they are). */
	private JsonObject modifyInfo(Map<String, String> p) {
		JsonObject u = user(s(p, "user_id"));
		if (u == null) return fail("111");
		String name = opt(p, "user_name");
		if (name != null) {
			JsonObject other = byInfo("user_name", name.trim());
			if (name.trim().isEmpty() || name.trim().length() > 16) return fail("108");
			if (other != null && other != u) return fail("109");
		}
		// The mobile is the login name, so a malformed or taken one is refused; an empty one is ignored.
		String mobile = s(p, "user_mobile").trim();
		if (!mobile.isEmpty()) {
			JsonObject other = byInfo("user_mobile", mobile);
			if (!MOBILE.matcher(mobile).matches() || (other != null && other != u)) return fail("124");
		}
		for (String f : PROFILE_FIELDS) {
			if (opt(p, f) != null && !(f.equals("user_mobile") && mobile.isEmpty())) {
				u.getAsJsonObject("info").addProperty(f, opt(p, f).trim());
			}
		}
		return ok();
	}

	// ---------------------------------------------------------------- pages

	/** The HTML of a page the data names, or null when there is none. */
	private String page(String path) {
		if (path.equals("/page/ad")) return html("本期精选活动", "本平台本期精选活动：转发任务赚零花，邀请好友得返利。");
		if (path.startsWith("/page/task/") && task(path.substring(11)) != null) {
			JsonObject t = task(path.substring(11));
			return html(str(t, "task_name"), str(t, "description") + " 地区：" + str(t, "area") + "；每次点击 ￥"
					+ str(t, "task_price") + "（高价 ￥" + str(t, "gao_click_price") + "）"
					+ ("1".equals(str(t, "task_status")) ? "" : "；任务已结束"));
		}
		if (path.startsWith("/page/focus/")) {
			for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("banners").entrySet()) {
				JsonObject b = find(type.getValue().getAsJsonArray(), "id", path.substring(12));
				if (b != null) return html(str(b, "title"), "活动详情：" + str(b, "title"));
			}
		}
		return null;
	}

	private static String html(String title, String text) {
		String t = escape(title);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head>"
				+ "<body><h1>" + t + "</h1><p>" + escape(text) + "</p></body></html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- state helpers

	private List<JsonObject> users() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("users")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The first object in the array whose field equals value (never matches an empty value). */
	private static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement e : array) {
			if (!value.isEmpty() && str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject user(String id) {
		return find(data.getAsJsonArray("users"), "id", id);
	}

	/** The user whose profile field equals value. */
	private JsonObject byInfo(String field, String value) {
		for (JsonObject u : users()) {
			if (!value.isEmpty() && info(u, field).equals(value)) return u;
		}
		return null;
	}

	private JsonObject task(String id) {
		return find(data.getAsJsonArray("tasks"), "encrypt_id", id);
	}

	private JsonObject gift(String id) {
		return find(data.getAsJsonArray("gifts"), "id", id);
	}

	private List<JsonObject> columnTasks(String columnId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("tasks")) {
			if (str(e.getAsJsonObject(), "column_id").equals(columnId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** A task as the lists give it: every field a string, the page and image as absolute URLs. */
	private JsonObject taskJson(JsonObject t) {
		JsonObject column = find(data.getAsJsonArray("columns"), "id", str(t, "column_id"));
		return obj("encrypt_id", str(t, "encrypt_id"), "task_name", str(t, "task_name"),
				"task_status", str(t, "task_status"), "column_name", column == null ? "" : str(column, "column_name"),
				"create_time", str(t, "create_time"), "gao_click_price", str(t, "gao_click_price"),
				"task_price", str(t, "task_price"), "task_img", abs(str(t, "task_img")),
				"total_task", str(t, "total_task"), "area", str(t, "area"), "content", taskPage(t));
	}

	private String taskPage(JsonObject t) {
		return url() + "/page/task/" + str(t, "encrypt_id");
	}

	/** The city of an address from the seed's ip table, "" when it isn't there. */
	private String city(String ip) {
		return str(data.getAsJsonObject("ip_cities"), ip);
	}

	/** A page (1-based) of the list, last added first, with only the given fields. */
	private JsonArray newestFirst(JsonArray list, String[] fields, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = list.size() - 1 - (page - 1) * size; i >= 0 && out.size() < size; i--) {
			out.add(pick(list.get(i).getAsJsonObject(), fields));
		}
		return out;
	}

	/** The next id of a per-user list, counted over all users. */
	private String nextId(String listName) {
		int max = 0;
		for (JsonObject u : users()) {
			for (JsonElement e : u.getAsJsonArray(listName)) {
				max = Math.max(max, number(str(e.getAsJsonObject(), "id"), 0));
			}
		}
		return String.valueOf(max + 1);
	}

	/** A copy with only the given fields, as strings; image paths made absolute. */
	private JsonObject pick(JsonObject o, String[] fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			out.addProperty(f, f.startsWith("gift_image") ? abs(str(o, f)) : str(o, f));
		}
		return out;
	}

	private void addMoney(JsonObject user, String field, BigDecimal delta) {
		user.getAsJsonObject("info").addProperty(field, format(money(info(user, field)).add(delta)));
	}

	private String abs(String path) {
		return path.startsWith("/") ? url() + path : path;
	}

	// ---------------------------------------------------------------- small helpers

	/** A JSON object of string members: key, value, key, value, … */
	private static JsonObject obj(String... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			o.addProperty(pairs[i], pairs[i + 1]);
		}
		return o;
	}

	private static JsonObject put(JsonObject o, String key, JsonElement value) {
		o.add(key, value);
		return o;
	}

	private static JsonObject ok() {
		return obj("status", "1");
	}

	private static JsonObject ok(String key, JsonElement value) {
		return put(ok(), key, value);
	}

	private static JsonObject fail(String status) {
		String message = MESSAGES.get(status);
		return fail(status, message == null ? "操作失败" : message);
	}

	private static JsonObject fail(String status, String errorinfo) {
		return obj("status", status, "errorinfo", errorinfo);
	}

	/** A parameter, or null when it is absent or the text "null" (how the app sends a missing one). */
	private static String opt(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null || "null".equals(v) ? null : v;
	}

	/** A parameter, "" when absent or "null". */
	private static String s(Map<String, String> p, String name) {
		String v = opt(p, name);
		return v == null ? "" : v;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String info(JsonObject user, String field) {
		return str(user.getAsJsonObject("info"), field);
	}

	/** A positive whole number, or fallback. */
	private static int number(String s, int fallback) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : fallback;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String format(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
