/*
 * Replacement for the app's backend: the juhe APIs the app calls, /carInsuranceGift/ (check, gift:
 * free car-gift covers confirmed by an SMS code) and /ofpay/mobile/ (telcheck, telquery,
 * onlineorder: phone credit orders, recorded as submitted). Answers in juhe's
 * {"reason", "result", "error_code"} shape.
 */
package backend;

import java.util.Map;

class JuheHandler extends Api {

	JuheHandler(Store s) {
		super(s);
	}

	private static Map<String, Object> juhe(long code, String reason, Object result) {
		return Json.obj("reason", reason, "result", result, "error_code", code);
	}

	@Override
	Object handle(String action, Req r) {
		if ("check".equals(action) || "gift".equals(action)) {
			return gift(r, "gift".equals(action));
		} else if ("telcheck".equals(action) || "telquery".equals(action) || "onlineorder".equals(action)) {
			String phone = r.p("phoneno");
			int card = r.i("cardnum", 0);
			if (!phone.matches("1\\d{10}")) {
				return juhe(208501, "不允许充值的手机号码", null);
			}
			boolean allowed = false;
			for (Object c : Store.list(s.seed, "phone_cards")) {
				allowed |= ((Number) c).intValue() == card;
			}
			if (!allowed) {
				return juhe(208502, "不支持的充值面额", null);
			}
			String cardname = operator(phone) + "话费" + card + "元";
			if ("telcheck".equals(action)) {
				return juhe(0, "允许充值的手机号码及金额", null);
			}
			if ("telquery".equals(action)) {
				return juhe(0, "查询成功", Json.obj("cardid", String.valueOf(card), "cardname", cardname, "inprice",
						String.format(java.util.Locale.ROOT, "%.2f", card * 0.998), "game_area", operator(phone)));
			}
			String orderId = r.p("orderid");
			// Only the length of sign is checked here, so any 32 characters pass, whereas juhe's
			// service also rejects a sign that does not match the one it computes for the order.
			if (orderId.length() == 0 || r.p("sign").length() != 32) {
				return juhe(208509, "订单号或校验值错误", null);
			}
			for (Map<String, Object> o : s.juheOrders) {
				if (orderId.equals(o.get("uorderid"))) {
					return juhe(208508, "订单号重复", null);
				}
			}
			String sp = "J" + System.currentTimeMillis() + s.nextInt("juhe");
			s.juheOrders.add(Json.obj("kind", "phone", "uorderid", orderId, "sporder_id", sp, "phone", phone,
					"cardnum", card, "state", "0", "time", System.currentTimeMillis()));
			return juhe(0, "订单提交成功，等待充值", Json.obj("cardid", String.valueOf(card), "cardnum", "1",
					"ordercash", String.format(java.util.Locale.ROOT, "%.2f", card * 0.998), "cardname", cardname,
					"sporder_id", sp, "uorderid", orderId, "game_userid", phone, "game_state", "0"));
		}
		return null;
	}

	private static String operator(String phone) {
		String p = phone.substring(0, 3);
		if ("130 131 132 155 156 185 186 176".contains(p)) {
			return "联通";
		}
		if ("133 153 180 181 189 177".contains(p)) {
			return "电信";
		}
		return "移动";
	}

	@SuppressWarnings("unchecked")
	private Object gift(Req r, boolean confirm) {
		Map<String, Object> product = null;
		for (Object o : Store.list(s.seed, "gift_products")) {
			if (r.p("product").equals(str((Map<String, Object>) o, "code"))) {
				product = (Map<String, Object>) o;
			}
		}
		String mobile = r.p("mobile");
		if (product == null) {
			return juhe(10001, "不支持的赠险产品", null);
		}
		if (r.p("realname").length() == 0) {
			return juhe(10002, "请输入姓名", null);
		}
		if (!mobile.matches("1\\d{10}")) {
			return juhe(10003, "手机号码格式不正确", null);
		}
		if (!r.p("idcard").matches("\\d{15}|\\d{17}[0-9Xx]")) {
			return juhe(10004, "身份证号码格式不正确", null);
		}
		for (Map<String, Object> rec : s.receiveRecords) {
			if (str(rec, "id_card_no").equalsIgnoreCase(r.p("idcard")) && str(rec, "product_name").equals(str(product, "name"))) {
				return juhe(10005, "该用户已领取过此产品", null);
			}
		}
		if (!confirm) {
			String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			s.smsCodes.put(mobile, code);
			// The code is only written to standard output and nothing reaches the phone, so
			// whoever tests the gift flow has to read it from the server's console.
			System.out.println("[backend] SMS to " + mobile + ": 领取验证码 " + code);
			return juhe(0, "Success", Json.obj("mobile", mobile));
		}
		String sent = s.smsCodes.get(mobile);
		if (sent == null || !sent.equals(r.p("code"))) {
			return juhe(10006, "验证码错误", null);
		}
		s.smsCodes.remove(mobile);
		Map<String, Object> u = optionalUser(r);
		String id = s.next("receive");
		String policy = "G" + Store.today().replace("-", "") + id;
		s.receiveRecords.add(Json.obj("id", id, "user_id", u != null ? u.get("id") : r.p("user_id"), "real_name",
				r.p("realname"), "create_time", String.valueOf(System.currentTimeMillis()), "sex", r.p("gender"),
				"mobile", mobile, "id_card_no", r.p("idcard"), "sponsor", r.p("company"), "product_name",
				str(product, "name"), "policy_no", policy, "city", r.p("city"), "product_com", "保险专家合作保险公司",
				"relation_ship", r.has("relation") ? r.p("relation") : "本人"));
		return juhe(0, "Success", Json.obj("policy_no", policy));
	}
}
