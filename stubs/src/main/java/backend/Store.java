/*
 * Replacement for the app's backend: the in-memory data of the replacement server. It starts from
 * the operator's seed (seed.json: companies, products and rules, agents, banners, news, labels,
 * social-insurance rates, data packages) and keeps everything the app's calls store.
 */
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class Store {

	/** Prefix of every user id; the app strips two characters to get the chat name. */
	static final String ID_PREFIX = "p1";
	static final String AGENT = "1";
	static final long TOKEN_LIFE_MS = 30L * 24 * 3600 * 1000;

	final Map<String, Object> seed;

	final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
	final Map<String, Long> tokenTime = new HashMap<String, Long>();
	final Map<String, String> smsCodes = new HashMap<String, String>(); // mobile -> code
	final Map<String, String> mails = new HashMap<String, String>(); // e-mail -> last mail sent
	final Map<String, Map<String, Object>> companies = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, Map<String, Object>> news = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, String> newsLabels = new LinkedHashMap<String, String>(); // id -> name
	final List<Map<String, Object>> newsComments = new ArrayList<Map<String, Object>>();
	final Set<String> newsVotes = new HashSet<String>();
	final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
	final Set<String> praises = new HashSet<String>();
	final Set<String> stars = new HashSet<String>();
	final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> topicComments = new ArrayList<Map<String, Object>>();
	final Set<String> commentLikes = new HashSet<String>();
	final List<Map<String, Object>> dialogs = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> chatMessages = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> persons = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	final Map<String, Map<String, Object>> charges = new LinkedHashMap<String, Map<String, Object>>();
	final List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
	final Map<String, Set<String>> myProducts = new HashMap<String, Set<String>>(); // agent -> products
	final List<Map<String, Object>> submittedProducts = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> recommends = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> ledger = new ArrayList<Map<String, Object>>();
	final Map<String, Map<String, Object>> relations = new HashMap<String, Map<String, Object>>();
	final List<Map<String, Object>> receiveRecords = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> juheOrders = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
	final Map<String, Req.Part> files = new HashMap<String, Req.Part>(); // path under /insu-web/
	final Map<String, Integer> counters = new HashMap<String, Integer>();

	Store() {
		seed = loadSeed();
		for (Object o : list(seed, "companies")) {
			Map<String, Object> c = (Map<String, Object>) o;
			companies.put(str(c, "id"), c);
		}
		for (Object o : list(seed, "products")) {
			Map<String, Object> p = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			products.put(str(p, "id"), p);
			image("upload/product/" + str(p, "id") + ".png");
		}
		for (Object o : list(seed, "news_labels")) {
			Map<String, Object> l = (Map<String, Object>) o;
			newsLabels.put(str(l, "id"), str(l, "name"));
		}
		long now = System.currentTimeMillis();
		for (Object o : list(seed, "news")) {
			Map<String, Object> n = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			n.put("publish_time", now - num(n, "hours_ago").longValue() * 3600 * 1000);
			n.put("likes_number", 0L);
			n.put("cais_number", 0L);
			n.put("comments_number", 0L);
			news.put(str(n, "id"), n);
			image("news/img/" + str(n, "id") + ".png");
		}
		for (Object o : list(seed, "agents")) {
			Map<String, Object> a = (Map<String, Object>) o;
			Map<String, Object> u = newUser(AGENT, str(a, "mobile"), str(a, "pwd_md5"));
			for (String k : new String[] { "i_name", "nick_name", "comp_id", "com_name_detail", "itype", "ranges",
					"city", "addr", "addr_wd", "addr_jd", "signature", "brief", "cert_num", "cert_end_date",
					"zhanye_num", "zhanye_end_date", "sex", "age" }) {
				if (a.containsKey(k)) { // the app reads the end dates (yyyy-MM-dd in the seed) as epoch ms
					u.put(k, k.endsWith("_end_date") ? String.valueOf(java.sql.Date.valueOf(str(a, k)).getTime()) : a.get(k));
				}
			}
			u.put("mobile", str(a, "mobile"));
			u.put("is_auth", 1L);
			u.put("c_date", String.valueOf(now - num(a, "joined_days_ago").longValue() * 24 * 3600 * 1000));
			u.put("head_img", image("upload/head/" + u.get("id") + ".png"));
			Set<String> mine = new HashSet<String>();
			for (Object p : list(a, "products")) {
				mine.add(String.valueOf(p));
			}
			myProducts.put(str(u, "id"), mine);
			if (str(a, "recommend_city").length() > 0) {
				Map<String, Object> r = Json.obj("id", next("recommend"), "manager_id", u.get("id"), "city",
						str(a, "recommend_city"), "start_time", day(-30), "end_time", day(335), "createtime",
						day(-31), "recommend_period", "12", "recommend_status", "2", "status_remark", "审核通过");
				recommends.add(r);
			}
		}
		image("img/ntx.jpg");
		for (Object o : list(seed, "pictures")) {
			image((String) o);
		}
		for (Object o : list(seed, "banners")) {
			image(str((Map<String, Object>) o, "publicity_img"));
		}
		for (Object o : list(seed, "apps")) {
			image(str((Map<String, Object>) o, "app_icon"));
		}
		for (Object o : list(seed, "social")) {
			for (Object p : list((Map<String, Object>) o, "proxies")) {
				image(str((Map<String, Object>) p, "company_logo"));
			}
		}
	}

	private static Map<String, Object> loadSeed() {
		try {
			InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
			if (in == null) {
				File f = new File("stubs/src/main/resources/backend/seed.json");
				in = new FileInputStream(f);
			}
			try {
				return Json.parseObject(new String(Req.readAll(in), Req.UTF8));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json of the replacement server cannot be read", e);
		}
	}

	// ---------------------------------------------------------------- users and tokens

	Map<String, Object> newUser(String type, String account, String pwd) {
		String id = ID_PREFIX + (10000 + nextInt("user"));
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", id);
		u.put("account", account);
		u.put("pwd", pwd);
		u.put("user_type", type);
		u.put("nick_name", "");
		u.put("i_name", "");
		u.put("head_img", "/img/ntx.jpg");
		u.put("email", "");
		u.put("mobile", "");
		u.put("id_card", "");
		u.put("is_auth", 0L);
		u.put("comp_id", "");
		u.put("com_name_detail", "");
		u.put("signature", "");
		u.put("brief", "");
		u.put("addr", "");
		u.put("addr_jd", "");
		u.put("addr_wd", "");
		u.put("city", "");
		u.put("ranges", "");
		u.put("itype", "");
		u.put("praise", 0L);
		u.put("prof_sum", 0.0);
		u.put("service_sum", 0.0);
		u.put("star_count", 0L);
		u.put("cert_num", "");
		u.put("cert_end_date", "");
		u.put("zhanye_num", "");
		u.put("zhanye_end_date", "");
		u.put("age", 0L);
		u.put("birthday", "");
		u.put("sex", 0L);
		u.put("status", 1L);
		u.put("c_date", String.valueOf(System.currentTimeMillis()));
		u.put("score", 0L);
		u.put("coin", 0L);
		users.put(id, u);
		return u;
	}

	Map<String, Object> userByAccount(String account) {
		for (Map<String, Object> u : users.values()) {
			if (account.equals(u.get("account")) || (account.length() > 0 && account.equals(u.get("mobile")))) {
				return u;
			}
		}
		return null;
	}

	String issueToken(Map<String, Object> u) {
		// One live token per user: a new login ends the earlier session.
		String old = (String) u.get("token");
		if (old != null) {
			tokens.remove(old);
			tokenTime.remove(old);
		}
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, str(u, "id"));
		tokenTime.put(t, System.currentTimeMillis());
		u.put("token", t);
		return t;
	}

	/** The user a token names, or null when it is unknown or expired. */
	Map<String, Object> userByToken(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		String id = tokens.get(token);
		Long t = tokenTime.get(token);
		if (id == null || t == null || System.currentTimeMillis() - t > TOKEN_LIFE_MS) {
			return null;
		}
		return users.get(id);
	}

	void dropToken(Map<String, Object> u) {
		String t = (String) u.remove("token");
		if (t != null) {
			tokens.remove(t);
			tokenTime.remove(t);
		}
	}

	/** The person fields the app's parsers read (JSONParamUtil, gson InsurancePerson). */
	Map<String, Object> person(Map<String, Object> u, boolean withToken) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "account", "user_type", "nick_name", "i_name", "head_img", "email",
				"mobile", "id_card", "is_auth", "comp_id", "com_name_detail", "signature", "brief", "addr", "addr_jd",
				"addr_wd", "ranges", "itype", "praise", "cert_num", "cert_end_date", "zhanye_num", "zhanye_end_date",
				"age", "birthday", "sex", "status", "c_date" }) {
			p.put(k, u.get(k));
		}
		p.put("nickname", u.get("nick_name"));
		Map<String, Object> c = companies.get(str(u, "comp_id"));
		p.put("com_name", c == null ? "" : str(c, "sp_comp_name"));
		if (str(u, "com_name_detail").length() == 0 && c != null) {
			p.put("com_name_detail", str(c, "comp_name"));
		}
		String prof = starText(u, "prof_sum");
		String serv = starText(u, "service_sum");
		p.put("prof_star", prof);
		p.put("prof_star_v3", prof);
		p.put("service_star", serv);
		p.put("service_star_v3", serv);
		p.put("tokenId", withToken ? u.get("token") : "");
		p.put("token_id", p.get("tokenId"));
		p.put("nickName", u.get("nick_name"));
		p.put("com_id", num(u, "comp_id").longValue());
		p.put("distance", 0L);
		p.put("is_new", "0");
		return p;
	}

	private static String starText(Map<String, Object> u, String key) {
		long n = num(u, "star_count").longValue();
		if (n == 0) {
			return "0.0";
		}
		double avg = num(u, key).doubleValue() / n;
		return String.valueOf(Math.round(avg * 10) / 10.0);
	}

	// ---------------------------------------------------------------- points and coins

	/** The operator's rule for an action, by its key (QD, CUT ...) or by its action_type code. */
	Map<String, Object> rule(String keyOrCode) {
		for (Object o : list(seed, "score_rules")) {
			Map<String, Object> r = (Map<String, Object>) o;
			if (keyOrCode.equals(str(r, "key")) || keyOrCode.equals(str(r, "code"))) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Books an amount on a user's points ("score") or coins ("coin") by the rule's kind and sign,
	 * with a row of the points history. Returns false when the balance would fall below zero.
	 */
	boolean book(Map<String, Object> u, Map<String, Object> rule, long amount, String des) {
		String field = "coin".equals(str(rule, "kind")) ? "coin" : "score";
		long sign = num(rule, "sign").longValue() < 0 ? -1 : 1;
		long balance = num(u, field).longValue() + sign * amount;
		if (balance < 0) {
			return false;
		}
		u.put(field, balance);
		ledger.add(Json.obj("user_id", u.get("id"), "action_type", str(rule, "code"), "key", str(rule, "key"),
				"action_des", des == null || des.length() == 0 ? str(rule, "des") : des, "score", String.valueOf(amount),
				"create_time", String.valueOf(System.currentTimeMillis()), "day", today()));
		return true;
	}

	// ---------------------------------------------------------------- files and images

	/** Registers a generated placeholder picture for a seed path and returns the path. */
	String image(String path) {
		if (path == null || path.length() == 0) {
			return path;
		}
		String key = path.startsWith("/") ? path.substring(1) : path;
		if (!files.containsKey(key)) {
			files.put(key, new Req.Part(key, "image/png", Png.solid(key)));
		}
		return path;
	}

	/** Stores an uploaded file under insu-web's upload folder; returns its relative path. */
	String saveUpload(Req.Part part, String folder) {
		String name = part.fileName == null ? "file" : part.fileName;
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot) : ".png";
		String path = "upload/" + folder + "/" + day(0) + "/" + System.currentTimeMillis() + nextInt("file") + ext;
		files.put(path, part);
		return path;
	}

	// ---------------------------------------------------------------- small helpers

	int nextInt(String kind) {
		Integer n = counters.get(kind);
		n = n == null ? 1 : n + 1;
		counters.put(kind, n);
		return n;
	}

	String next(String kind) {
		return String.valueOf(nextInt(kind));
	}

	static String str(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		if (o == null) {
			return "";
		}
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	static Number num(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		if (o instanceof Number) {
			return (Number) o;
		}
		try {
			return Double.valueOf(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	static List<Object> list(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static Map<String, Object> map(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	/** yyyy-MM-dd of today plus the given days. */
	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String today() {
		return day(0);
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Req.UTF8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A page of a list: page index from 1. */
	static <T> List<T> page(List<T> all, int index, int count) {
		if (index < 1) {
			index = 1;
		}
		if (count <= 0) {
			count = 10;
		}
		long from = (long) (index - 1) * count;
		List<T> out = new ArrayList<T>();
		for (long k = from; k < all.size() && k < from + count; k++) {
			out.add(all.get((int) k));
		}
		return out;
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
