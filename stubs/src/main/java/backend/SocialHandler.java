/*
 * Replacement for the app's backend: social insurance under /insu-web/social/ (queryCity,
 * querySovialName, calculation, queryTheWay, queryProxyPayment), computed from the operator's
 * city rates in seed.json.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class SocialHandler extends Api {

	SocialHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("queryCity".equals(action)) {
			List<Object> out = new ArrayList<Object>();
			for (Object o : Store.list(s.seed, "social")) {
				out.add(Json.obj("city", str((Map<String, Object>) o, "city")));
			}
			return ok(out);
		} else if ("querySovialName".equals(action)) {
			Map<String, Object> c = city(r.p("city"));
			if (c == null) {
				return fail("暂无该城市的社保数据");
			}
			List<Object> out = new ArrayList<Object>();
			for (Object o : Store.list(c, "types")) {
				Map<String, Object> t = (Map<String, Object>) o;
				out.add(Json.obj("id", str(t, "id"), "name", str(t, "name"), "yl_xx", str(t, "yl_xx"), "yl_sx",
						str(t, "yl_sx"), "gjj_xx", str(t, "gjj_xx"), "gjj_sx", str(t, "gjj_sx")));
			}
			return ok(out);
		} else if ("calculation".equals(action)) {
			return calculation(r);
		} else if ("queryTheWay".equals(action)) {
			Map<String, Object> c = city(r.p("city"));
			return c == null ? fail("暂无该城市的社保数据") : ok(Store.map(c, "way"));
		} else if ("queryProxyPayment".equals(action)) {
			Map<String, Object> c = city(r.p("city"));
			return ok(c == null ? new ArrayList<Object>() : Store.list(c, "proxies"));
		}
		return null;
	}

	private Map<String, Object> city(String name) {
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		for (Object o : Store.list(s.seed, "social")) {
			Map<String, Object> c = (Map<String, Object>) o;
			if (str(c, "city").equals(name)) {
				return c;
			}
		}
		return null;
	}

	private Object calculation(Req r) {
		Map<String, Object> type = null;
		for (Object o : Store.list(s.seed, "social")) {
			for (Object t : Store.list((Map<String, Object>) o, "types")) {
				if (str((Map<String, Object>) t, "id").equals(r.p("id"))) {
					type = (Map<String, Object>) t;
				}
			}
		}
		if (type == null) {
			return fail("请选择参保类型");
		}
		double yl = r.d("yl_js", -1), gjj = r.d("gjj_js", -1);
		double ylMin = Store.num(type, "yl_xx").doubleValue(), ylMax = Store.num(type, "yl_sx").doubleValue();
		double gMin = Store.num(type, "gjj_xx").doubleValue(), gMax = Store.num(type, "gjj_sx").doubleValue();
		if (yl != 0 && (yl < ylMin || yl > ylMax)) {
			return fail("社保基数须在" + str(type, "yl_xx") + "~" + str(type, "yl_sx") + "之间");
		}
		if (gjj != 0 && (gjj < gMin || gjj > gMax)) {
			return fail("公积金基数须在" + str(type, "gjj_xx") + "~" + str(type, "gjj_sx") + "之间");
		}
		Map<String, Object> rates = Store.map(type, "rates");
		Map<String, Object> info = Json.obj("beizhu", str(type, "beizhu"));
		for (String k : new String[] { "yl", "gs", "sye", "yil", "syu" }) {
			info.put(k + "_gr", money(yl * Store.num(rates, k + "_gr").doubleValue()));
			info.put(k + "_gs", money(yl * Store.num(rates, k + "_gs").doubleValue()));
		}
		info.put("db_gr", money(yl == 0 ? 0 : Store.num(type, "db_gr").doubleValue()));
		info.put("db_gs", money(yl == 0 ? 0 : Store.num(type, "db_gs").doubleValue()));
		info.put("gjj_gr", money(gjj * Store.num(rates, "gjj_gr").doubleValue()));
		info.put("gjj_gs", money(gjj * Store.num(rates, "gjj_gs").doubleValue()));
		return ok(info);
	}

	private static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
	}
}
