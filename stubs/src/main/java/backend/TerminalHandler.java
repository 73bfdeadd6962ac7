/*
 * Replacement for the app's backend: the terminal service /phone/terminal that the app's
 * HttpRequest posts to with a raw "jsonparam=" body (query_apps_info, the feedback questionnaire
 * and answers, unknown-brand reports, event reports).
 */
package backend;

import java.util.Map;

class TerminalHandler extends Api {

	TerminalHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		String body = r.text();
		if (body.startsWith("jsonparam=")) {
			body = body.substring("jsonparam=".length());
		}
		Map<String, Object> req;
		try {
			req = Json.parseObject(body);
		} catch (RuntimeException e) {
			try {
				req = Json.parseObject(Req.decode(body));
			} catch (RuntimeException e2) {
				return Json.obj("common_return", "false", "return_info", "请求格式错误");
			}
		}
		String key = str(req, "request_key");
		Map<String, Object> payload = Store.map(req, key);
		String k = key.toLowerCase();
		if ("query_apps_info".equals(k)) {
			return Json.obj("common_return", "true", "return_info", Store.list(s.seed, "apps"));
		} else if (k.contains("query") && k.contains("feedback")) {
			Map<String, Object> f = Store.map(s.seed, "feedback");
			return Json.obj("common_return", "true", "return_current_version_info", Store.list(f, "current"),
					"return_next_version_info", Store.list(f, "next"), "gift_rule", str(f, "gift_rule"),
					"current_version_question_title", str(f, "current_version_question_title"),
					"next_version_question_title", str(f, "next_version_question_title"));
		} else if (k.contains("feedback")) {
			payload.put("device_identifier", str(req, "device_identifier"));
			s.feedbacks.add(payload);
			return Json.obj("common_return", "true", "return_info", "反馈成功");
		} else if (k.contains("brand")) {
			if (str(payload, "brand_name").length() == 0 || str(payload, "brand_service_phone").length() == 0) {
				return Json.obj("common_return", "false", "return_info", "请填写保险公司名称和电话");
			}
			payload.put("kind", "unknown_brand");
			s.feedbacks.add(payload);
			return Json.obj("common_return", "true", "return_info", "提交成功");
		} else if (k.contains("event")) {
			s.events.add(payload);
			return Json.obj("common_return", "true", "return_info", "");
		}
		return Json.obj("common_return", "false", "return_info", "未知的请求");
	}
}
