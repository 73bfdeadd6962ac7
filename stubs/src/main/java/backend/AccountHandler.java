/*
 * Replacement for the app's backend: accounts under /insu-web/insu/ (login, reg, getValidateCode,
 * loginOut, update_pwd, findPasswordByMail, update_info, find_manager, insu/userSnsLogin, insu/setManagerInfo,
 * insu/queryContact, commit_registrationId).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountHandler extends Api {

	/** The user type the server gives accounts that are not agents. */
	static final String NORMAL_USER = "2";

	private final Random random = new Random();

	AccountHandler(Store s) {
		super(s);
	}

	@Override
	Object handle(String action, Req r) {
		if ("login".equals(action)) {
			return login(r);
		} else if ("reg".equals(action)) {
			return reg(r);
		} else if ("getValidateCode".equals(action)) {
			return validateCode(r);
		} else if ("loginOut".equals(action)) {
			Map<String, Object> u = user(r);
			s.dropToken(u);
			return ok("退出成功");
		} else if ("update_pwd".equals(action)) {
			Map<String, Object> u = user(r);
			if (!str(u, "pwd").equalsIgnoreCase(r.p("userOldPwd"))) {
				return fail("旧密码不正确");
			}
			if (!r.has("userNewPwd")) {
				return fail("新密码不能为空");
			}
			u.put("pwd", r.p("userNewPwd").toLowerCase());
			return ok(s.issueToken(u));
		} else if ("findPasswordByMail".equals(action)) {
			return resetByMail(r);
		} else if ("update_info".equals(action)) {
			return updateInfo(r);
		} else if ("find_manager".equals(action)) {
			Map<String, Object> u;
			if (r.has("insu_id")) {
				u = s.users.get(r.p("insu_id"));
			} else {
				u = user(r);
			}
			if (u == null) {
				return fail("该保险经理不存在");
			}
			return ok(s.person(u, false));
		} else if ("userSnsLogin".equals(action)) {
			return snsLogin(r);
		} else if ("setManagerInfo".equals(action)) {
			return becomeAgent(r);
		} else if ("queryContact".equals(action)) {
			List<Object> out = new ArrayList<Object>();
			for (String name : r.p("userId").split(",")) {
				Map<String, Object> u = s.users.get(Store.ID_PREFIX + name.trim());
				if (u != null) {
					out.add(Json.obj("id", u.get("id"), "nick_name", displayName(u), "head_img", u.get("head_img"),
							"user_type", u.get("user_type")));
				}
			}
			return ok(out);
		} else if ("commit_registrationId".equals(action)) {
			if (!r.has("registration_id")) {
				return fail("registration_id不能为空");
			}
			s.events.add(Json.obj("type", "registration", "registration_id", r.p("registration_id"), "dev_id",
					r.p("dev_id"), "time", System.currentTimeMillis()));
			return ok("");
		}
		return null;
	}

	static String displayName(Map<String, Object> u) {
		String n = Store.str(u, "nick_name");
		return n.length() > 0 ? n : Store.str(u, "i_name");
	}

	private Object login(Req r) {
		String account = r.encoded("mobile");
		if (account.length() == 0) {
			return fail("登录账户不能为空");
		}
		Map<String, Object> u = s.userByAccount(account);
		if (u == null) {
			return fail("该账户不存在");
		}
		if (!str(u, "pwd").equalsIgnoreCase(r.p("pwd"))) {
			return fail("密码错误");
		}
		if (r.has("registration_id")) {
			u.put("registration_id", r.p("registration_id"));
		}
		s.issueToken(u);
		return ok(s.person(u, true));
	}

	private Object validateCode(Req r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		s.smsCodes.put(mobile, code);
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
		return ok("验证码已发送");
	}

	/** Forgotten password: a new password goes by mail to the account that registered this e-mail. */
	private Object resetByMail(Req r) {
		String email = r.p("email");
		for (Map<String, Object> u : s.users.values()) {
			if (email.length() > 0 && email.equalsIgnoreCase(str(u, "email"))) {
				String pwd = String.valueOf(100000 + random.nextInt(900000));
				u.put("pwd", Store.md5(pwd));
				s.mails.put(email.toLowerCase(), "您的新密码：" + pwd);
				System.out.println("[backend] mail to " + email + ": 您的新密码 " + pwd);
				return ok("邮件已发送");
			}
		}
		return fail("该邮箱未注册");
	}

	private boolean codeMatches(String mobile, String code) {
		String sent = s.smsCodes.get(mobile);
		return sent != null && sent.equals(code);
	}

	private Object reg(Req r) {
		String nick = r.encoded("nickName");
		String type = r.p("user_type");
		String pwd = r.p("pwd").toLowerCase();
		if (nick.length() == 0) {
			return fail("昵称不能为空");
		}
		if (pwd.length() == 0) {
			return fail("密码不能为空");
		}
		Map<String, Object> u;
		if (Store.AGENT.equals(type)) {
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return fail("手机号码格式不正确!");
			}
			if (!r.p("personId").matches("\\d{15}|\\d{17}[0-9Xx]")) {
				return fail("身份证号码格式不正确!");
			}
			if (!codeMatches(mobile, r.p("code"))) {
				return fail("短信验证码不正确");
			}
			if (s.userByAccount(mobile) != null) {
				return fail("该手机号码已注册");
			}
			u = s.newUser(Store.AGENT, mobile, pwd);
			u.put("mobile", mobile);
			u.put("id_card", r.p("personId"));
			u.put("i_name", r.has("name") ? r.p("name") : nick);
			s.smsCodes.remove(mobile);
		} else {
			String account = r.encoded("userName");
			if (!account.matches("[A-Za-z0-9_]{2,10}")) {
				return fail("请输入长度为2到10的下划线、英文、数字的账号");
			}
			if (s.userByAccount(account) != null) {
				return fail("该账号已被注册");
			}
			u = s.newUser(type.length() > 0 ? type : NORMAL_USER, account, pwd);
		}
		u.put("nick_name", nick);
		Req.Part head = r.files.get("file");
		if (head != null) {
			u.put("head_img", s.saveUpload(head, "head"));
		}
		s.issueToken(u);
		return ok(s.person(u, true));
	}

	private Object updateInfo(Req r) {
		Map<String, Object> u = user(r);
		String[] keys = { "nick_name", "email", "addr", "signature", "brief" };
		for (String k : keys) {
			if (!r.params.containsKey(k)) {
				continue;
			}
			// With a file the app URL-encodes the text fields itself.
			String v = r.multipart ? r.encoded(k) : r.p(k);
			if ("nick_name".equals(k) && v.length() == 0) {
				return fail("昵称不能为空");
			}
			if ("brief".equals(k) && v.length() == 0) {
				continue; // the profile form sends an empty brief; the brief has its own editor
			}
			u.put(k, v);
		}
		if (r.has("addr_wd") && r.has("addr_jd")) {
			u.put("addr_wd", r.p("addr_wd"));
			u.put("addr_jd", r.p("addr_jd"));
		}
		Req.Part head = r.files.get("file");
		if (head != null) {
			u.put("head_img", s.saveUpload(head, "head"));
		}
		return ok(s.person(u, true));
	}

	private Object snsLogin(Req r) {
		String platform = r.p("platform_name");
		String uid = r.p("user_id");
		if (platform.length() == 0 || uid.length() == 0 || !r.has("access_token")) {
			return fail("第三方登录信息不完整");
		}
		String key = platform + ":" + uid;
		Map<String, Object> u = null;
		for (Map<String, Object> x : s.users.values()) {
			if (key.equals(x.get("sns"))) {
				u = x;
			}
		}
		boolean created = u == null;
		if (created) {
			u = s.newUser(NORMAL_USER, "", "");
			u.put("sns", key);
			u.put("nick_name", r.p("nick_name"));
			if (r.has("icon_url")) {
				u.put("head_img", r.p("icon_url"));
			}
		}
		if (r.has("push_id")) {
			u.put("registration_id", r.p("push_id"));
		}
		s.issueToken(u);
		Map<String, Object> p = s.person(u, true);
		p.put("is_new", created ? "1" : "0");
		return ok(p);
	}

	private Object becomeAgent(Req r) {
		Map<String, Object> u = s.users.get(r.p("id"));
		if (u == null) {
			return fail("用户不存在");
		}
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不正确!");
		}
		if (!r.p("id_card").matches("\\d{15}|\\d{17}[0-9Xx]")) {
			return fail("身份证号码格式不正确!");
		}
		if (r.p("i_name").length() == 0) {
			return fail("姓名不能为空");
		}
		if (!codeMatches(mobile, r.p("code"))) {
			return fail("短信验证码不正确");
		}
		Map<String, Object> other = s.userByAccount(mobile);
		if (other != null && other != u) {
			return fail("该手机号码已注册");
		}
		s.smsCodes.remove(mobile);
		u.put("user_type", Store.AGENT);
		u.put("is_auth", 0L);
		u.put("mobile", mobile);
		u.put("id_card", r.p("id_card"));
		u.put("i_name", r.p("i_name"));
		u.put("nick_name", r.p("i_name"));
		Req.Part head = r.files.get("file");
		if (head != null) {
			u.put("head_img", s.saveUpload(head, "head"));
		}
		Map<String, Object> answer = ok("资料已提交，等待认证");
		answer.put("head_img", u.get("head_img"));
		return answer;
	}
}
