/*
 * Replacement for the app's backend: the web pages, pictures and downloads the app loads, built
 * from the server's data: product pages calling the app's JS bridge (javaObj.gotoToubao,
 * javaObj.gotoManagerInfo, javaObj.gotoShare), an agent's micro-site (insu/getinsum) and brief
 * (ajax/insu/briefHtml), the evaluation page, the rules and upload/ pages, news pages, uploaded
 * and seeded images, editor.zip and pdf.zip (unzipped by the app's DownLoadUtils) and policy PDFs.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
class PageHandler extends Api {

	PageHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String p, Req r) throws IOException {
		String web = p.startsWith("/insu-web/") ? p.substring("/insu-web/".length()) : null;
		if (web != null) {
			if (web.startsWith("product/")) {
				return product(web.substring("product/".length()), r);
			} else if (web.startsWith("insu/getinsum/")) {
				return microSite(web.substring("insu/getinsum/".length()), r);
			} else if (web.equals("ajax/insu/briefHtml")) {
				Map<String, Object> u = s.users.get(r.p("id"));
				return u == null ? Req.Resp.notFound(p)
						: Req.Resp.html("<html><head><meta charset=\"utf-8\"></head><body>" + str(u, "brief")
								+ "</body></html>");
			} else if (web.equals("evaluationInter/to_evaluationPage")) {
				return evaluation(r);
			} else if (web.equals("upload/customPage/coinRules.html")) {
				return coinRules();
			} else if (web.equals("upload/customPage/recommendRules.html")) {
				return recommendRules();
			} else if (web.startsWith("admin/insu/customPage/")) {
				return giftPage(web.substring("admin/insu/customPage/".length()));
			} else if (web.equals("editor.zip")) {
				return zip("editor/samples/index.html", editorHtml());
			} else if (web.equals("pdf.zip")) {
				return zip("pdf/index.html", pdfViewerHtml());
			}
			Map<String, Object> page = Store.map(Store.map(s.seed, "pages"), web);
			if (!page.isEmpty()) {
				StringBuilder b = new StringBuilder();
				for (Object line : Store.list(page, "text")) {
					b.append("<p>").append(Store.esc(String.valueOf(line))).append("</p>");
				}
				return Req.Resp.html(shell(str(page, "title"), b.toString()));
			}
		}
		if (p.startsWith("/news/") && p.endsWith(".html")) {
			return newsPage(p.substring("/news/".length(), p.length() - ".html".length()), r);
		}
		if (p.equals("/al_services/pdfDownloadInterface")) {
			return policyPdf(r);
		}
		// Every /wap/ path gets this one page. Only comName is read from jsonData, any other field
		// is ignored, and nothing can be bought there.
		if (p.startsWith("/wap/")) {
			return picc(r);
		}
		if (p.equals("/") || p.length() == 0) {
			return Req.Resp.html(shell("保险专家", "<p>保险专家平台</p>"));
		}
		Req.Part f = s.files.get(web != null ? web : p.substring(1));
		if (f == null && web == null) {
			f = s.files.get(p.substring(1));
		}
		if (f != null) {
			String type = f.contentType;
			if (type == null || type.startsWith("application/octet")) {
				String n = p.toLowerCase();
				type = n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".png") ? "image/png" : type;
			}
			return new Req.Resp(200, type, f.data);
		}
		return null;
	}

	static String shell(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width,initial-scale=1\"><title>" + Store.esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:20px;color:#2a9d5c}"
				+ "table{border-collapse:collapse;width:100%}td{border:1px solid #ddd;padding:6px}"
				+ ".btn{display:block;background:#2a9d5c;color:#fff;text-align:center;padding:10px;margin:12px 0;"
				+ "border-radius:4px;text-decoration:none}</style></head><body><h1>" + Store.esc(title) + "</h1>" + body
				+ "</body></html>";
	}

	private static final String BRIDGE = "<script>function gotoToubao(){if(window.javaObj){window.javaObj.gotoToubao();}}"
			+ "function detectOStoManagerInfo(id){if(window.javaObj){window.javaObj.gotoManagerInfo(id);}}"
			+ "function gotoShare(){if(window.javaObj){window.javaObj.gotoShare();}}</script>";

	private Object product(String id, Req r) {
		Map<String, Object> p = s.products.get(id);
		if (p == null) {
			return null;
		}
		Map<String, Object> c = s.companies.get(str(p, "comp_id"));
		StringBuilder b = new StringBuilder(BRIDGE);
		b.append("<p>").append(Store.esc(c == null ? "" : str(c, "comp_name"))).append(" · ")
				.append(Store.esc(str(p, "spname"))).append("</p><table>");
		for (String item : str(p, "guarantee_content").split("\\|")) {
			String[] kv = item.split(",");
			b.append("<tr><td>").append(Store.esc(kv[0])).append("</td><td>")
					.append(Store.esc(kv.length > 1 ? kv[1] : "")).append("</td></tr>");
		}
		b.append("</table><p>投保年龄：").append(Store.esc(str(p, "buy_age"))).append("<br/>保障期限：")
				.append(Store.esc(str(p, "guarantee_period"))).append("<br/>缴费方式：")
				.append(Store.esc(str(p, "pay_method"))).append("<br/>适合人群：")
				.append(Store.esc(str(p, "suitable_Crowd"))).append("</p>");
		boolean free = "0".equals(r.p("isFree")) && p.containsKey("free");
		if (free) {
			Map<String, Object> f = Store.map(p, "free");
			b.append("<p>免费领取：最长").append(str(f, "day_num")).append("个月，保额").append(str(f, "quota"))
					.append("元</p>");
		} else {
			b.append("<p>最低保费：￥").append(Store.esc(str(p, "lowest_price")));
			if (Store.num(p, "discount").intValue() < 100) {
				b.append("（").append(Store.num(p, "discount").intValue() / 10.0).append("折）");
			}
			b.append("</p>");
		}
		if ("1".equals(r.p("isShowBtn")) && Store.num(p, "support_online").longValue() == 1) {
			b.append("<a id=\"btn_toubao\" class=\"btn\" href=\"javascript:gotoToubao()\">")
					.append(free ? "免费领取" : "立即投保").append("</a>");
		}
		List<String> sellers = new ArrayList<String>();
		for (Map.Entry<String, java.util.Set<String>> e : s.myProducts.entrySet()) {
			Map<String, Object> u = s.users.get(e.getKey());
			if (u != null && e.getValue().contains(id) && lng(u, "is_auth") == 1) {
				sellers.add("<li><a class=\"manager\" href=\"javascript:detectOStoManagerInfo('" + e.getKey() + "')\">"
						+ Store.esc(str(u, "i_name")) + "</a> " + Store.esc(str(u, "com_name_detail")) + "</li>");
			}
		}
		if (!sellers.isEmpty()) {
			b.append("<h3>代理此产品的保险经理</h3><ul>");
			for (String li : sellers) {
				b.append(li);
			}
			b.append("</ul>");
		}
		return Req.Resp.html(shell(str(p, "name"), b.toString()));
	}

	private Object microSite(String id, Req r) {
		Map<String, Object> u = s.users.get(id);
		if (u == null || !Store.AGENT.equals(u.get("user_type"))) {
			return null;
		}
		Map<String, Object> p = s.person(u, false);
		StringBuilder b = new StringBuilder();
		b.append("<img width=\"80\" src=\"").append(r.base).append("/insu-web/").append(str(u, "head_img"))
				.append("\"/><p>").append(Store.esc(str(p, "com_name_detail"))).append("<br/>业务范围：")
				.append(Store.esc(str(u, "itype"))).append("<br/>专业星级：").append(str(p, "prof_star"))
				.append(" 服务星级：").append(str(p, "service_star")).append("<br/>获赞：").append(str(u, "praise"))
				.append("<br/>电话：").append(Store.esc(str(u, "mobile"))).append("</p><p>")
				.append(Store.esc(str(u, "signature"))).append("</p><div class=\"brief\">").append(str(u, "brief"))
				.append("</div>");
		for (Map<String, Object> ph : s.photos) {
			if (str(ph, "insu_id").equals(id)) {
				b.append("<img width=\"100\" src=\"").append(r.base).append("/insu-web/").append(str(ph, "img_url"))
						.append("\" alt=\"").append(Store.esc(str(ph, "p_desc"))).append("\"/>");
			}
		}
		java.util.Set<String> mine = s.myProducts.get(id);
		if (mine != null && !mine.isEmpty()) {
			b.append("<h3>我的产品</h3><ul>");
			for (String pid : mine) {
				Map<String, Object> prod = s.products.get(pid);
				if (prod != null) {
					b.append("<li><a href=\"").append(r.base).append("/insu-web/product/").append(pid)
							.append("?scene=app&isShowBtn=1\">").append(Store.esc(str(prod, "name"))).append("</a></li>");
				}
			}
			b.append("</ul>");
		}
		return Req.Resp.html(shell(str(u, "i_name") + "的微站", b.toString()));
	}

	private Object evaluation(Req r) {
		Map<String, Object> ev = Store.map(s.seed, "evaluation");
		StringBuilder b = new StringBuilder(BRIDGE);
		if (!r.has("need")) {
			b.append("<form method=\"get\"><p>年龄：<input name=\"age\" type=\"number\" value=\"30\"/></p>")
					.append("<p>您最关心的保障：<br/><label><input type=\"radio\" name=\"need\" value=\"single\" checked/>个人保障</label>")
					.append("<br/><label><input type=\"radio\" name=\"need\" value=\"family\"/>家庭保障</label>")
					.append("<br/><label><input type=\"radio\" name=\"need\" value=\"travel\"/>出行保障</label></p>")
					.append("<input id=\"submit\" class=\"btn\" type=\"submit\" value=\"查看测评结果\"/></form>");
			return Req.Resp.html(shell(str(ev, "title"), b.toString()));
		}
		int age = r.i("age", 30);
		List<Object> types = Store.list(Store.map(ev, "types"), r.p("need"));
		b.append("<p>根据您的情况（").append(age).append("岁），推荐以下保险：</p><ul>");
		for (Map<String, Object> p : s.products.values()) {
			if (!types.contains(str(p, "insu_type")) || p.containsKey("free")) {
				continue;
			}
			if (age < Store.num(p, "min_age").intValue() || age > Store.num(p, "max_age").intValue()) {
				continue;
			}
			b.append("<li><a href=\"").append(r.base).append("/insu-web/product/").append(str(p, "id"))
					.append("?scene=app&isShowBtn=1\">").append(Store.esc(str(p, "name"))).append("</a>");
			for (Map.Entry<String, java.util.Set<String>> e : s.myProducts.entrySet()) {
				Map<String, Object> u = s.users.get(e.getKey());
				if (u != null && e.getValue().contains(str(p, "id")) && lng(u, "is_auth") == 1) {
					b.append(" · <a class=\"manager\" href=\"javascript:detectOStoManagerInfo('").append(e.getKey())
							.append("')\">咨询").append(Store.esc(str(u, "i_name"))).append("</a>");
				}
			}
			b.append("</li>");
		}
		b.append("</ul><a id=\"share\" class=\"btn\" href=\"javascript:gotoShare()\">分享测评</a>");
		return Req.Resp.html(shell("测评结果", b.toString()));
	}

	private Object coinRules() {
		StringBuilder b = new StringBuilder("<p>100积分可兑换1保币，1元可充值1保币。</p><table>");
		for (Object o : Store.list(s.seed, "score_rules")) {
			Map<String, Object> rule = (Map<String, Object>) o;
			Object amount = rule.get("amount");
			if (!(amount instanceof Number)) {
				continue;
			}
			String unit = "coin".equals(str(rule, "kind")) ? "保币" : "积分";
			String sign = Store.num(rule, "sign").intValue() < 0 ? "-" : "+";
			b.append("<tr><td>").append(Store.esc(str(rule, "des"))).append("</td><td>").append(sign).append(amount)
					.append(unit);
			if (Store.num(rule, "daily").intValue() > 0) {
				b.append("，每日最多").append(Store.num(rule, "daily").intValue()).append("次");
			}
			if (Boolean.TRUE.equals(rule.get("once"))) {
				b.append("，仅一次");
			}
			if (Store.num(rule, "streak_days").intValue() > 0) {
				b.append("；连续签到").append(Store.num(rule, "streak_days").intValue()).append("天以上每天额外+")
						.append(Store.num(rule, "streak_bonus").intValue()).append(unit);
			}
			b.append("</td></tr>");
		}
		b.append("</table>");
		return Req.Resp.html(shell("积分保币规则", b.toString()));
	}

	private Object recommendRules() {
		long price = Store.num(s.seed, "recommend_coin_per_month").longValue();
		return Req.Resp.html(shell("推荐规则", "<p>每个城市推荐展示每月消耗" + price + "保币，可选1~12个月。</p>"
				+ "<p>申请提交后进入审核，审核通过后在所选城市的首页推荐位展示，到期自动下线。</p>"));
	}

	private Object giftPage(String key) {
		for (Object o : Store.list(s.seed, "gift_products")) {
			Map<String, Object> g = (Map<String, Object>) o;
			if (key.equals(str(g, "key"))) {
				return Req.Resp.html(shell(str(g, "name"), "<p>" + Store.esc(str(g, "des")) + "</p>"));
			}
		}
		return null;
	}

	private Object newsPage(String id, Req r) {
		Map<String, Object> n = s.news.get(id);
		if (n == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(Store.esc(str(n, "source"))).append(" ").append(Store.time(lng(n, "publish_time")))
				.append("</p>").append(str(n, "content")).append("<p>");
		for (Object l : Store.list(n, "labels")) {
			String name = s.newsLabels.get(String.valueOf(l));
			b.append("<a href=\"").append(r.base).append("/news/label?tag_id=").append(l).append("&tag_name=")
					.append(Store.esc(name)).append("\">#").append(Store.esc(name)).append("</a> ");
		}
		b.append("</p>");
		Map<String, Object> agent = s.users.get(r.p("id"));
		if (agent != null && Store.AGENT.equals(agent.get("user_type"))) {
			b.append("<p>本文由保险经理").append(Store.esc(str(agent, "i_name"))).append("分享，电话：")
					.append(Store.esc(str(agent, "mobile"))).append("</p>");
		}
		return Req.Resp.html(shell(str(n, "title"), b.toString()));
	}

	private Object picc(Req r) {
		String data = r.p("jsonData");
		String com = "";
		try {
			com = str(Json.parseObject(data), "comName");
		} catch (RuntimeException e) {
			// plain page without the partner's data
		}
		return Req.Resp.html(shell("中国人保在线投保",
				"<p>合作渠道：" + Store.esc(com) + "</p><p>请在人保官网完成投保。</p>"));
	}

	// ---------------------------------------------------------------- downloads

	private static Req.Resp zip(String entry, String html) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		z.putNextEntry(new ZipEntry(entry));
		z.write(html.getBytes(Req.UTF8));
		z.closeEntry();
		z.close();
		return new Req.Resp(200, "application/zip", out.toByteArray());
	}

	static String editorHtml() {
		// getContentHtml ignores its argument and passes the editor's whole HTML to
		// JsHandler.onGetUserConntent when that bridge exists. The toolbar offers only bold,
		// italic and bullet lists, far less than a full rich-text editor.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<style>#editor{min-height:300px;border:1px solid #ccc;padding:8px}</style><script>"
				+ "function settext(html){document.getElementById('editor').innerHTML=html;}"
				+ "function getContentHtml(n){var h=document.getElementById('editor').innerHTML;"
				+ "if(window.JsHandler){window.JsHandler.onGetUserConntent(h);}return h;}"
				+ "function cmd(c){document.execCommand(c,false,null);}</script></head><body>"
				+ "<div><button onclick=\"cmd('bold')\">B</button><button onclick=\"cmd('italic')\">I</button>"
				+ "<button onclick=\"cmd('insertUnorderedList')\">•</button></div>"
				+ "<div id=\"editor\" contenteditable=\"true\"></div></body></html>";
	}

	/** A small viewer for the server's own policy PDFs: shows the text lines they hold. */
	static String pdfViewerHtml() {
		// Unlike a full PDF viewer, this reads the raw bytes and shows only strings drawn with the
		// Tj operator, so it shows text only from content streams that are not compressed. Hex
		// strings are read four digits per character as UTF-16 code units, and a trailing group
		// shorter than four digits is dropped.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "</head><body><div id=\"doc\">加载中...</div><script>"
				+ "var m=/[?&]file=([^&]*)/.exec(location.search);var x=new XMLHttpRequest();"
				+ "x.open('GET',m?decodeURIComponent(m[1]):'',true);"
				+ "x.overrideMimeType('text/plain; charset=x-user-defined');"
				+ "x.onload=function(){var t=x.responseText,out=[],re=/<([0-9A-Fa-f]+)>\\s*Tj|\\(((?:\\\\.|[^)])*)\\)\\s*Tj/g,k;"
				+ "while((k=re.exec(t))){if(k[1]){var s='';for(var i=0;i+3<k[1].length;i+=4){"
				+ "s+=String.fromCharCode(parseInt(k[1].substr(i,4),16));}out.push(s);}"
				+ "else{out.push(k[2].replace(/\\\\(.)/g,'$1'));}}"
				+ "document.getElementById('doc').innerHTML=out.map(function(l){return '<p>'+l.replace(/</g,'&lt;')+'</p>';}).join('');};"
				+ "x.onerror=function(){document.getElementById('doc').innerHTML='无法打开文件';};x.send();"
				+ "</script></body></html>";
	}

	private Object policyPdf(Req r) {
		for (Map<String, Object> o : s.orders) {
			if (str(o, "AGA_policy_no").equals(r.p("internalNum")) && str(o, "policy_no").length() > 0
					&& str(o, "policy_no").equals(r.p("fronterPolicyNumber"))) {
				List<String> lines = new ArrayList<String>();
				lines.add("电子保单");
				lines.add("Policy No: " + str(o, "policy_no"));
				lines.add("产品：" + str(o, "name"));
				lines.add("投保人：" + str(Store.map(o, "policyHolder"), "name"));
				for (Object x : Store.list(o, "insuredPerson")) {
					lines.add("被保险人：" + str((Map<String, Object>) x, "name"));
				}
				lines.add("Period: " + str(o, "departure_date") + " ~ " + str(o, "return_date"));
				lines.add("Premium: " + str(o, "fee"));
				return new Req.Resp(200, "application/pdf", Pdf.text(lines));
			}
		}
		return null;
	}
}
