/*
 * Replacement for the app's backend: points (积分) and coins (保币) under /insu-web/score/ and
 * the coin exchanges under /insu-web/bfExchange/. The amounts, daily limits and action_type codes
 * come from the operator's rule table (seed.json "score_rules"); a code containing "10" adds
 * points, "11" takes points, "50" adds coins and "51" takes coins, as the app shows them.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ScoreHandler extends Api {

	ScoreHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("score/queryUserScore".equals(action)) {
			Map<String, Object> u = user(r);
			return ok(Json.obj("score", str(u, "score"), "coin", str(u, "coin")));
		} else if ("score/queryScoreDetail".equals(action)) {
			Map<String, Object> u = user(r);
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (int k = s.ledger.size() - 1; k >= 0; k--) {
				Map<String, Object> row = s.ledger.get(k);
				if (str(row, "user_id").equals(str(u, "id"))) {
					mine.add(row);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> row : Store.page(mine, r.i("page_index", 1), r.i("page_count", 10))) {
				out.add(Json.obj("action_type", row.get("action_type"), "create_time", row.get("create_time"),
						"action_des", row.get("action_des"), "score", row.get("score")));
			}
			return ok(out);
		} else if ("score/operationScore".equals(action)) {
			return operation(r);
		} else if ("bfExchange/queryFlowlList".equals(action)) {
			user(r);
			Map<String, Object> pack = operator(r.p("phone"));
			if (pack == null) {
				return Json.obj("error_code", 208503L, "reason", "该号码暂不支持充值", "result", Json.list());
			}
			return Json.obj("error_code", 0L, "reason", "查询成功", "result", Json.list(Json.obj("city",
					pack.get("city"), "name", pack.get("name"), "flows", pack.get("flows"))));
		} else if ("bfExchange/exchangeFlow".equals(action)) {
			return exchangeFlow(r);
		} else if ("bfExchange/exchangeBill".equals(action)) {
			Map<String, Object> u = user(r);
			String phone = r.p("phone");
			if (!phone.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			int par = r.i("card_par", 0);
			boolean allowed = false;
			for (Object c : Store.list(s.seed, "bill_cards")) {
				allowed |= ((Number) c).intValue() == par;
			}
			if (!allowed) {
				return fail("不支持该话费面额");
			}
			if (!s.book(u, s.rule("EXCHANGE_HF"), par, "兑换" + par + "元话费-" + phone)) {
				return fail("保币不足，请先兑换或通过签到、分享等方式轻松获取积分保币哦！");
			}
			s.juheOrders.add(Json.obj("kind", "bill", "user_id", u.get("id"), "phone", phone, "card_par", par,
					"state", "0", "time", System.currentTimeMillis()));
			return ok("兑换成功，" + par + "元话费将在24小时内充值到" + phone);
		}
		return null;
	}

	private Map<String, Object> operator(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return null;
		}
		for (Object o : Store.list(s.seed, "flow_packages")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> pack = (Map<String, Object>) o;
			for (Object prefix : Store.list(pack, "prefixes")) {
				if (phone.startsWith(String.valueOf(prefix))) {
					return pack;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Object exchangeFlow(Req r) {
		Map<String, Object> u = user(r);
		Map<String, Object> pack = operator(r.p("phone"));
		if (pack == null) {
			return fail("该号码暂不支持充值！");
		}
		Map<String, Object> flow = null;
		for (Object f : Store.list(pack, "flows")) {
			if (str((Map<String, Object>) f, "id").equals(r.p("pid"))) {
				flow = (Map<String, Object>) f;
			}
		}
		if (flow == null) {
			return fail("该流量包不适用于此号码");
		}
		long cost = (long) Math.ceil(Store.num(flow, "inprice").doubleValue());
		String des = "兑换" + str(flow, "v") + "M流量-" + r.p("phone");
		if (!s.book(u, s.rule("RECHARGE_LL"), cost, des)) {
			return fail("保币不足，请先兑换或通过签到、分享等方式轻松获取积分保币哦！");
		}
		s.juheOrders.add(Json.obj("kind", "flow", "user_id", u.get("id"), "phone", r.p("phone"), "pid", r.p("pid"),
				"state", "0", "time", System.currentTimeMillis()));
		return ok("提交充值成功");
	}

	private static Map<String, Object> result(boolean ok, long amount, String msg, String relationId) {
		return Api.ok(Json.obj("isSuccess", ok ? "1" : "0", "amount", String.valueOf(amount), "msg", msg,
				"relationId", relationId == null ? "" : relationId));
	}

	private int countToday(String userId, String key) {
		int n = 0;
		for (Map<String, Object> row : s.ledger) {
			if (str(row, "user_id").equals(userId) && str(row, "key").equals(key) && Store.today().equals(row.get("day"))) {
				n++;
			}
		}
		return n;
	}

	private boolean hasOn(String userId, String key, String day) {
		for (Map<String, Object> row : s.ledger) {
			if (str(row, "user_id").equals(userId) && str(row, "key").equals(key) && day.equals(row.get("day"))) {
				return true;
			}
		}
		return false;
	}

	private Object operation(Req r) {
		Map<String, Object> me = user(r);
		Map<String, Object> rule = s.rule(r.p("action_type"));
		if (rule == null || "server".equals(str(rule, "amount"))) {
			return result(false, 0, "未知的积分操作", null);
		}
		String key = str(rule, "key");
		String myId = str(me, "id");
		if (Boolean.TRUE.equals(rule.get("other_user")) || "in".equals(str(rule, "relation"))) {
			// The second half of a transfer: credits what the first half took.
			Map<String, Object> rel = s.relations.get(r.p("relationId"));
			if (rel == null || !str(rel, "from").equals(myId) || !str(rel, "key").equals(str(rule, "pair"))
					|| Boolean.TRUE.equals(rel.get("used"))) {
				return result(false, 0, "操作无效", null);
			}
			Map<String, Object> target = Boolean.TRUE.equals(rule.get("other_user")) ? s.users.get(r.p("user_id")) : me;
			if (target == null) {
				return result(false, 0, "接收用户不存在", null);
			}
			long amount = lng(rel, "amount");
			if (Store.num(rule, "ratio").longValue() > 0) {
				amount = amount / Store.num(rule, "ratio").longValue();
				if (r.has("score") && r.i("score", -1) != amount) {
					return result(false, 0, "兑换数量不符", null);
				}
			}
			rel.put("used", true);
			s.book(target, rule, amount, str(rule, "des"));
			return result(true, amount, "操作成功", r.p("relationId"));
		}
		if (!r.p("user_id").equals(myId) && r.has("user_id")) {
			return result(false, 0, "无权操作", null);
		}
		if (Boolean.TRUE.equals(rule.get("once"))) {
			for (Map<String, Object> row : s.ledger) {
				if (str(row, "user_id").equals(myId) && str(row, "key").equals(key)) {
					return result(false, 0, "该奖励已领取过", null);
				}
			}
		}
		int daily = Store.num(rule, "daily").intValue();
		if (daily > 0 && countToday(myId, key) >= daily) {
			return result(false, 0, "QD".equals(key) ? "今日已签到" : "今日该项奖励已达上限", null);
		}
		long amount;
		if ("param".equals(str(rule, "amount"))) {
			amount = r.i("score", 0);
			if (amount <= 0) {
				return result(false, 0, "数量必须大于0", null);
			}
		} else {
			amount = Store.num(rule, "amount").longValue();
		}
		if ("QD".equals(key)) {
			int streak = 0;
			while (hasOn(myId, key, Store.day(-(streak + 1)))) {
				streak++;
			}
			if (streak + 1 >= Store.num(rule, "streak_days").intValue()) {
				amount += Store.num(rule, "streak_bonus").longValue();
			}
		}
		String des = r.has("scoreDesc") ? r.p("scoreDesc") : str(rule, "des");
		if (!s.book(me, rule, amount, des)) {
			return result(false, 0, "coin".equals(str(rule, "kind")) ? "您的保币不足！" : "您的积分不足！", null);
		}
		String relationId = null;
		if ("out".equals(str(rule, "relation"))) {
			relationId = "R" + s.next("relation");
			s.relations.put(relationId, Json.obj("from", myId, "key", key, "amount", amount, "used", false));
		}
		return result(true, amount, "操作成功", relationId);
	}
}
