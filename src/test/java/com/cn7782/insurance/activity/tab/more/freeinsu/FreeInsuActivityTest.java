/*
 * Follows a free cover from the list of free products, through the claim form and the SMS
 * confirmation, to the gift tab of 我的保单. follow asserts that the next started intent targets the
 * expected screen and builds that screen. texts flattens a row's text views into one "a|b|"
 * string, so the final check can look for field values without knowing the row layout. The mobile
 * and ID numbers are drawn at random each run.
 */
package com.cn7782.insurance.activity.tab.more.freeinsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.more.InsuOrderManageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class FreeInsuActivityTest {

	/**
	 * Takes the next intent the screen started, asserts its target class, and builds that screen
	 * from it.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** All texts a view shows, in order. */
	private static String texts(View v) {
		// A TextView, and so also a button or edit text, ends the recursion with its text plus |;
		// leaf views that are not text views add nothing. A row holding 赵六 and 13900000000 yields
		// 赵六|13900000000|.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void claimAFreeCoverAndFindItUnderMyPolicies() throws Exception {
		Loopback.register();
		FreeInsuActivity free = Robolectric.buildActivity(FreeInsuActivity.class).setup().get();
		// Advances the main looper 50 ms so delayed work queued during setup runs.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		ListView rows = ((PullToRefreshListView) free.findViewById(R.id.lv_free_insu)).getRefreshableView();
		ListAdapter adapter = rows.getAdapter();
		// Waits for at least four product rows besides header and footer views; with 1 header and
		// 1 footer, the count must be above 5.
		Loopback.await(() -> adapter.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 3);
		// a server product opens its page as a free one, like every product page
		View row = adapter.getView(rows.getHeaderViewsCount(), null, rows);
		row.findViewById(R.id.get_free_insu).performClick();
		Intent page = shadowOf(free).getNextStartedActivity();
		assertEquals(WebActivityCommon.class.getName(), page.getComponent().getClassName());
		// The URL is used as the failure message; it must end with the app scene, the button flag
		// and isFree=0.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("?scene=app&isShowBtn=1&isFree=0"));

		// 平安驾驶员意外险: the claim form checks each field
		free.findViewById(R.id.tv_free1).performClick();
		informationwriteActivity form = follow(free, informationwriteActivity.class);
		assertEquals("平安驾驶员意外险", ((TextView) form.findViewById(R.id.tv_insutype)).getText().toString());
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
		Random random = new Random();
		// nextInt(89999999) returns 0..89999998, so the suffix runs from 10000000 to 99999998,
		// always 8 digits, and the mobile has 11 digits.
		String mobile = "139" + (10000000 + random.nextInt(89999999));
		// 14 fixed digits, then 100..998, then X make 18 characters; the substring(1) below drops
		// the first, leaving 17, which fails the format check.
		String idCard = "11010119900101" + (100 + random.nextInt(899)) + "X";
		type(form, R.id.edname_free, "赵六");
		type(form, R.id.edphonenumber_free, mobile);
		type(form, R.id.edidcard_free, idCard.substring(1));
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("身份证号码格式不正确!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edidcard_free, idCard);
		form.findViewById(R.id.rel_sex).performClick();
		ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		// Picks the first sex option in the dialog list.
		sexes.performItemClick(sexes.getChildAt(0), 0, 0);
		form.findViewById(R.id.rel_city).performClick();
		Intent city = new Intent().putExtra("city", "深圳");
		// Hands the city picker's answer back with result code 109 and the city 深圳.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 109, city);
		((android.widget.CheckBox) form.findViewById(R.id.free_checkbox)).setChecked(true);
		form.findViewById(R.id.submit_button).performClick();
		// The complete form sends a request, and its answer starts the code screen.
		Loopback.await(() -> shadowOf(form).peekNextStartedActivity() != null);

		// the code sent by SMS confirms the claim
		codeEnsureActivity code = follow(form, codeEnsureActivity.class);
		code.findViewById(R.id.submit_code_ensure).performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		// The code typed in is the one Loopback recorded as sent to this mobile.
		type(code, R.id.ed_code_ensure, Loopback.sent("sentCode", mobile));
		code.findViewById(R.id.submit_code_ensure).performClick();
		Loopback.await(code::isFinishing);
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		// 我的保单 → 赠险 lists it (the claim must carry the user)
		InsuOrderManageActivity orders = Robolectric.buildActivity(InsuOrderManageActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
		// 1 is the second page, the 赠险 list.
		Fragment gift = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_insuorder + ":1");
		ListView claims = ((PullToRefreshListView) gift.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Waits until the gift list has at least one row besides its headers and footers.
		Loopback.await(() -> claims.getAdapter().getCount() > claims.getHeaderViewsCount() + claims.getFooterViewsCount());
		String shown = texts(claims.getAdapter().getView(claims.getHeaderViewsCount(), null, claims));
		assertTrue(shown, shown.contains("驾乘意外险|") && shown.contains("赵六|") && shown.contains(mobile + "|"));
	}
}
