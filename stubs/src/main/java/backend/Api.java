/*
 * Replacement for the app's backend: the base of the replacement server's handlers, with the
 * envelope the app's parsers read ({"common_return": "true"|code|"TOKEN_TIMEOUT", "info": ...}).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class Api {

	/** Ends a call early with the given answer. */
	static class Answer extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Object body;

		Answer(Object body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	final Store s;

	Api(Store s) {
		this.s = s;
	}

	/** The answer (a JSON value or a Req.Resp), or null when the action is not this group's. */
	abstract Object handle(String action, Req r) throws Exception;

	static Map<String, Object> ok(Object info) {
		return Json.obj("common_return", "true", "info", info);
	}

	static Map<String, Object> fail(String msg) {
		return Json.obj("common_return", "false", "info", msg);
	}

	static Map<String, Object> failCode(String code, String msg) {
		return Json.obj("common_return", code, "info", msg);
	}

	static Answer stop(Object body) {
		return new Answer(body);
	}

	static String token(Req r) {
		for (String k : new String[] { "tokenId", "tokenID", "token_id", "token" }) {
			if (r.has(k)) {
				return r.p(k);
			}
		}
		return "";
	}

	/** The user of the call's token; an unknown or expired token answers TOKEN_TIMEOUT. */
	Map<String, Object> user(Req r) {
		String t = token(r);
		if (t.length() == 0) {
			throw stop(fail("请先登录"));
		}
		Map<String, Object> u = s.userByToken(t);
		if (u == null) {
			throw stop(Json.obj("common_return", "TOKEN_TIMEOUT", "info", "用户已失效，请重新登录"));
		}
		return u;
	}

	/** The user of the token if one is sent and known, else null (for calls that work without). */
	Map<String, Object> optionalUser(Req r) {
		return s.userByToken(token(r));
	}

	static String str(Map<String, Object> m, String k) {
		return Store.str(m, k);
	}

	static long lng(Map<String, Object> m, String k) {
		return Store.num(m, k).longValue();
	}

	static List<Object> out(List<Map<String, Object>> items) {
		return new ArrayList<Object>(items);
	}
}
