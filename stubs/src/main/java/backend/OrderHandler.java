/*
 * Replacement for the app's backend: policies, Ping++ charges, coin recharges and paper bills
 * under /insu-web/ (order/*, pingPay/*, recharge/*, productPaper/*). Charges are created but
 * never paid here: payment is billing, so unpaid orders stay unpaid.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class OrderHandler extends Api {

	OrderHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("order/createProductOrder".equals(action)) {
			return createOrder(r);
		} else if ("order/queryMyPolicy".equals(action)) {
			return myPolicies(r);
		} else if ("order/queryPolicyById".equals(action)) {
			Map<String, Object> u = user(r);
			Map<String, Object> o = order(u, r.p("id"));
			return o == null ? fail("保单不存在") : ok(orderOut(o));
		} else if ("order/cancelPolicy".equals(action)) {
			Map<String, Object> u = user(r);
			for (Map<String, Object> o : s.orders) {
				if (!str(o, "user_id").equals(str(u, "id"))) {
					continue;
				}
				boolean match = (r.has("AGA_policy_no") && r.p("AGA_policy_no").equals(str(o, "AGA_policy_no")))
						|| (r.has("policy_no") && r.p("policy_no").equals(str(o, "policy_no")));
				if (match) {
					String st = str(o, "state");
					if (("HBZ".equals(st) || "YCB".equals(st)) && str(o, "departure_date").compareTo(Store.today()) > 0) {
						o.put("state", "YCX");
						return ok("撤销成功");
					}
					return fail("该保单已生效，暂不能撤销");
				}
			}
			return fail("保单不存在");
		} else if ("order/deletePolicy".equals(action)) {
			Map<String, Object> u = user(r);
			Map<String, Object> o = order(u, r.p("id"));
			if (o == null) {
				return fail("保单不存在");
			}
			String st = str(o, "state");
			if (!"DTJ".equals(st) && !"YCX".equals(st) && !"BJB".equals(st)) {
				return fail("暂不能删除");
			}
			s.orders.remove(o);
			return ok("删除成功");
		} else if ("order/queryFronterNumber".equals(action)) {
			Map<String, Object> u = user(r);
			for (Map<String, Object> o : s.orders) {
				if (str(o, "user_id").equals(str(u, "id")) && str(o, "AGA_policy_no").equals(r.p("AGAPolicyNo"))) {
					if (str(o, "policy_no").length() == 0) {
						return fail("保单尚未出单");
					}
					Map<String, Object> answer = ok("");
					answer.put("policy_no", o.get("policy_no"));
					return answer;
				}
			}
			return fail("保单不存在");
		} else if ("pingPay/queryOpenChannel".equals(action) || "recharge/queryOpenChannel".equals(action)) {
			return ok(str(s.seed, "pay_channels"));
		} else if ("pingPay/createCharge".equals(action)) {
			return policyCharge(r);
		} else if ("pingPay/queryCharge".equals(action) || "recharge/queryCharge".equals(action)) {
			user(r);
			Map<String, Object> ch = s.charges.get(r.p("id"));
			if (ch == null) {
				return fail("支付记录不存在");
			}
			if (!Boolean.TRUE.equals(ch.get("paid"))) {
				return fail("未支付");
			}
			return ok(ch);
		} else if ("recharge/createCharge".equals(action)) {
			Map<String, Object> u = user(r);
			int amount = r.i("amount", 0);
			// The charge amount is taken in fen, Ping++'s smallest unit for cny, so only whole
			// yuan pass: 500 passes, while 550 and 0 fail.
			if (amount <= 0 || amount % 100 != 0) {
				return fail("充值金额不正确");
			}
			if (!channelOpen(r.p("channel"))) {
				return fail("不支持该支付方式");
			}
			String orderNo = "RC" + System.currentTimeMillis() + s.nextInt("recharge");
			return ok(charge(r, u, orderNo, amount, "recharge"));
		} else if ("productPaper/getAddress".equals(action)) {
			Map<String, Object> u = optionalUser(r);
			String uid = u != null ? str(u, "id") : r.p("user_id");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.addresses) {
				if (str(a, "user_id").equals(uid) && uid.length() > 0) {
					list.add(a);
				}
			}
			return ok(addressesOut(Store.page(list, r.i("page_index", 1), r.i("page_count", 10))));
		} else if ("productPaper/saveAddress".equals(action)) {
			return saveAddress(r);
		} else if ("productPaper/delAddress".equals(action)) {
			Map<String, Object> u = user(r);
			for (Map<String, Object> a : s.addresses) {
				if (str(a, "id").equals(r.p("id")) && str(a, "user_id").equals(str(u, "id"))) {
					s.addresses.remove(a);
					return ok("删除成功");
				}
			}
			return fail("删除失败");
		} else if ("productPaper/applyBill".equals(action)) {
			return applyBill(r);
		}
		return null;
	}

	private Map<String, Object> order(Map<String, Object> u, String id) {
		for (Map<String, Object> o : s.orders) {
			if (str(o, "id").equals(id) && str(o, "user_id").equals(str(u, "id"))) {
				return o;
			}
		}
		return null;
	}

	private boolean channelOpen(String channel) {
		for (String c : str(s.seed, "pay_channels").split(";")) {
			if (c.equals(channel)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- orders

	private Object createOrder(Req r) {
		Map<String, Object> u = user(r);
		Map<String, Object> data;
		try {
			data = Json.parseObject(r.p("data"));
		} catch (RuntimeException e) {
			return fail("订单数据有误");
		}
		Map<String, Object> product = Store.map(data, "product");
		Map<String, Object> p = s.products.get(str(product, "id"));
		if (p == null || Store.num(p, "support_online").longValue() != 1) {
			return fail("该产品暂不支持在线投保");
		}
		Map<String, Object> holder = Store.map(data, "policyHolder");
		if (str(holder, "name").length() == 0 || str(holder, "id_no").length() == 0) {
			return fail("请填写投保人信息");
		}
		List<Object> insured = Store.list(data, "insuredPerson");
		if (insured.isEmpty()) {
			return fail("请填写被保险人信息");
		}
		Map<String, Object> travel = Store.map(data, "travel");
		String start = str(travel, "departure_date"), end = str(travel, "return_date");
		if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || start.compareTo(Store.today()) < 0) {
			return fail("起保日期不能早于今天");
		}
		if (!end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(start) < 0) {
			return fail("终保日期不能早于起保日期");
		}
		boolean free = Boolean.TRUE.equals(data.get("is_free")) || "true".equals(str(data, "is_free"));
		double fee;
		try {
			fee = Double.parseDouble(str(data, "fee"));
		} catch (NumberFormatException e) {
			return fail("保费有误");
		}
		if (free) {
			Map<String, Object> rule = Store.map(p, "free");
			if (!p.containsKey("free")) {
				return fail("该产品不能免费领取");
			}
			for (Map<String, Object> o : s.orders) {
				if (str(o, "user_id").equals(str(u, "id")) && str(o, "product_id").equals(str(p, "id"))
						&& Boolean.TRUE.equals(o.get("is_free")) && !"YCX".equals(str(o, "state"))) {
					return fail("您已领取过该产品");
				}
			}
			String today = Store.today();
			if (today.compareTo(Store.day(-Store.num(rule, "start_days_ago").intValue())) < 0
					|| today.compareTo(Store.day(Store.num(rule, "end_days_ahead").intValue())) > 0) {
				return fail("该产品不在免费领取期内");
			}
			if (Store.num(Store.map(data, "free"), "day_num").intValue() > Store.num(rule, "day_num").intValue()) {
				return fail("超过免费领取的最长期限");
			}
			long left = Store.num(rule, "copies_num").longValue() - new ProductHandler(s).claimed(str(p, "id"));
			if (left <= 0) {
				return fail("该产品已领完");
			}
			fee = 0;
		} else if (fee <= 0) {
			return fail("保费有误");
		}
		List<Object> people = new ArrayList<Object>();
		for (Object o : insured) {
			@SuppressWarnings("unchecked")
			Map<String, Object> x = (Map<String, Object>) o;
			people.add(Json.obj("name", str(x, "name"), "eng_name", str(x, "eng_name"), "gender", str(x, "gender"),
					"birth", str(x, "birth"), "email", str(x, "email"), "id_type", str(x, "id_type"), "id_no",
					str(x, "id_no"), "mobile", str(x, "mobile"), "buy_number", "1", "relationship",
					str(x, "id_no").equals(str(holder, "id_no")) ? "本人" : "其他"));
		}
		String id = s.next("order");
		// A free order is issued at once, in state YCB, with a policy number made of P, today's
		// date without dashes and the order id. A paid order starts in DTJ with an empty policy
		// number, and nothing in this file moves it on from there.
		Map<String, Object> o = Json.obj("id", id, "user_id", u.get("id"), "product_id", p.get("id"), "name",
				p.get("name"), "code", str(product, "code"), "rider_code", str(product, "rider_code"), "fee",
				String.format(java.util.Locale.ROOT, "%.2f", fee), "discount", str(p, "discount"), "is_free", free, "state",
				free ? "YCB" : "DTJ", "policy_no", free ? "P" + Store.today().replace("-", "") + id : "",
				"AGA_policy_no", "AGA" + System.currentTimeMillis() + id, "issued_date", Store.today(),
				"departure_date", start, "return_date", end, "departure_country_name",
				str(travel, "departure_country_name"), "arrival_country_name", str(travel, "arrival_country_name"),
				"purpose", str(travel, "purpose"), "policyHolder",
				Json.obj("name", str(holder, "name"), "gender", str(holder, "gender"), "birth", str(holder, "birth"),
						"email", str(holder, "email"), "id_type", str(holder, "id_type"), "id_no",
						str(holder, "id_no"), "mobile", str(holder, "mobile")),
				"insuredPerson", people, "contactPerson", Store.map(data, "contactPerson"));
		s.orders.add(o);
		return ok(id);
	}

	static Map<String, Object> orderOut(Map<String, Object> o) {
		return Json.obj("id", o.get("id"), "name", o.get("name"), "departure_date", o.get("departure_date"),
				"return_date", o.get("return_date"), "issued_date", o.get("issued_date"), "policy_no",
				o.get("policy_no"), "AGA_policy_no", o.get("AGA_policy_no"), "state", o.get("state"), "fee",
				o.get("fee"), "discount", o.get("discount"), "departure_country_name", o.get("departure_country_name"),
				"arrival_country_name", o.get("arrival_country_name"), "policyHolder", o.get("policyHolder"),
				"insuredPerson", o.get("insuredPerson"));
	}

	/** The app's tabs: "" all, CS10 待支付, CS20 核保中, CS30 承保中, CS40 已过期, CS50 被拒保, CS60 已撤销, CS70 已退款. */
	private Object myPolicies(Req r) {
		Map<String, Object> u = user(r);
		String tab = r.p("state");
		String today = Store.today();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int k = s.orders.size() - 1; k >= 0; k--) {
			Map<String, Object> o = s.orders.get(k);
			if (!str(o, "user_id").equals(str(u, "id"))) {
				continue;
			}
			String st = str(o, "state");
			boolean expired = "YCB".equals(st) && str(o, "return_date").compareTo(today) < 0;
			boolean take;
			if ("CS10".equals(tab)) {
				take = "DTJ".equals(st);
			} else if ("CS20".equals(tab)) {
				take = "HBZ".equals(st);
			} else if ("CS30".equals(tab)) {
				take = "YCB".equals(st) && !expired;
			} else if ("CS40".equals(tab)) {
				take = expired;
			} else if ("CS50".equals(tab)) {
				take = "BJB".equals(st);
			} else if ("CS60".equals(tab)) {
				take = "YCX".equals(st);
			} else if ("CS70".equals(tab)) {
				take = "YTK".equals(st);
			} else {
				take = true;
			}
			if (take) {
				list.add(o);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : Store.page(list, r.i("page_index", 1), r.i("page_count", 10))) {
			out.add(orderOut(o));
		}
		return ok(out);
	}

	// ---------------------------------------------------------------- charges

	private Map<String, Object> charge(Req r, Map<String, Object> u, String orderNo, int amount, String kind) {
		long now = System.currentTimeMillis() / 1000;
		String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		String channel = r.p("channel");
		Map<String, Object> ch = Json.obj("id", id, "object", "charge", "created", now, "livemode", false, "paid", false,
				"refunded", false, "app", "app_insurance_expert", "channel", channel, "order_no", orderNo,
				"client_ip", "127.0.0.1", "amount", (long) amount, "amount_settle", (long) amount, "currency", "cny",
				"subject", r.p("subject"), "body", r.p("body"), "extra", Json.obj(), "time_paid", null,
				"time_expire", now + 24 * 3600, "transaction_no", null, "amount_refunded", 0L, "failure_code", null,
				"failure_msg", null, "metadata", Json.obj("kind", kind, "user_id", u.get("id")), "credential",
				Json.obj("object", "credential", channel, Json.obj("order_info", orderNo)), "description", null);
		s.charges.put(id, ch);
		return ch;
	}

	private Object policyCharge(Req r) {
		Map<String, Object> u = user(r);
		Map<String, Object> o = order(u, r.p("order_no"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"DTJ".equals(str(o, "state"))) {
			return fail("该订单不能支付");
		}
		if (str(o, "departure_date").compareTo(Store.today()) < 0) {
			return fail("订单已过起保日期，请重新投保");
		}
		if (!channelOpen(r.p("channel"))) {
			return fail("不支持该支付方式");
		}
		int due = (int) (Double.parseDouble(str(o, "fee")) * 100);
		if (r.i("amount", -1) != due) {
			return fail("支付金额与订单不符");
		}
		return ok(charge(r, u, str(o, "id"), due, "policy"));
	}

	// ---------------------------------------------------------------- addresses and bills

	private static List<Object> addressesOut(List<Map<String, Object>> addresses) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : addresses) {
			out.add(Json.obj("id", a.get("id"), "province", a.get("province"), "city", a.get("city"), "zone",
					a.get("zone"), "detail", a.get("detail"), "zipcode", a.get("zipcode"), "name", a.get("name"),
					"mobile", a.get("mobile")));
		}
		return out;
	}

	private Object saveAddress(Req r) {
		Map<String, Object> u = token(r).length() > 0 ? user(r) : s.users.get(r.p("user_id"));
		if (u == null) {
			return fail("认证丢失，请重新登录！");
		}
		if (r.p("name").length() == 0 || !r.p("mobile").matches("1\\d{10}") || r.p("detail").length() == 0) {
			return fail("请完整填写收件人、手机号码和详细地址");
		}
		Map<String, Object> a = null;
		if (r.has("id")) {
			for (Map<String, Object> x : s.addresses) {
				if (str(x, "id").equals(r.p("id")) && str(x, "user_id").equals(str(u, "id"))) {
					a = x;
				}
			}
			if (a == null) {
				return fail("地址不存在");
			}
		} else {
			a = Json.obj("id", s.next("address"), "user_id", u.get("id"));
			s.addresses.add(a);
		}
		for (String k : new String[] { "province", "city", "zone", "detail", "zipcode", "name", "mobile" }) {
			a.put(k, r.p(k));
		}
		return ok(a.get("id"));
	}

	private Object applyBill(Req r) {
		Map<String, Object> u = user(r);
		Map<String, Object> o = order(u, r.p("order_id"));
		if (o == null) {
			return fail("保单不存在");
		}
		Map<String, Object> addr = null;
		for (Map<String, Object> a : s.addresses) {
			if (str(a, "id").equals(r.p("addr_id")) && str(a, "user_id").equals(str(u, "id"))) {
				addr = a;
			}
		}
		if (addr == null) {
			return fail("请先完善地址资料");
		}
		if (!"YCB".equals(str(o, "state"))) {
			return fail("保单承保后才能申请");
		}
		for (Map<String, Object> b : s.bills) {
			if (str(b, "order_id").equals(str(o, "id")) && str(b, "bill_type").equals(r.p("bill_type"))) {
				return fail("您已提交过申请");
			}
		}
		s.bills.add(Json.obj("id", s.next("bill"), "user_id", u.get("id"), "order_id", o.get("id"), "bill_type",
				r.p("bill_type"), "addr_id", addr.get("id"), "time", System.currentTimeMillis()));
		return ok("已成功提交申请!");
	}
}
