/*
 * Replacement for the app's backend: the older server chat under /insu-web/insu/chat/
 * (queryDialogs, queryMessages, sendMessage).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ChatHandler extends Api {

	ChatHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("queryDialogs".equals(action)) {
			Map<String, Object> me = user(r);
			String id = str(me, "id");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : s.dialogs) {
				if (id.equals(d.get("a")) || id.equals(d.get("b"))) {
					mine.add(d);
				}
			}
			Collections.sort(mine, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					return Long.compare(lng(y, "last_time"), lng(x, "last_time"));
				}
			});
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> d : Store.page(mine, r.i("page_index", 1), r.i("page_count", 10))) {
				String otherId = id.equals(d.get("a")) ? str(d, "b") : str(d, "a");
				Map<String, Object> other = s.users.get(otherId);
				out.add(Json.obj("dialog_id", d.get("dialog_id"), "msg_content", d.get("last_content"), "msg_time",
						d.get("last_time"), "other_user_type", other == null ? "" : other.get("user_type"),
						"other_user_id", otherId, "other_nick_name",
						other == null ? "" : AccountHandler.displayName(other), "other_head_image",
						other == null ? "" : other.get("head_img")));
			}
			return ok(out);
		} else if ("queryMessages".equals(action)) {
			Map<String, Object> me = user(r);
			Map<String, Object> d = dialog(r.p("dialog_id"), str(me, "id"), r.p("other_user_id"), false);
			List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
			if (d != null) {
				for (int k = s.chatMessages.size() - 1; k >= 0; k--) {
					Map<String, Object> m = s.chatMessages.get(k);
					if (str(m, "dialog_id").equals(str(d, "dialog_id"))) {
						msgs.add(m);
					}
				}
			}
			Map<String, Object> answer = ok(out(Store.page(msgs, r.i("page_index", 1), r.i("page_count", 10))));
			answer.put("dialog_id", d == null ? "" : d.get("dialog_id"));
			return answer;
		} else if ("sendMessage".equals(action)) {
			Map<String, Object> me = s.users.get(r.p("user_id"));
			Map<String, Object> other = s.users.get(r.p("other_user_id"));
			if (me == null || other == null) {
				return fail("用户不存在");
			}
			if (r.p("content").length() == 0) {
				return fail("消息不能为空");
			}
			Map<String, Object> d = dialog(r.p("dialog_id"), str(me, "id"), str(other, "id"), true);
			long now = System.currentTimeMillis();
			Map<String, Object> m = Json.obj("msg_id", s.next("msg"), "dialog_id", d.get("dialog_id"), "user_id",
					me.get("id"), "msg_content", r.p("content"), "msg_time", String.valueOf(now), "msg_type", "1",
					"msg_abstr", "", "msg_image", "", "msg_title", "", "msg_url", "");
			s.chatMessages.add(m);
			d.put("last_time", now);
			d.put("last_content", r.p("content"));
			Map<String, Object> answer = ok(Json.obj("msg_id", m.get("msg_id")));
			answer.put("dialog_id", d.get("dialog_id"));
			return answer;
		}
		return null;
	}

	private Map<String, Object> dialog(String dialogId, String a, String b, boolean create) {
		for (Map<String, Object> d : s.dialogs) {
			boolean pair = (a.equals(d.get("a")) && b.equals(d.get("b"))) || (a.equals(d.get("b")) && b.equals(d.get("a")));
			boolean mine = a.equals(d.get("a")) || a.equals(d.get("b"));
			if ((dialogId.length() > 0 && dialogId.equals(d.get("dialog_id")) && mine) || pair) {
				return d;
			}
		}
		if (!create) {
			return null;
		}
		Map<String, Object> d = Json.obj("dialog_id", s.next("dialog"), "a", a, "b", b, "last_time", 0L,
				"last_content", "");
		s.dialogs.add(d);
		return d;
	}
}
