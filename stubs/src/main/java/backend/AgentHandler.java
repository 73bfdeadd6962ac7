/*
 * Replacement for the app's backend: insurance agents under /insu-web/insu/ (find, near,
 * findByKeyWord, praise, star, review_add, review_find, upload, get_photo, get_album, del_photo).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AgentHandler extends Api {

	AgentHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("find".equals(action)) {
			return find(r);
		} else if ("near".equals(action)) {
			return near(r);
		} else if ("findByKeyWord".equals(action)) {
			return byKeyword(r);
		} else if ("praise".equals(action)) {
			return praise(r);
		} else if ("star".equals(action)) {
			return star(r);
		} else if ("review_add".equals(action)) {
			return reviewAdd(r);
		} else if ("review_find".equals(action)) {
			return reviewFind(r);
		} else if ("upload".equals(action)) {
			return upload(r);
		} else if ("get_photo".equals(action)) {
			return ok(photosOf(r.p("insu_id")));
		} else if ("get_album".equals(action)) {
			List<Object> photos = new ArrayList<Object>();
			for (Object p : photosOf(r.p("insu_id"))) {
				photos.add(Json.obj("img_uri", ((Map<?, ?>) p).get("img_url")));
			}
			return ok(Json.list(Json.obj("album_type", 3, "album_name", "我的相册", "list_phtos", photos)));
		} else if ("del_photo".equals(action)) {
			Map<String, Object> u = user(r);
			for (Map<String, Object> p : s.photos) {
				boolean match = r.has("id") ? str(p, "id").equals(r.p("id")) : str(p, "img_url").equals(r.p("img_url"));
				if (match && str(p, "insu_id").equals(str(u, "id"))) {
					s.photos.remove(p);
					return ok(photosOf(str(u, "id")));
				}
			}
			return fail("图片不存在");
		}
		return null;
	}

	/** Approved agents, each with its distance in metres from (lat, lng) when given. */
	private List<Map<String, Object>> agents(Req r) {
		double lat = r.d("addr_wd", Double.NaN), lng = r.d("addr_jd", Double.NaN);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : s.users.values()) {
			if (!Store.AGENT.equals(u.get("user_type")) || lng(u, "is_auth") != 1) {
				continue;
			}
			Map<String, Object> p = s.person(u, false);
			if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
				try {
					double d = distance(lng, lat, Double.parseDouble(str(u, "addr_jd")),
							Double.parseDouble(str(u, "addr_wd")));
					p.put("distance", Math.round(d));
				} catch (NumberFormatException e) {
					p.put("distance", Long.MAX_VALUE / 2);
				}
			}
			p.put("_city", str(u, "city"));
			out.add(p);
		}
		return out;
	}

	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = r1 - r2, b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	private static List<Object> clean(List<Map<String, Object>> people) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : people) {
			p.remove("_city");
			out.add(p);
		}
		return out;
	}

	private Object find(Req r) {
		List<Map<String, Object>> list = agents(r);
		String type = r.p("insuranceType");
		String typeName = Store.str(Store.map(s.seed, "insurance_types"), type);
		if (type.length() > 0 && !"1000".equals(type)) {
			String want = typeName.length() > 0 ? typeName : type;
			for (int k = list.size() - 1; k >= 0; k--) {
				if (!str(list.get(k), "itype").contains(want)) {
					list.remove(k);
				}
			}
		}
		String company = r.p("comName");
		if (company.length() > 0) {
			for (int k = list.size() - 1; k >= 0; k--) {
				Map<String, Object> p = list.get(k);
				if (!company.equals(str(p, "comp_id")) && !company.equals(str(p, "com_name"))
						&& !company.equals(str(s.companies.get(str(p, "comp_id")), "c_name"))) {
					list.remove(k);
				}
			}
		}
		String sort = r.p("sortType");
		String ranges = r.p("ranges");
		if (!"6".equals(sort) && ranges.length() > 0 && !"全国".equals(ranges) && !"不限".equals(ranges)) {
			String city = ranges.endsWith("市") ? ranges.substring(0, ranges.length() - 1) : ranges;
			for (int k = list.size() - 1; k >= 0; k--) {
				Map<String, Object> p = list.get(k);
				if (!str(p, "_city").contains(city) && !str(p, "ranges").contains(city)
						&& !str(p, "addr").contains(city)) {
					list.remove(k);
				}
			}
		}
		sort(list, sort);
		return ok(clean(Store.page(list, r.i("pageIndex", 1), r.i("pageCount", 10))));
	}

	/** 1 人气, 2 专业星级, 3 服务星级, 4 最新加入, 5 加入最久, 6 附近. */
	private static void sort(List<Map<String, Object>> list, final String sort) {
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if ("6".equals(sort)) {
					return Long.compare(lng(a, "distance"), lng(b, "distance"));
				} else if ("2".equals(sort)) {
					return Double.compare(Store.num(b, "prof_star").doubleValue(), Store.num(a, "prof_star").doubleValue());
				} else if ("3".equals(sort)) {
					return Double.compare(Store.num(b, "service_star").doubleValue(),
							Store.num(a, "service_star").doubleValue());
				} else if ("4".equals(sort)) {
					return Long.compare(lng(b, "c_date"), lng(a, "c_date"));
				} else if ("5".equals(sort)) {
					return Long.compare(lng(a, "c_date"), lng(b, "c_date"));
				}
				return Long.compare(lng(b, "praise"), lng(a, "praise"));
			}
		});
	}

	private Object near(Req r) {
		List<Map<String, Object>> list = agents(r);
		if (r.params.containsKey("insu_ids")) {
			Set<String> ids = new HashSet<String>();
			for (String id : r.p("insu_ids").split(",")) {
				ids.add(id.trim());
			}
			for (int k = list.size() - 1; k >= 0; k--) {
				if (!ids.contains(str(list.get(k), "id"))) {
					list.remove(k);
				}
			}
		} else if (!r.has("addr_wd") || !r.has("addr_jd")) {
			return fail("定位失败，不能查看");
		} else {
			sort(list, "6");
		}
		return ok(clean(Store.page(list, r.i("pageIndex", 1), r.i("pageCount", 10))));
	}

	private Object byKeyword(Req r) {
		String key = r.p("keyWord");
		if (key.length() == 0) {
			return fail("请输入关键字");
		}
		List<Map<String, Object>> list = agents(r);
		String city = r.p("ranges");
		for (int k = list.size() - 1; k >= 0; k--) {
			Map<String, Object> p = list.get(k);
			String text = str(p, "i_name") + str(p, "nick_name") + str(p, "com_name") + str(p, "com_name_detail")
					+ str(p, "itype") + str(p, "signature") + str(p, "ranges") + str(p, "_city");
			boolean cityOk = city.length() == 0 || str(p, "_city").contains(city) || city.contains(str(p, "_city"));
			if (!text.contains(key) || !cityOk) {
				list.remove(k);
			}
		}
		sort(list, "1");
		return ok(clean(Store.page(list, r.i("pageIndex", 1), r.i("pageCount", 10))));
	}

	private Map<String, Object> agent(String id) {
		Map<String, Object> u = s.users.get(id);
		if (u == null || !Store.AGENT.equals(u.get("user_type"))) {
			throw stop(fail("该保险经理不存在"));
		}
		return u;
	}

	/** One praise per device and agent a day; info "0" tells the app it was already given. */
	private Object praise(Req r) {
		String id = r.has("Insu_id") ? r.p("Insu_id") : r.p("insu_id");
		Map<String, Object> u = agent(id);
		String key = id + "|" + r.p("dev_id") + "|" + Store.today();
		if (!s.praises.add(key)) {
			return ok("0");
		}
		u.put("praise", lng(u, "praise") + 1);
		return ok(String.valueOf(lng(u, "praise")));
	}

	/** Star ratings, one per device and agent a day; the profile shows the averages. */
	private Object star(Req r) {
		Map<String, Object> u = agent(r.p("insu_id"));
		double service = r.d("serviceLevel", -1), prof = r.d("professionalLevel", -1);
		if (service < 0 || service > 5 || prof < 0 || prof > 5) {
			return fail("评分无效");
		}
		String key = r.p("insu_id") + "|" + r.p("dev_id") + "|" + Store.today();
		if (!s.stars.add(key)) {
			return fail("今天已经评过分了，明天再来吧");
		}
		u.put("prof_sum", Store.num(u, "prof_sum").doubleValue() + prof);
		u.put("service_sum", Store.num(u, "service_sum").doubleValue() + service);
		u.put("star_count", lng(u, "star_count") + 1);
		Map<String, Object> p = s.person(u, false);
		return ok(Json.obj("prof_star", p.get("prof_star"), "service_star", p.get("service_star")));
	}

	private Map<String, Object> review(Req r, String parent) {
		return Json.obj("id", s.next("review"), "insu_id", r.p("insu_id"), "parent_id", parent, "content",
				r.p("content"), "c_date", String.valueOf(System.currentTimeMillis()), "city", r.p("city"), "dev_id",
				r.p("dev_id"), "mobile_type", r.p("mobile_type"), "source", r.p("source"), "r_from",
				(long) r.i("r_from", 2), "status", 1L, "registration_id", r.p("registration_id"));
	}

	private Object reviewAdd(Req r) {
		agent(r.p("insu_id"));
		if (r.p("content").length() == 0) {
			return fail("评论内容不能为空");
		}
		String parent = r.has("parent_id") ? r.p("parent_id") : "0";
		if ("0".equals(parent)) {
			s.reviews.add(0, review(r, "0"));
			return ok("评论成功");
		}
		for (Map<String, Object> top : s.reviews) {
			if (str(top, "id").equals(parent)) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> children = (List<Map<String, Object>>) top.get("children");
				if (children == null) {
					children = new ArrayList<Map<String, Object>>();
					top.put("children", children);
				}
				if (r.has("id")) {
					// The owner's reply to the same comment replaces the earlier one.
					for (Map<String, Object> c : children) {
						if (str(c, "id").equals(r.p("id"))) {
							c.put("content", r.p("content"));
							c.put("c_date", String.valueOf(System.currentTimeMillis()));
							return ok("回复成功");
						}
					}
				}
				children.add(review(r, parent));
				return ok("回复成功");
			}
		}
		return fail("该留言不存在");
	}

	private static Map<String, Object> reviewOut(Map<String, Object> c) {
		return Json.obj("id", c.get("id"), "insu_id", c.get("insu_id"), "content", c.get("content"), "c_date",
				c.get("c_date"), "city", c.get("city"), "dev_id", c.get("dev_id"), "mobile_type", c.get("mobile_type"),
				"source", c.get("source"), "r_from", c.get("r_from"), "status", c.get("status"));
	}

	@SuppressWarnings("unchecked")
	private Object reviewFind(Req r) {
		String id = r.p("insu_id");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.reviews) {
			if (str(c, "insu_id").equals(id)) {
				mine.add(c);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : Store.page(mine, r.i("pageIndex", 1), r.i("pageCount", 10))) {
			Map<String, Object> o = reviewOut(c);
			List<Object> kids = new ArrayList<Object>();
			List<Map<String, Object>> children = (List<Map<String, Object>>) c.get("children");
			if (children != null) {
				for (Map<String, Object> k : children) {
					kids.add(reviewOut(k));
				}
			}
			o.put("child", kids);
			out.add(o);
		}
		Map<String, Object> answer = ok(out);
		answer.put("Daily_reward", 0);
		return answer;
	}

	private Object upload(Req r) {
		Map<String, Object> u = user(r);
		Req.Part file = r.files.get("file");
		if (file == null) {
			return fail("请选择图片");
		}
		String path = s.saveUpload(file, "photo");
		s.photos.add(Json.obj("id", s.next("photo"), "insu_id", u.get("id"), "name", r.p("name"), "p_desc",
				r.p("p_desc"), "img_url", path, "img_url_small", path, "c_date", String.valueOf(System.currentTimeMillis())));
		return ok(photosOf(str(u, "id")));
	}

	private List<Object> photosOf(String insuId) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : s.photos) {
			if (str(p, "insu_id").equals(insuId)) {
				Map<String, Object> o = Json.obj("id", p.get("id"), "insu_id", p.get("insu_id"), "name", p.get("name"),
						"p_desc", p.get("p_desc"), "img_url", p.get("img_url"), "img_url_small", p.get("img_url_small"),
						"img_name", p.get("name"), "img_uri", p.get("img_url"), "c_date", p.get("c_date"));
				out.add(o);
			}
		}
		return out;
	}
}
