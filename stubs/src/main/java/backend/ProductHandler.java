/*
 * Replacement for the app's backend: products, insured persons, agents' products, product
 * suggestions, agent recommendations, banners and companies under /insu-web/ (product/*,
 * myProduct/*, submitProduct/*, recommendManager/*, homePage/queryBanner,
 * companyInter/getCompanyInfo).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProductHandler extends Api {

	ProductHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("product/queryProductList".equals(action)) {
			return productList(r);
		} else if ("product/queryFreeProduct".equals(action)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : s.products.values()) {
				if (p.containsKey("free") && freeOpen(p)) {
					list.add(p);
				}
			}
			return ok(products(Store.page(list, r.i("page_index", 1), r.i("page_count", 10)), r));
		} else if ("product/queryRule".equals(action)) {
			Map<String, Object> p = s.products.get(r.p("id"));
			if (p == null || !p.containsKey("rule")) {
				return fail("该产品暂不支持在线投保");
			}
			return ok(p.get("rule"));
		} else if ("product/queryPerson".equals(action)) {
			Map<String, Object> u = user(r);
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : s.persons) {
				if (str(p, "user_id").equals(str(u, "id"))) {
					out.add(personOut(p));
				}
			}
			return ok(out);
		} else if ("product/addPerson".equals(action) || "product/editPerson".equals(action)) {
			return savePerson(r, "product/editPerson".equals(action));
		} else if ("product/deletePerson".equals(action)) {
			Map<String, Object> u = user(r);
			for (Map<String, Object> p : s.persons) {
				if (str(p, "id").equals(r.p("id")) && str(p, "user_id").equals(str(u, "id"))) {
					s.persons.remove(p);
					return ok("删除成功");
				}
			}
			return fail("该联系人不存在");
		} else if ("product/queryReceiveRecord".equals(action)) {
			Map<String, Object> u = user(r);
			List<Object> out = new ArrayList<Object>();
			for (int k = s.receiveRecords.size() - 1; k >= 0; k--) {
				Map<String, Object> rec = s.receiveRecords.get(k);
				boolean sameMobile = str(rec, "mobile").equals(str(u, "mobile")) || str(rec, "mobile").equals(str(u, "account"));
				if (str(rec, "user_id").equals(str(u, "id")) || (sameMobile && str(rec, "user_id").length() == 0)) {
					out.add(rec);
				}
			}
			return ok(out);
		} else if ("myProduct/addProduct".equals(action)) {
			Map<String, Object> u = ownAgent(r);
			if (!s.products.containsKey(r.p("productId"))) {
				return fail("产品不存在");
			}
			if (!mine(u).add(r.p("productId"))) {
				return Json.obj("common_return", "1", "info", "已关联该产品");
			}
			return ok("关联成功");
		} else if ("myProduct/deleteProduct".equals(action)) {
			Map<String, Object> u = ownAgent(r);
			if (!mine(u).remove(r.p("productId"))) {
				return fail("取消关联失败");
			}
			return ok("取消关联成功");
		} else if ("myProduct/getMyProduct".equals(action)) {
			Map<String, Object> u = ownAgent(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : mine(u)) {
				if (s.products.containsKey(id)) {
					list.add(s.products.get(id));
				}
			}
			Map<String, Object> answer = ok("");
			answer.put("productList", products(list, r));
			return answer;
		} else if ("submitProduct/addSubmitProduct".equals(action)) {
			Map<String, Object> u = user(r);
			if (r.p("company").length() == 0 || r.p("product_name").length() == 0) {
				return fail("产品所属保险公司和产品名称不能为空");
			}
			s.submittedProducts.add(Json.obj("id", s.next("submitted"), "user_id", u.get("id"), "company",
					r.p("company"), "product_name", r.p("product_name"), "remark", r.p("remark"), "time",
					System.currentTimeMillis()));
			return ok("提交成功");
		} else if ("recommendManager/getRecommendManagerInfo".equals(action)) {
			return recommended(r);
		} else if ("recommendManager/addRecommendManagerInfo".equals(action)) {
			return addRecommend(r);
		} else if ("recommendManager/getMyRecommendInfo".equals(action)) {
			Map<String, Object> u = user(r);
			List<Object> out = new ArrayList<Object>();
			for (int k = s.recommends.size() - 1; k >= 0; k--) {
				Map<String, Object> rec = s.recommends.get(k);
				if (!str(rec, "manager_id").equals(str(u, "id"))) {
					continue;
				}
				String status = status(rec);
				if ("1".equals(r.p("mode")) && !"1".equals(status) && !"2".equals(status)) {
					continue;
				}
				out.add(Json.obj("city", rec.get("city"), "createtime", rec.get("createtime"), "start_time",
						rec.get("start_time"), "end_time", rec.get("end_time"), "recommend_status", status,
						"status_remark", "4".equals(status) ? "已过期" : rec.get("status_remark")));
			}
			return ok(out);
		} else if ("homePage/queryBanner".equals(action)) {
			return banners(r);
		} else if ("companyInter/getCompanyInfo".equals(action)) {
			long version = (long) r.d("dataVersion", 0);
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : s.companies.values()) {
				if (Store.num(c, "com_developer_version").longValue() > version) {
					out.add(c);
				}
			}
			return Json.obj("common_return", "true", "companyList", out);
		}
		return null;
	}

	// ---------------------------------------------------------------- products

	private boolean freeOpen(Map<String, Object> p) {
		String start = freeDate(p, true), end = freeDate(p, false);
		String today = Store.today();
		return today.compareTo(start) >= 0 && today.compareTo(end) <= 0;
	}

	private static String freeDate(Map<String, Object> p, boolean start) {
		Map<String, Object> f = Store.map(p, "free");
		return start ? Store.day(-Store.num(f, "start_days_ago").intValue())
				: Store.day(Store.num(f, "end_days_ahead").intValue());
	}

	/** Free policies already taken of a product. */
	long claimed(String productId) {
		long n = 0;
		for (Map<String, Object> o : s.orders) {
			if (productId.equals(o.get("product_id")) && Boolean.TRUE.equals(o.get("is_free"))) {
				n++;
			}
		}
		return n;
	}

	Map<String, Object> productOut(Map<String, Object> p, Req r) {
		Map<String, Object> c = s.companies.get(str(p, "comp_id"));
		Map<String, Object> o = Json.obj("id", p.get("id"), "name", p.get("name"), "code", p.get("code"), "spname",
				p.get("spname"), "comp_id", p.get("comp_id"), "comp_name", c == null ? "" : c.get("sp_comp_name"),
				"c_name", c == null ? "" : c.get("c_name"), "guarantee_content", p.get("guarantee_content"), "buy_age",
				p.get("buy_age"), "guarantee_period", p.get("guarantee_period"), "pay_method", p.get("pay_method"),
				"num", str(p, "sales"), "suitable_Crowd", p.get("suitable_Crowd"), "max_age", months(p, "max_age"),
				"min_age", months(p, "min_age"), "discount", p.get("discount"), "lowest_price", p.get("lowest_price"),
				"support_online", Store.num(p, "support_online").longValue(), "propaganda_img",
				"upload/product/" + str(p, "id") + ".png", "tipUrl",
				r.base + "/insu-web/product/" + str(p, "id") + "?scene=app&isShowBtn=1");
		Map<String, Object> f = Store.map(p, "free");
		if (p.containsKey("free")) {
			long copies = Store.num(f, "copies_num").longValue();
			o.put("day_num", Store.num(f, "day_num").longValue());
			o.put("quota", str(f, "quota"));
			o.put("copies_num", String.valueOf(copies));
			o.put("surplus_num", String.valueOf(Math.max(0, copies - claimed(str(p, "id")))));
			o.put("start_time", freeDate(p, true));
			o.put("end_time", freeDate(p, false));
			o.put("tipUrl", r.base + "/insu-web/product/" + str(p, "id") + "?scene=app&isShowBtn=1&isFree=0");
		} else {
			o.put("day_num", 0L);
			o.put("quota", "");
			o.put("copies_num", "");
			o.put("surplus_num", "");
			o.put("start_time", "");
			o.put("end_time", "");
		}
		return o;
	}

	/**
	 * An age limit (years in the seed) in the unit the app compares: days of age / 30 (InsueredInfoActivity).
	 * max_age holds until the day before the next birthday.
	 */
	private static String months(Map<String, Object> p, String k) {
		int max = "max_age".equals(k) ? 1 : 0;
		return String.valueOf((int) ((Store.num(p, k).doubleValue() + max) * 365.25 / 30) - max);
	}

	private List<Object> products(List<Map<String, Object>> list, Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : list) {
			out.add(productOut(p, r));
		}
		return out;
	}

	private Object productList(Req r) {
		Set<String> ids = new HashSet<String>();
		for (String id : r.p("productIds").split("&")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.products.values()) {
			if (r.has("company") && !r.p("company").equals(str(p, "comp_id"))
					&& !r.p("company").equals(str(s.companies.get(str(p, "comp_id")), "c_name"))) {
				continue;
			}
			if (r.has("product_insu_type") && !r.p("product_insu_type").equals(str(p, "insu_type"))) {
				continue;
			}
			if (!ids.isEmpty() && !ids.contains(str(p, "id"))) {
				continue;
			}
			if ("1".equals(r.p("support_online")) && Store.num(p, "support_online").longValue() != 1) {
				continue;
			}
			if (p.containsKey("free")) {
				continue; // free covers have their own list
			}
			list.add(p);
		}
		final String sort = r.p("condition_sort");
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if ("ZYH".equals(sort)) {
					return Double.compare(Store.num(a, "discount").doubleValue(), Store.num(b, "discount").doubleValue());
				} else if ("ZPY".equals(sort)) {
					return Double.compare(Store.num(a, "lowest_price").doubleValue(),
							Store.num(b, "lowest_price").doubleValue());
				} else if ("ZRX".equals(sort)) {
					return Long.compare(lng(b, "sales"), lng(a, "sales"));
				}
				return str(a, "id").compareTo(str(b, "id"));
			}
		});
		return ok(products(Store.page(list, r.i("page_index", 1), r.i("page_count", 10)), r));
	}

	// ---------------------------------------------------------------- insured persons

	private static Map<String, Object> personOut(Map<String, Object> p) {
		return Json.obj("id", p.get("id"), "name", p.get("name"), "eng_name", p.get("eng_name"), "id_type",
				p.get("id_type"), "id_no", p.get("id_no"), "birth", p.get("birth"), "gender", p.get("gender"), "mobile",
				p.get("mobile"), "email", p.get("email"), "relationship", p.get("relationship"));
	}

	private Object savePerson(Req r, boolean edit) {
		Map<String, Object> u = user(r);
		if (r.p("name").length() == 0 || r.p("id_no").length() == 0) {
			return fail("姓名和证件号码不能为空");
		}
		Map<String, Object> p = null;
		for (Map<String, Object> x : s.persons) {
			boolean own = str(x, "user_id").equals(str(u, "id"));
			if (own && ((edit && str(x, "id").equals(r.p("id"))) || (!edit && str(x, "id_no").equals(r.p("id_no"))))) {
				p = x;
			}
		}
		if (p == null) {
			if (edit) {
				return fail("该联系人不存在");
			}
			p = Json.obj("id", s.next("person"), "user_id", u.get("id"));
			s.persons.add(p);
		}
		for (String k : new String[] { "name", "eng_name", "id_type", "id_no", "birth", "gender", "mobile", "email",
				"relationship" }) {
			if (r.params.containsKey(k) || !p.containsKey(k)) {
				p.put(k, r.p(k));
			}
		}
		return ok(p.get("id"));
	}

	// ---------------------------------------------------------------- agents' products, recommendations

	private Map<String, Object> ownAgent(Req r) {
		Map<String, Object> u = user(r);
		if (!Store.AGENT.equals(u.get("user_type"))) {
			throw stop(fail("只有保险经理可以管理产品"));
		}
		if (r.has("managerId") && !r.p("managerId").equals(str(u, "id"))) {
			throw stop(fail("无权操作"));
		}
		return u;
	}

	private Set<String> mine(Map<String, Object> u) {
		Set<String> set = s.myProducts.get(str(u, "id"));
		if (set == null) {
			set = new java.util.LinkedHashSet<String>();
			s.myProducts.put(str(u, "id"), set);
		}
		return set;
	}

	/** 1 审核中, 2 已通过, 3 未通过, 4 已过期 (an approved plan whose end date has passed). */
	static String status(Map<String, Object> rec) {
		String st = str(rec, "recommend_status");
		if ("2".equals(st) && str(rec, "end_time").compareTo(Store.today()) < 0) {
			return "4";
		}
		return st;
	}

	private Object recommended(Req r) {
		String city = r.p("city");
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		List<Object> out = new ArrayList<Object>();
		Set<String> seen = new HashSet<String>();
		String today = Store.today();
		for (Map<String, Object> rec : s.recommends) {
			if (!"2".equals(status(rec)) || str(rec, "start_time").compareTo(today) > 0) {
				continue;
			}
			if (city.length() > 0 && !"全国".equals(city) && !str(rec, "city").contains(city)
					&& !"全国".equals(str(rec, "city"))) {
				continue;
			}
			Map<String, Object> u = s.users.get(str(rec, "manager_id"));
			if (u == null || !seen.add(str(u, "id"))) {
				continue;
			}
			Map<String, Object> c = s.companies.get(str(u, "comp_id"));
			out.add(Json.obj("id", u.get("id"), "head_img", u.get("head_img"), "i_name", u.get("i_name"), "sp_comp_name",
					c == null ? "" : c.get("sp_comp_name"), "comp_id", str(u, "comp_id"), "product_type", u.get("itype")));
		}
		return ok(out);
	}

	private Object addRecommend(Req r) {
		Map<String, Object> u = user(r);
		if (!Store.AGENT.equals(u.get("user_type")) || lng(u, "is_auth") != 1) {
			return fail("您还没有通过认证，请耐心等待");
		}
		String city = r.p("city"), start = r.p("start_time"), end = r.p("end_time");
		int months = r.i("recommend_period", 0);
		if (city.length() == 0) {
			return fail("请选择你要展示的城市！");
		}
		if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || start.compareTo(Store.today()) < 0) {
			return fail("开始日期不能早于今天");
		}
		if (!end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(start) <= 0 || months < 1 || months > 12) {
			return fail("结束时间出错！");
		}
		for (Map<String, Object> rec : s.recommends) {
			String st = status(rec);
			if (str(rec, "manager_id").equals(str(u, "id")) && str(rec, "city").equals(city)
					&& ("1".equals(st) || "2".equals(st)) && str(rec, "end_time").compareTo(start) >= 0) {
				return fail("该城市已有推荐申请");
			}
		}
		long cost = months * Store.num(s.seed, "recommend_coin_per_month").longValue();
		if (!s.book(u, s.rule("RECOMMEND"), cost, "推荐展示-" + city + months + "个月")) {
			return fail("您的当前保币不足");
		}
		s.recommends.add(Json.obj("id", s.next("recommend"), "manager_id", u.get("id"), "city", city, "start_time",
				start, "end_time", end, "createtime", Store.today(), "recommend_period", String.valueOf(months),
				"recommend_status", "1", "status_remark", "审核中"));
		return ok("申请已提交，请等待审核");
	}

	private Object banners(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Store.list(s.seed, "banners")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> b = (Map<String, Object>) o;
			String target = "";
			if ("DLRTJ".equals(str(b, "type"))) {
				Map<String, Object> u = s.userByAccount(str(b, "agent_mobile"));
				if (u == null) {
					continue;
				}
				target = str(u, "id");
			} else if ("CPTJ".equals(str(b, "type"))) {
				if (!s.products.containsKey(str(b, "product_id"))) {
					continue;
				}
				target = str(b, "product_id");
			}
			String skip = str(b, "skip_url");
			if (skip.startsWith("/")) {
				skip = r.base + skip;
			}
			out.add(Json.obj("id", Store.num(b, "id").longValue(), "type", str(b, "type"), "correspondence_type_id",
					target, "digest_des", str(b, "digest_des"), "headline", str(b, "headline"), "publicity_img",
					str(b, "publicity_img"), "skip_url", skip));
		}
		return ok(out);
	}
}
