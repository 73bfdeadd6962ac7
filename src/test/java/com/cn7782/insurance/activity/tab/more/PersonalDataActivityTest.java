/*
 * Tests the agent and user profile screens: the seeded and new agents' data, photo upload and
 * deletion, location picking, the self-introduction editor in a WebView, and a cancelled edit.
 * newAgent creates agents directly over HttpClient. The tests then log in through the 我 tab with
 * meTab and logIn, and reach PersonalDataActivity with profile, which returns once the phone field
 * is filled. Location values are supplied as baidu.location.* system properties and cleared after
 * each test. Bridge calls from the web page run through onScriptThread, and afterwards the main
 * looper is idled so the UI work they posted runs.
 */
package com.cn7782.insurance.activity.tab.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.ImageViewPagerActivity;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.WebActivity;
import com.cn7782.insurance.adapter.tab.ImageAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePhoto;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PersonalDataActivityTest {

	/**
	 * Removes the fake location properties after each test, so a later location request finds none
	 * set.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.addr");
	}

	@Test
	public void agentDataAndPhotosAreSavedAndShownAgain() throws Exception {
		// 13.6: the seeded agent's profile shows name, dates, company, and a photo added here
		ActivityController<MainTabActivity> main = meTab();
		logIn(main, "13800000001");
		PersonalDataActivity seeded = profile(main);
		assertEquals("王丽", text(seeded, R.id.name_et));
		assertTrue(text(seeded, R.id.zige_end_date).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(text(seeded, R.id.zhanye_end_date).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("中国平安", text(seeded, R.id.company_name));
		Gallery gallery = (Gallery) seeded.findViewById(R.id.person_data_gallery);
		// The gallery count before the upload; the later checks expect exactly one more photo than
		// this.
		int before = gallery.getAdapter().getCount();
		seeded.findViewById(R.id.person_data_upload_btn).performClick();
		// The upload button opens the picture dialog; pickPicture answers the gallery and crop
		// steps, after which a description dialog appears.
		pickPicture(seeded);
		// The description field is the last child of the dialog's content view.
		ViewGroup description = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_content);
		((EditText) description.getChildAt(description.getChildCount() - 1)).setText("办公室");
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
		// Waits until the gallery holds one more photo and the small image URL of the newest entry
		// no longer starts with file:.
		Loopback.await(() -> !photos(gallery).get(photos(gallery).size() - 1).getImg_url_small().startsWith("file:")
				&& photos(gallery).size() == before + 1);

		PersonalDataActivity again = profile(main);
		Gallery shown = (Gallery) again.findViewById(R.id.person_data_gallery);
		Loopback.await(() -> shown.getAdapter().getCount() == before + 1);
		// Clicks the new photo at position before, the index just after the old ones; with 3
		// photos before the upload, that is position 3.
		shown.performItemClick(null, before, before);
		// The viewer is built from the intent the gallery click started; a delete there ends with
		// the 删除成功 toast.
		ImageViewPagerActivity viewer = Robolectric.buildActivity(ImageViewPagerActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		viewer.findViewById(R.id.image_delete).performClick();
		Loopback.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

		// a new agent edits the data; 15.9: 常用地址 takes the current position without 找代理人 having run
		String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		newAgent(mobile);
		main = meTab();
		logIn(main, mobile);
		PersonalDataActivity mine = profile(main);
		// The first click on the edit toggle opens the fields for editing; an empty nickname is
		// refused before anything is submitted.
		mine.findViewById(R.id.fix_txt).performClick();
		type(mine, R.id.nick_et, "");
		mine.findViewById(R.id.submit_txt).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(mine, R.id.nick_et, "小周");
		type(mine, R.id.personal_signature, "诚信服务");
		type(mine, R.id.email_address, mobile + "@example.com");
		mine.findViewById(R.id.used_address).performClick();
		Intent pick = shadowOf(mine).getNextStartedActivity();
		ChoseMyLocation location = Robolectric.buildActivity(ChoseMyLocation.class, pick).setup().get();
		// The location values are set after ChoseMyLocation is built and before location_current
		// is clicked, and the latitude check below shows the click picked them up.
		System.setProperty("baidu.location.lat", "22.54");
		System.setProperty("baidu.location.lng", "114.06");
		System.setProperty("baidu.location.addr", "深圳市福田区福华路1号");
		location.findViewById(R.id.location_current).performClick();
		// Idles the main looper so the work the click posted runs before the latitude field is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("22.54", text(location, R.id.ed_location_latitude));
		location.findViewById(R.id.location_submit).performClick();
		// Robolectric does not pass results between activities built separately, so the location
		// screen's result code and intent are handed to the profile screen together with the
		// intent that started it.
		shadowOf(mine).receiveResult(pick, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		mine.findViewById(R.id.submit_txt).performClick();
		// Waits until the loading dialog titled 正在提交资料 has been dismissed, which marks the end of
		// the submit request.
		Loopback.await(() -> {
			Dialog loading = ShadowDialog.getLatestDialog();
			TextView tip = (TextView) loading.findViewById(R.id.loading_tip);
			return tip != null && "正在提交资料".equals(tip.getText().toString()) && !loading.isShowing();
		});
		assertEquals("深圳市福田区福华路1号", text(mine, R.id.used_address));

		PersonalDataActivity reopened = profile(main);
		// The reopened screen gets its data asynchronously, so the test waits for the nickname
		// before checking the other fields.
		Loopback.await(() -> "小周".equals(text(reopened, R.id.nick_et)));
		assertEquals("诚信服务", text(reopened, R.id.personal_signature));
		assertEquals(mobile + "@example.com", text(reopened, R.id.email_address));
		assertEquals("深圳市福田区福华路1号", text(reopened, R.id.used_address));
		reopened.findViewById(R.id.used_address).performClick();
		// Clicking the saved address now starts a screen with its coordinates as double extras; if
		// an extra were missing, the 0 default would fail the comparison.
		Intent view = shadowOf(reopened).getNextStartedActivity();
		assertEquals(22.54, view.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(114.06, view.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void selfIntroductionAfterAnExpiredSessionOpensNothing() {
		// This is a token the server does not accept; loading the profile with it sends the screen
		// to LoginActivity.
		SharepreferenceUtil.saveTokenId("expired");
		PersonalDataActivity screen = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		Loopback.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.self_introduction).performClick();
		// After that redirect, clicking the self-introduction row starts nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void selfIntroductionIsWrittenInTheDownloadedEditor() throws Throwable {
		String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		newAgent(mobile);
		ActivityController<MainTabActivity> main = meTab();
		logIn(main, mobile);
		PersonalDataActivity mine = profile(main);
		mine.findViewById(R.id.self_introduction).performClick();
		// WebActivity is built from the intent the row started; its WebView exposes the bridge
		// object registered under the name JsHandler.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		WebView page = (WebView) web.findViewById(R.id.mypage_webview);
		WebActivity.JsChannel js = (WebActivity.JsChannel) shadowOf(page).getJavascriptInterface("JsHandler");
		// The loaded brief page hands its text over on the page's script thread; the editor is fetched and opened.
		onScriptThread(() -> js.getData("<p>旧简介</p>"));
		Loopback.await(() -> shadowOf(page).getLastLoadedUrl().contains("index.html"));
		// The last loaded URL is a file: URI, and turning it into a File confirms that the editor
		// page exists on disk.
		assertTrue(new File(URI.create(shadowOf(page).getLastLoadedUrl())).isFile());
		// A link to an outside page opens in the browser.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/a.html"));
		// When shouldOverrideUrlLoading returns true, the WebView does not load the link itself;
		// the screen starts an ACTION_VIEW intent for it instead.
		assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());

		// %2001s left-pads 长 with spaces to 2001 characters, beyond the 1500 limit, so a dialog
		// reports the error instead of submitting.
		onScriptThread(() -> js.onGetUserConntent(String.format("%2001s", "长")));
		assertEquals("您编辑的内容过长,请控制在1500个字符内",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		// A short text is accepted; the screen finishes after the success toast.
		onScriptThread(() -> js.onGetUserConntent("<p>十年从业，专注健康险</p>"));
		Loopback.await(() -> "个人简介提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(web.isFinishing());
	}

	/** Runs a call as a page's script does, on a thread of its own, and passes on what it throws. */
	private static void onScriptThread(Runnable call) throws Throwable {
		// A one-element array lets the handler lambda store the exception from the other thread.
		Throwable[] thrown = new Throwable[1];
		Thread script = new Thread(call);
		script.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		script.start();
		// join returns only after the thread ends, and the uncaught-exception handler runs on that
		// thread before it ends, so by then thrown[0] is set if anything failed.
		script.join();
		// Rethrows on the test thread, so an exception or failed assertion inside the call fails
		// the test.
		if (thrown[0] != null) {
			throw thrown[0];
		}
		// Runs whatever the call posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void cancelledUserDataEditShowsTheSavedNickAgain() throws Exception {
		// Registers with Loopback before the screen is built, then stores 小明 as the saved
		// nickname.
		Loopback.register();
		SharepreferenceUtil.savePrefrerence("nick_name", "小明");
		UserPersonalDataActivity data = Robolectric.buildActivity(UserPersonalDataActivity.class).setup().get();
		data.findViewById(R.id.fix_txt).performClick();
		type(data, R.id.nick_et, "小红");
		// A second click on the edit toggle leaves editing without submitting, and the field goes
		// back to the stored nickname.
		data.findViewById(R.id.fix_txt).performClick();
		assertEquals("小明", text(data, R.id.nick_et));
	}

	/**
	 * Builds the main screen with tab 3 (我) selected and runs its posted work.
	 */
	private static ActivityController<MainTabActivity> meTab() {
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** 我 → header → login screen; the tab shows the user after login. */
	private static void logIn(ActivityController<MainTabActivity> main, String account) {
		// Drops earlier started intents, so the intent read next is the one this click starts.
		shadowOf(main.get()).clearNextStartedActivities();
		main.get().findViewById(R.id.userlogin_layout).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		type(login, R.id.username_et, account);
		type(login, R.id.password_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		Loopback.await(login::isFinishing);
		// After the login screen finishes, the main screen goes through onPause and onResume, as
		// on returning to it.
		main.pause().resume();
	}

	/** 我 → header → 个人资料, once its data is in. */
	private static PersonalDataActivity profile(ActivityController<MainTabActivity> main) {
		shadowOf(main.get()).clearNextStartedActivities();
		main.get().findViewById(R.id.userlogin_layout).performClick();
		PersonalDataActivity screen = Robolectric.buildActivity(PersonalDataActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// Returns only once the phone field is not empty, which is when the loaded profile has
		// reached the screen.
		Loopback.await(() -> text(screen, R.id.phone_number_et).length() > 0);
		return screen;
	}

	/** The photo dialog → gallery → crop, answered as the system screens answer. */
	private static void pickPicture(Activity screen) {
		// Local photo → picker answered with a content URI → crop answered with a 150x150 bitmap
		// in the data extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.window_persion_data_btn_loc_photo).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	private static List<InsurancePhoto> photos(Gallery gallery) {
		// Casts the adapter to ImageAdapter to reach the InsurancePhoto list behind the gallery.
		return ((ImageAdapter) gallery.getAdapter()).getData();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A registered agent (the server's SMS code, as the user types it in). */
	private static void newAgent(String mobile) throws Exception {
		// Asks the server to send a code to the mobile, reads back the code recorded as sent, and
		// uses it in reg together with a fixed ID number and the MD5 of 123456.
		RequestParams code = new RequestParams();
		code.put("mobile", mobile);
		post("getValidateCode", code);
		RequestParams reg = new RequestParams();
		reg.put("nickName", "周");
		reg.put("personId", "110101199001011234");
		reg.put("mobile", mobile);
		reg.put("name", "周");
		reg.put("code", Loopback.sent("sentCode", mobile));
		reg.put("user_type", GlobalConstant.AGENT);
		reg.put("pwd", Md5Util.getMD5Str("123456"));
		post("reg", reg);
	}

	private static void post(String port, RequestParams params) {
		// A one-element array lets onFinish mark completion. AsyncHttpResponseHandler calls
		// onFinish after both success and failure, so post waits in either case and ignores the
		// answer.
		final boolean[] done = new boolean[1];
		HttpClient.post(port, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		Loopback.await(() -> done[0]);
	}
}
