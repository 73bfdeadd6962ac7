/*
 * Drives LoginActivity and the screens it leads to end to end under Robolectric: password and QQ
 * login, registration as user and as agent, password change, logout and password reset by mail.
 * Each test builds a screen with open or tap, fills fields with type and clicks buttons. It then
 * waits through Loopback.await for a toast, a finishing screen or a dialog before checking what
 * SharepreferenceUtil stored. A screen reached by a click is opened from the intent its starter's
 * shadow recorded, so it gets the extras the app put in. QQ profile values are passed as
 * umeng.login.* system properties, which clearQq removes after each test.
 */
package com.cn7782.insurance.activity.tab.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	/**
	 * Keys of the fake QQ profile, in the same order as the values array in the QQ part of the
	 * first test; each one is set as the system property umeng.login.<key>.
	 */
	private static final String[] QQ = { "uid", "screen_name", "profile_image_url", "access_token" };

	/**
	 * Runs after every test, so the QQ profile properties one test sets are gone before the next
	 * test starts.
	 */
	@After
	public void clearQq() {
		for (String key : QQ) {
			System.clearProperty("umeng.login." + key);
		}
	}

	/**
	 * A wrong password comes first: the screen stays open and no token is stored. The right
	 * password then finishes the screen with result code 110 and leaves the agent's type and name
	 * in preferences. The same run then covers a first QQ login and a repeated one.
	 */
	@Test
	public void loginWithPasswordAndFirstQqLoginOffersAgentData() {
		LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.username_et, "13800000002");
		type(login, R.id.password_et, "1234567");
		login.findViewById(R.id.login_btn).performClick();
		// The login answer comes back through the HTTP callback, so the test waits for the toast
		// text before checking that nothing was stored.
		Loopback.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(SharepreferenceUtil.getTokenId());

		type(login, R.id.password_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		Loopback.await(login::isFinishing);
		assertEquals(110, shadowOf(login).getResultCode());
		assertNotNull(SharepreferenceUtil.getTokenId());
		assertEquals(GlobalConstant.AGENT, SharepreferenceUtil.getPrefrerences("user_type"));
		assertEquals("李强", SharepreferenceUtil.getPrefrerences("i_name"));

		// 15.3: a first QQ login closes the screen through the dialog 去完善资料, on the UI thread
		String uid = "qq" + System.nanoTime();
		// The uid is built from nanoTime, for example qq123456789012, so the server gets a QQ user
		// it has no record of, and the access token is derived from that uid.
		String[] values = { uid, "QQ用户", "http://q.example/head.png", "token-" + uid };
		for (int i = 0; i < QQ.length; i++) {
			// Each key gets the value at the same index: uid, screen name, avatar URL and token.
			System.setProperty("umeng.login." + QQ[i], values[i]);
		}
		LoginActivity qq = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		qq.findViewById(R.id.login_qq).performClick();
		// Waits until the latest dialog is showing and already has its btn_neg view, because the
		// dialog appears only after the QQ login answer arrives.
		Loopback.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg) != null);
		TextView complete = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg);
		assertEquals("去完善资料", complete.getText().toString());
		complete.performClick();
		// Instead of finishing with a result, the click starts RegisterActivity with BECOME_AGENT
		// as the user_type extra, and the QQ nickname is stored as nick_name.
		Intent register = shadowOf(qq).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(GlobalConstant.BECOME_AGENT, register.getStringExtra("user_type"));
		assertTrue(qq.isFinishing());
		assertEquals("QQ用户", SharepreferenceUtil.getPrefrerences("nick_name"));

		// the same QQ user again: no dialog, the login screen closes
		LoginActivity again = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// The system properties still hold the first QQ user, so this click logs in the same
		// account and ends with the same result code as a password login.
		again.findViewById(R.id.login_qq).performClick();
		Loopback.await(again::isFinishing);
		assertEquals(110, shadowOf(again).getResultCode());
	}

	@Test
	public void loginForAnExpiredSessionAnswersOk() {
		// With the flag extra set to true, the same credentials finish the screen with RESULT_OK
		// rather than the 110 of a plain login.
		LoginActivity login = open(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", true));
		logIn(login, "13800000002", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void registerAsUserAndAsAgent() throws Exception {
		RegisterActivity user = registerScreen(R.id.regedit_normal);
		// A base-36 account name that changes with each run: nanoTime mod 1e9 = 123456789 gives
		// u21i3v9.
		String account = "u" + Long.toString(System.nanoTime() % 1000000000L, 36);
		type(user, R.id.nick_et, "小明");
		type(user, R.id.account_et, account);
		type(user, R.id.password_et, "123456");
		type(user, R.id.confirm_password_et, "123456");
		user.findViewById(R.id.sumbit).performClick();
		// Submitting without the agreement ticked is refused before any request goes out, so the
		// toast can be read at once with no waiting.
		assertEquals("请勾选同意协议!", ShadowToast.getTextOfLatestToast());
		((CheckBox) user.findViewById(R.id.agree_checkbox)).setChecked(true);
		user.findViewById(R.id.sumbit).performClick();
		Loopback.await(user::isFinishing);
		assertTrue(ShadowToast.showedToast("注册成功！"));
		// LoginActivity.loginActivity is a static handle to the login screen that registerScreen
		// opened; a successful registration finishes that screen as well.
		assertTrue(LoginActivity.loginActivity.isFinishing());
		assertEquals(GlobalConstant.NORMAL_USER, SharepreferenceUtil.getPrefrerences("user_type"));
		assertEquals("小明", SharepreferenceUtil.getPrefrerences("nick_name"));

		RegisterActivity agent = registerScreen(R.id.regedit_agent);
		// An 11-digit mobile: nanoTime mod 1e8 = 4321 is padded to 00004321, which gives
		// 13900004321.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		type(agent, R.id.nick_et, "赵六");
		type(agent, R.id.id_number_et, "11010119900101123X");
		type(agent, R.id.phone_number_et, mobile);
		agent.findViewById(R.id.btn_auth_code).performClick();
		Loopback.await(() -> !agent.findViewById(R.id.btn_auth_code).isEnabled());
		// The code is read only after the code button has turned disabled; Loopback.sent returns
		// the code recorded for this mobile.
		type(agent, R.id.et_auth_code, Loopback.sent("sentCode", mobile));
		type(agent, R.id.password_et, "123456");
		type(agent, R.id.confirm_password_et, "123456");
		((CheckBox) agent.findViewById(R.id.agree_checkbox)).setChecked(true);
		agent.findViewById(R.id.sumbit).performClick();
		// Every other field is valid at this point, so the missing head picture is the only
		// complaint left.
		assertEquals("请添加头像!", ShadowToast.getTextOfLatestToast());
		agent.findViewById(R.id.head_iv).performClick();
		// Picks the local-photo button in the picture dialog; the screen then starts a picker and,
		// once the picker answers, a crop screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.window_persion_data_btn_loc_photo).performClick();
		// Answers the picker with a content URI, as the gallery would.
		shadowOf(agent).receiveResult(shadowOf(agent).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Answers the crop screen with a 150x150 bitmap in the data extra; after this the submit
		// goes through.
		shadowOf(agent).receiveResult(shadowOf(agent).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		agent.findViewById(R.id.sumbit).performClick();
		Loopback.await(agent::isFinishing);
		assertTrue(ShadowToast.showedToast("您已经成功提交注册资料，我们会在1~2个工作日内完成认证，第一时间通知您。感谢您的支持！"));
		assertEquals(GlobalConstant.AGENT, SharepreferenceUtil.getPrefrerences("user_type"));
		// A newly registered agent is stored with is_auth 0, which matches the toast saying
		// certification is still pending.
		assertEquals("0", SharepreferenceUtil.getPrefrerences("is_auth"));
	}

	@Test
	public void modifyPasswordLogoutAndFindPassword() throws Exception {
		// This account is set up over HttpClient rather than through the UI: reg registers it with
		// an MD5 password, and update_info attaches the email that the reset mail goes to.
		String account = "m" + Long.toString(System.nanoTime() % 1000000000L, 36);
		String email = account + "@example.com";
		RequestParams reg = new RequestParams();
		reg.put("nickName", "改密");
		reg.put("userName", account);
		reg.put("user_type", GlobalConstant.NORMAL_USER);
		reg.put("pwd", Md5Util.getMD5Str("123456"));
		RequestParams info = new RequestParams();
		// update_info needs the token, which is taken from the info.token_id field of the reg
		// answer.
		info.put("tokenId", call("reg", reg).getJSONObject("info").getString("token_id"));
		info.put("email", email);
		call("update_info", info);

		// Tab index 3 is the 我 tab, which holds the login row, the password row and the logout
		// button used below.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		LoginActivity login = tap(main.get(), R.id.userlogin_layout);
		((CheckBox) login.findViewById(R.id.rem_pswd_checkbox)).setChecked(true);
		// rem_pswd_checkbox is ticked before logging in; the relogin check further down depends on
		// the password being remembered.
		logIn(login, account, "123456");
		// After the login screen closes, the main screen is taken through onPause and onResume,
		// the way returning to it would.
		main.pause().resume();

		ModifyPasswordActivity modify = tap(main.get(), R.id.modify_password_layout);
		type(modify, R.id.old_pswd_layout, "123456");
		type(modify, R.id.new_pswd_layout, "654321");
		// The confirmation differs from the new password in its last two digits; the mismatch is
		// caught before any request, so the toast is read at once.
		type(modify, R.id.ensure_new_pswd_layout, "654312");
		modify.findViewById(R.id.modify_pswd_sumbit).performClick();
		assertEquals("输入的两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.ensure_new_pswd_layout, "654321");
		modify.findViewById(R.id.modify_pswd_sumbit).performClick();
		Loopback.await(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		main.get().findViewById(R.id.exit_login_button).performClick();
		Loopback.await(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logging out removes the stored token, and the header row shows 未登录 again.
		assertNull(SharepreferenceUtil.getTokenId());
		assertEquals("未登录", ((TextView) main.get().findViewById(R.id.tv_login_stat)).getText().toString());

		// 15.4: the remembered password is the new one
		LoginActivity relogin = tap(main.get(), R.id.userlogin_layout);
		// The password field is prefilled with the new password, not 123456.
		assertEquals("654321", ((EditText) relogin.findViewById(R.id.password_et)).getText().toString());
		logIn(relogin, account, "654321");

		// This login screen stays open while the reset runs and is used at the end to log in with
		// the mailed password.
		LoginActivity forgot = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		forgot.findViewById(R.id.tv_forgetpassword).performClick();
		FindPassWordActivity find = open(FindPassWordActivity.class, shadowOf(forgot).getNextStartedActivity());
		// An address with no domain suffix is refused with a toast before any request is sent.
		type(find, R.id.ed_findpassword_email, account + "@example");
		find.findViewById(R.id.findpassword_submit).performClick();
		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.ed_findpassword_email, email);
		find.findViewById(R.id.findpassword_submit).performClick();
		Loopback.await(find::isFinishing);
		assertEquals("重置密码的邮件已发送，请查收邮箱", ShadowToast.getTextOfLatestToast());
		// The reset mail is read back from Loopback and every non-digit is removed, which leaves
		// the new password; for example 新密码：482913 becomes 482913.
		String mailed = Loopback.sent("sentMail", email).replaceAll("\\D", "");
		logIn(forgot, account, mailed);
	}

	/**
	 * Goes login → 注册 → type chooser → RegisterActivity, building each screen from the intent the
	 * previous one started; typeButton is regedit_normal or regedit_agent.
	 */
	private RegisterActivity registerScreen(int typeButton) {
		LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.tv_regedit).performClick();
		RegeditTypeActivity chooser = open(RegeditTypeActivity.class, shadowOf(login).getNextStartedActivity());
		chooser.findViewById(typeButton).performClick();
		return open(RegisterActivity.class, shadowOf(chooser).getNextStartedActivity());
	}

	/**
	 * Fills both fields, clicks login and returns only once the login screen is finishing.
	 */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.username_et, account);
		type(login, R.id.password_et, password);
		login.findViewById(R.id.login_btn).performClick();
		Loopback.await(login::isFinishing);
	}

	/** Taps a row of the 我 tab and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tap(MainTabActivity main, int row) {
		// Clears intents that were queued earlier, so the next one read is the one this click
		// starts.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(row).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		try {
			// The target class is read from the intent, so the caller gets whatever screen the row
			// opens; a class that cannot be loaded fails the test as an AssertionError.
			return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs the tasks the screen posted to the main looper during setup before the screen is
		// handed back.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Posts to the named server endpoint and parses the body that Loopback returns; a body that is
	 * not a JSON object makes JSONObject throw, which fails the test.
	 */
	private static JSONObject call(String port, RequestParams params) throws Exception {
		String answer = Loopback.answer(h -> HttpClient.post(port, params, h));
		return new JSONObject(answer);
	}
}
