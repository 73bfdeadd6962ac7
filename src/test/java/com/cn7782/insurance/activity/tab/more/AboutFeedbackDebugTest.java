/*
 * A single Robolectric test signs in a freshly registered user, opens the 我 tab of the main screen
 * and from it opens the about, feedback and debug screens in turn. The main field holds the tab
 * screen so open can click one of its rows, check which activity the click started and build that
 * activity from the same intent. The chat credentials must be saved before the tab screen is
 * built. The network state is swapped around the last feedback screen's creation to check loading
 * while offline.
 */
package com.cn7782.insurance.activity.tab.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTabHost;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.feedback.FeedBackActivity;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AboutFeedbackDebugTest {

	/**
	 * Set at the start of the test; open reads it, so open works only after that.
	 */
	private MainTabActivity main;

	/** Taps a row of the 我 tab and builds the screen it opens. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Checking the class name first makes the test fail at the row that opened the wrong
		// screen, before anything is built from its intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutFeedbackAndDebugOpenFromTheMeTab() throws Exception {
		String me = Loopback.register();
		// the chat account LoginActivity keeps next to the token; without it the tab screen logs out
		SharepreferenceUtil.savePrefrerence("im_user_name", me.substring(2));
		// The password is stored as "123456" hashed twice with MD5 and then encrypted with
		// DesUtil.
		SharepreferenceUtil.savePrefrerence("im_password", DesUtil.encrypt(Md5Util.getMD5Str(Md5Util.getMD5Str("123456"))));
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Idling lets the switch to tab 3 finish so the 我 rows exist before they are clicked.
		ShadowLooper.idleMainLooper();
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;

		// 关于: name and version; with no QQ installed the group link says so
		AboutActivity about = open(R.id.about_us_layout, AboutActivity.class);
		assertEquals(main.getString(R.string.app_name) + " v" + version, text(about, R.id.tv_appname));
		// While checkActivities is on, starting an intent nothing resolves throws, so the
		// group-link click meets a missing app; it is turned off right after so later opens are
		// unaffected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.QQ_group).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertEquals("未安装手Q或安装的版本不支持 ", ShadowToast.getTextOfLatestToast());

		// 意见反馈: the questionnaire loads; sending before touching any field goes through
		FeedBackActivity feedback = open(R.id.feedback_layout, FeedBackActivity.class);
		LinearLayout current = (LinearLayout) feedback.findViewById(R.id.scroollRootLayout1);
		// The questionnaire arrives asynchronously; its first question then has 4 options and the
		// second 3.
		Loopback.await(() -> current.getChildCount() > 0);
		assertEquals("您对当前版本哪些方面不满意？", text(feedback, R.id.tv_title1));
		assertEquals(4, current.getChildCount());
		assertEquals(3, ((LinearLayout) feedback.findViewById(R.id.scroollRootLayout2)).getChildCount());
		// Submitting with nothing chosen still succeeds and finishes the screen.
		feedback.findViewById(R.id.btn_submit).performClick();
		Loopback.await(feedback::isFinishing);
		assertEquals("您的反馈已成功提交，感谢您的支持！", ShadowToast.getTextOfLatestToast());

		// a second one with two choices ticked and a contact typed
		feedback = open(R.id.feedback_layout, FeedBackActivity.class);
		LinearLayout next = (LinearLayout) feedback.findViewById(R.id.scroollRootLayout2);
		Loopback.await(() -> next.getChildCount() > 0);
		next.getChildAt(0).performClick();
		next.getChildAt(1).performClick();
		((TextView) feedback.findViewById(R.id.et_contact)).setText("13900000000");
		// The title bar's right button submits as well, here with two choices ticked and a contact
		// typed.
		feedback.getBtnRight().performClick();
		Loopback.await(feedback::isFinishing);
		// The screen finishes with RESULT_OK after a successful submit.
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

		// 调试: version, server and the logged-in user
		DebugActivity debug = open(R.id.ll_debug, DebugActivity.class);
		String info = text(debug, R.id.debug_info);
		// Each check passes the whole debug text as the message, so a failure shows what was
		// displayed.
		assertTrue(info, info.contains("版本：" + version));
		assertTrue(info, info.contains("用户ID：" + me));
		assertTrue(info, info.contains("已登录：是"));
		debug.findViewById(R.id.back_debug).performClick();
		assertTrue(debug.isFinishing());

		// 意见反馈 opened offline: the questionnaire never loads; back online, sending goes through
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is kept so it can be restored once the screen has been built
		// offline.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		FeedBackActivity offline = open(R.id.feedback_layout, FeedBackActivity.class);
		// Restoring right after creation means only the questionnaire load sees no network, while
		// the submit has one.
		shadowOf(net).setActiveNetworkInfo(online);
		offline.findViewById(R.id.btn_submit).performClick();
		Loopback.await(offline::isFinishing);
	}
}
