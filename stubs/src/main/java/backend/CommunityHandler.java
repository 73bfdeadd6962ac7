/*
 * Replacement for the app's backend: the community under /insu-web/bbs/ (get_community_labels,
 * get_community_topics.html, get_topics_by_user, get_topic_detail.html, query_usefull_comment,
 * get_topic_comments.html, submit_topic.html, submit_comment.html, comment_feedback).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CommunityHandler extends Api {

	CommunityHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("get_community_labels".equals(action)) {
			return ok(Store.list(s.seed, "community_labels"));
		} else if ("get_community_topics.html".equals(action)) {
			return topics(r);
		} else if ("get_topics_by_user".equals(action)) {
			return topicsByUser(r);
		} else if ("get_topic_detail.html".equals(action)) {
			Map<String, Object> t = topic(r.p("t_id"));
			if (t == null) {
				return failCode("404", "帖子不存在或已删除");
			}
			t.put("read_num", lng(t, "read_num") + 1);
			Map<String, Object> o = topicOut(t);
			o.put("content", t.get("content"));
			o.put("user_id", t.get("user_id"));
			o.put("read_num", t.get("read_num"));
			return ok(o);
		} else if ("query_usefull_comment".equals(action)) {
			return usefulComments(r);
		} else if ("get_topic_comments.html".equals(action)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int k = s.topicComments.size() - 1; k >= 0; k--) {
				Map<String, Object> c = s.topicComments.get(k);
				if (str(c, "t_id").equals(r.p("t_id"))) {
					list.add(c);
				}
			}
			return ok(comments(Store.page(list, r.i("page_index", 1), r.i("page_count", 10))));
		} else if ("submit_topic.html".equals(action)) {
			return submitTopic(r);
		} else if ("submit_comment.html".equals(action)) {
			return submitComment(r);
		} else if ("comment_feedback".equals(action)) {
			Map<String, Object> c = null;
			for (Map<String, Object> x : s.topicComments) {
				if (str(x, "c_id").equals(r.p("c_id"))) {
					c = x;
				}
			}
			if (c == null) {
				return fail("评论不存在");
			}
			String who = r.has("user_id") ? r.p("user_id") : r.p("dev_id");
			String key = r.p("c_id") + "|" + who + "|" + r.p("type");
			if (!s.commentLikes.add(key)) {
				return fail("您已经评价过了");
			}
			String field = "2".equals(r.p("type")) ? "unlike_count" : "like_count";
			c.put(field, lng(c, field) + 1);
			return ok("操作成功");
		}
		return null;
	}

	private Map<String, Object> topic(String id) {
		for (Map<String, Object> t : s.topics) {
			if (str(t, "t_id").equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static Map<String, Object> topicOut(Map<String, Object> t) {
		return Json.obj("t_id", t.get("t_id"), "title", t.get("title"), "user_name", t.get("user_name"), "user_pic",
				t.get("user_pic"), "user_type", t.get("user_type"), "city", t.get("city"), "label_id",
				t.get("label_id"), "istop", t.get("istop"), "comments", String.valueOf(t.get("comments")), "add_time",
				t.get("add_time"), "dev_type", t.get("dev_type"));
	}

	private Object topics(Req r) {
		final String label = r.p("label_id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : s.topics) {
			if ("new".equals(label) || "hot".equals(label) || label.length() == 0 || label.equals(t.get("label_id"))) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int top = str(b, "istop").compareTo(str(a, "istop"));
				if (top != 0) {
					return top;
				}
				if ("hot".equals(label)) {
					long ha = lng(a, "comments") * 10 + lng(a, "read_num");
					long hb = lng(b, "comments") * 10 + lng(b, "read_num");
					if (ha != hb) {
						return Long.compare(hb, ha);
					}
				}
				return Long.compare(lng(b, "add_time"), lng(a, "add_time"));
			}
		});
		return ok(topicList(Store.page(list, r.i("page_index", 1), r.i("page_count", 10))));
	}

	private static List<Object> topicList(List<Map<String, Object>> page) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : page) {
			out.add(topicOut(t));
		}
		return out;
	}

	private Object topicsByUser(Req r) {
		String uid = r.p("user_id");
		if (uid.length() == 0) {
			return fail("请先登录");
		}
		boolean author = !"no".equals(r.p("topicAuthor"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int k = s.topics.size() - 1; k >= 0; k--) {
			Map<String, Object> t = s.topics.get(k);
			boolean match;
			if (author) {
				match = uid.equals(t.get("user_id"));
			} else {
				match = false;
				for (Map<String, Object> c : s.topicComments) {
					if (uid.equals(c.get("user_id")) && str(c, "t_id").equals(str(t, "t_id"))) {
						match = true;
					}
				}
			}
			if (match) {
				list.add(t);
			}
		}
		return ok(topicList(Store.page(list, r.i("page_index", 1), r.i("page_count", 10))));
	}

	private static List<Object> comments(List<Map<String, Object>> list) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : list) {
			out.add(Json.obj("c_id", c.get("c_id"), "t_id", c.get("t_id"), "user_id", c.get("user_id"), "user_name",
					c.get("user_name"), "user_pic", c.get("user_pic"), "user_type", c.get("user_type"), "city",
					c.get("city"), "dev_type", c.get("dev_type"), "content", c.get("content"), "like_count",
					String.valueOf(c.get("like_count")), "unlike_count", String.valueOf(c.get("unlike_count")),
					"reply_time", c.get("reply_time")));
		}
		return out;
	}

	private Object usefulComments(Req r) {
		String tid = r.p("t_id");
		String uid = r.p("user_id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.topicComments) {
			if (!str(c, "t_id").equals(tid)) {
				continue;
			}
			if ("2".equals(r.p("comment_type"))) {
				if (uid.length() == 0) {
					continue;
				}
				Map<String, Object> parent = null;
				for (Map<String, Object> p : s.topicComments) {
					if (str(p, "c_id").equals(str(c, "parent_id"))) {
						parent = p;
					}
				}
				if (!uid.equals(c.get("user_id")) && (parent == null || !uid.equals(parent.get("user_id")))) {
					continue;
				}
			}
			list.add(c);
		}
		if (!"2".equals(r.p("comment_type"))) {
			Collections.sort(list, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					long d = lng(b, "like_count") - lng(a, "like_count");
					return d != 0 ? (d > 0 ? 1 : -1) : Long.compare(lng(b, "reply_time"), lng(a, "reply_time"));
				}
			});
		} else {
			Collections.reverse(list);
		}
		return ok(comments(list.size() > 5 ? list.subList(0, 5) : list));
	}

	@SuppressWarnings("unchecked")
	private Object submitTopic(Req r) {
		Map<String, Object> u = s.userByToken(token(r));
		if (u == null) {
			// WriteTieZiActivity reads this text and sends the user to login.
			return fail("用户已失效，请重新登录");
		}
		if (r.p("title").length() == 0) {
			return fail("请输入帖子的标题");
		}
		if (r.p("content").length() == 0) {
			return fail("还没有填帖子的内容");
		}
		boolean known = false;
		for (Object o : Store.list(s.seed, "community_labels")) {
			if (o instanceof Map && r.p("label_id").equals(Store.str((Map<String, Object>) o, "label_id"))) {
				known = true;
			}
		}
		if (!known) {
			return fail("请选择帖子的分类");
		}
		Map<String, Object> t = Json.obj("t_id", s.next("topic"), "title", r.p("title"), "content",
				r.p("content").replace("\n", "<br/>"), "user_id", u.get("id"), "user_name",
				AccountHandler.displayName(u), "user_pic", u.get("head_img"), "user_type", u.get("user_type"), "city",
				r.p("city"), "label_id", r.p("label_id"), "istop", "0", "comments", 0L, "read_num", 0L, "add_time",
				System.currentTimeMillis(), "dev_type", r.p("dev_type"));
		s.topics.add(t);
		return ok("发帖成功");
	}

	private Object submitComment(Req r) {
		Map<String, Object> t = topic(r.p("t_id"));
		if (t == null) {
			return failCode("404", "帖子不存在或已删除");
		}
		if (r.p("content").length() == 0) {
			return fail("评论内容不能为空");
		}
		Map<String, Object> u = token(r).length() > 0 ? user(r) : null;
		String parent = "";
		if ("2".equals(r.p("type"))) {
			parent = r.p("c_id");
		}
		Map<String, Object> c = Json.obj("c_id", s.next("topic_comment"), "t_id", t.get("t_id"), "parent_id", parent,
				"user_id", u == null ? "" : u.get("id"), "user_name",
				u == null ? r.p("user_name") : AccountHandler.displayName(u), "user_pic",
				u == null ? "" : u.get("head_img"), "user_type", u == null ? "0" : u.get("user_type"), "city",
				r.p("city"), "dev_type", r.p("dev_type"), "content", r.p("content"), "like_count", 0L,
				"unlike_count", 0L, "reply_time", System.currentTimeMillis());
		s.topicComments.add(c);
		t.put("comments", lng(t, "comments") + 1);
		return ok("评论成功");
	}
}
