/*
 * Replacement for the app's backend: the portal's news service under /appjson/
 * (get_messages_list_nopage.html, get_messages_label_list_nopage.html, findTopLabel.html,
 * get_message.html, submit_like.html, get_comments_list.html, bbs/submit_comment.html).
 * Answers carry "return_info" as the app's ParseInsurance reads it.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class NewsHandler extends Api {

	NewsHandler(Store s) {
		super(s);
		s.image("news/img/avatar.png");
	}

	@Override
	Object handle(String action, Req r) {
		if ("get_messages_list_nopage.html".equals(action)) {
			final String type = r.p("message_type");
			return list(r, new Filter() {
				@Override
				public boolean take(Map<String, Object> n) {
					return type.length() == 0 || type.equals(str(n, "message_type"));
				}
			}, r.i("count", 10));
		} else if ("get_messages_label_list_nopage.html".equals(action)) {
			final List<String> ids = labelIds(r.p("label"), r.p("label_name"));
			return list(r, new Filter() {
				@Override
				public boolean take(Map<String, Object> n) {
					for (Object l : Store.list(n, "labels")) {
						if (ids.contains(String.valueOf(l))) {
							return true;
						}
					}
					return false;
				}
			}, r.i("page_count", 10));
		} else if ("findTopLabel.html".equals(action)) {
			List<Object> words = new ArrayList<Object>();
			for (Object w : Store.list(s.seed, "hot_words")) {
				words.add(Json.obj("name", w));
			}
			return Json.obj("common_return", "true", "return_info", words);
		} else if ("get_message.html".equals(action)) {
			Map<String, Object> n = s.news.get(r.p("message_id"));
			if (n == null) {
				return Json.obj("common_return", "false", "return_info", "资讯不存在");
			}
			return Json.obj("common_return", "true", "return_info", out(n));
		} else if ("submit_like.html".equals(action)) {
			Map<String, Object> n = s.news.get(r.p("message_id"));
			if (n == null) {
				return Json.obj("common_return", "false", "return_info", "资讯不存在");
			}
			String key = r.p("message_id") + "|" + r.p("phone_imei") + "|" + r.p("type");
			if (!s.newsVotes.add(key)) {
				return Json.obj("common_return", "false", "return_info", "已经操作过了");
			}
			String field = "2".equals(r.p("type")) ? "cais_number" : "likes_number";
			n.put(field, lng(n, field) + 1);
			return Json.obj("common_return", "true", "return_info", lng(n, field));
		} else if ("get_comments_list.html".equals(action)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int k = s.newsComments.size() - 1; k >= 0; k--) {
				Map<String, Object> c = s.newsComments.get(k);
				if (str(c, "message_id").equals(r.p("message_id"))) {
					list.add(c);
				}
			}
			return Json.obj("common_return", "true", "return_info",
					commentsOut(Store.page(list, r.i("page", 1), r.i("count", 20))));
		} else if ("bbs/submit_comment.html".equals(action)) {
			Map<String, Object> n = s.news.get(r.p("message_id"));
			if (n == null || r.p("comment_content").length() == 0) {
				return Json.obj("common_return", "false", "return_info", "提交失败");
			}
			// Every comment gets the same fixed author name and avatar, because nothing in the
			// request names the commenter.
			s.newsComments.add(Json.obj("message_id", r.p("message_id"), "author_name", "保险专家网友",
					"author_image", "/news/img/avatar.png", "comment_content", r.p("comment_content"), "time",
					System.currentTimeMillis()));
			n.put("comments_number", lng(n, "comments_number") + 1);
			return Json.obj("common_return", "true", "return_info", "成功提交");
		}
		return null;
	}

	private interface Filter {
		boolean take(Map<String, Object> n);
	}

	/** Label ids by id, else by exact name, else the labels whose names the given name contains. */
	private List<String> labelIds(String id, String name) {
		List<String> ids = new ArrayList<String>();
		if (id.length() > 0) {
			ids.add(id);
			return ids;
		}
		for (Map.Entry<String, String> e : s.newsLabels.entrySet()) {
			if (e.getValue().equals(name)) {
				ids.add(e.getKey());
			}
		}
		if (ids.isEmpty()) {
			for (Map.Entry<String, String> e : s.newsLabels.entrySet()) {
				if (name.contains(e.getValue())) {
					ids.add(e.getKey());
				}
			}
		}
		return ids;
	}

	/** News older than base_time (new_or_older 2) or newer (1), newest first. */
	private Object list(Req r, Filter f, int count) {
		long base = r.has("base_time") ? (long) r.d("base_time", Long.MAX_VALUE) : Long.MAX_VALUE;
		boolean newer = "1".equals(r.p("new_or_older"));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : s.news.values()) {
			if (f.take(n)) {
				all.add(n);
			}
		}
		Collections.sort(all, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(lng(b, "publish_time"), lng(a, "publish_time"));
			}
		});
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : all) {
			long t = lng(n, "publish_time");
			if ((newer ? t > base : t < base) && page.size() < count) {
				page.add(n);
			}
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> n : page) {
			Map<String, Object> o = out(n);
			List<Object> labels = new ArrayList<Object>();
			for (Object l : Store.list(n, "labels")) {
				labels.add(Json.obj("id", String.valueOf(l), "name", s.newsLabels.get(String.valueOf(l))));
			}
			o.put("label", labels);
			items.add(o);
		}
		return Json.obj("common_return", "true", "message_count", all.size(), "return_info", items);
	}

	/**
	 * source_url and simple_image are built from the news id alone, so they always point at this
	 * server's own /news/ page and image for that id, not at any stored address.
	 */
	private static Map<String, Object> out(Map<String, Object> n) {
		String id = str(n, "id");
		return Json.obj("message_id", id, "title", n.get("title"), "source_url", "/news/" + id + ".html",
				"simple_image", "/news/img/" + id + ".png", "describe", n.get("describe"), "source", n.get("source"),
				"publish_time", n.get("publish_time"), "likes_number", n.get("likes_number"), "cais_number",
				n.get("cais_number"), "comments_number", n.get("comments_number"));
	}

	private static List<Object> commentsOut(List<Map<String, Object>> comments) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : comments) {
			out.add(Json.obj("author_name", c.get("author_name"), "author_image", c.get("author_image"),
					"comment_content", c.get("comment_content")));
		}
		return out;
	}
}
