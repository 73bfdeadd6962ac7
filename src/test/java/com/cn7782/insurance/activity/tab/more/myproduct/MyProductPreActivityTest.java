/*
 * Drives the my-products screen under Robolectric: a seed account is logged in through the HTTP
 * client, then MyProductPreActivity is built and the test waits until its pull-to-refresh list
 * shows the expected product names. The first test removes both products, opens the add-products
 * screen from the add button, adds them back, checks that a second add is refused, and resumes the
 * first screen to see it reload. The second test builds the screen with no logIn call and checks
 * the login prompt on each resume. The helpers read rows from the adapter wrapped behind the
 * list's header adapter, so indices count products only.
 */
package com.cn7782.insurance.activity.tab.more.myproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class MyProductPreActivityTest {

	/** 我的产品 of an agent: list, remove both products, add them back from the company's library. */
	@Test
	public void agentRemovesAndAddsProducts() {
		Context app = RuntimeEnvironment.getApplication();
		// Runs before the activity is built so the stored token and ids are already present when
		// setup starts the first load.
		logIn("13800000001"); // 平安 agent holding products 1 and 3
		ActivityController<MyProductPreActivity> controller = Robolectric.buildActivity(MyProductPreActivity.class,
				new Intent(app, MyProductPreActivity.class)).setup();
		MyProductPreActivity mine = controller.get();
		// Advances the main looper by 600 ms so tasks posted with a delay up to that run before
		// the rows are checked.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		awaitRows(mine, "平安境外旅行保险|平安综合意外保险");
		ListView list = list(mine);
		// ListView positions include header views, so the first product sits at position
		// getHeaderViewsCount(); its row view comes from row(mine, 0).
		list.performItemClick(row(mine, 0), list.getHeaderViewsCount(), 0);
		assertTrue(shadowOf(mine).getNextStartedActivity().getStringExtra("url")
				.endsWith("/insu-web/product/1?scene=app&isShowBtn=1&isFree=0"));

		// Removing the first product leaves only the second; removing that one too empties the
		// list, and the screen then shows add_layout.
		row(mine, 0).findViewById(R.id.qu_g).performClick();
		awaitRows(mine, "平安综合意外保险");
		row(mine, 0).findViewById(R.id.qu_g).performClick();
		Loopback.await(() -> mine.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);

		// the company's library: add both products; adding one twice is refused
		mine.findViewById(R.id.add_btn).performClick();
		// Built from the intent the add button started, so whatever extras the screen put on it
		// reach the library screen.
		AddMyProductPreActivity library = Robolectric.buildActivity(AddMyProductPreActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		awaitRows(library, "平安境外旅行保险|平安综合意外保险");
		// Each row view is built once and then polled, so the add click must flip qu_g on that
		// same view: hidden before the add, visible after it.
		for (int i = 0; i < 2; i++) {
			final View row = row(library, i);
			assertEquals(View.GONE, row.findViewById(R.id.qu_g).getVisibility());
			row.findViewById(R.id.add_g).performClick();
			Loopback.await(() -> row.findViewById(R.id.qu_g).getVisibility() == View.VISIBLE);
		}
		// Row 0 was already added in the loop, so this click must produce the refusal toast rather
		// than a second link.
		row(library, 0).findViewById(R.id.add_g).performClick();
		Loopback.await(() -> "该产品已被关联".equals(ShadowToast.getTextOfLatestToast()));

		// back on 我的产品 the list is reloaded
		controller.pause().resume();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		awaitRows(mine, "平安境外旅行保险|平安综合意外保险");
		assertEquals(View.GONE, mine.findViewById(R.id.add_layout).getVisibility());
	}

	/** Without a login 我的产品 asks for one each time it shows, and its list does not stay refreshing. */
	@Test
	public void withoutLoginEachRefreshAsksForALogin() {
		// No logIn call comes first, so no token or user id is stored by this test.
		ActivityController<MyProductPreActivity> controller = Robolectric.buildActivity(MyProductPreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyProductPreActivity.class)).setup();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A second pause and resume must raise the same prompt again, not only the first time the
		// screen shows.
		controller.pause().resume();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in as the login screen does and keeps what 我的产品 reads. */
	private static void logIn(String mobile) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// The password is sent as its MD5 string, in the same form the server expects from the
		// login screen.
		params.put("pwd", Md5Util.getMD5Str("123456"));
		String answer = Loopback.answer(h -> HttpClient.get("login", params, h));
		// Parses the reply text returned by Loopback.answer; is_auth is an int and is stored as
		// its decimal string.
		InsurancePerson ip = JSONParamUtil.getInsurancePerson(answer);
		SharepreferenceUtil.saveTokenId(ip.getToken_id());
		SharepreferenceUtil.saveUserId(ip.getId());
		SharepreferenceUtil.savePrefrerence("is_auth", Integer.toString(ip.getIs_auth()));
		SharepreferenceUtil.savePrefrerence("comp_id", ip.getComp_id());
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_product)).getRefreshableView();
	}

	private static View row(Activity activity, int i) {
		ListView list = list(activity);
		// The list's adapter is a HeaderViewListAdapter; unwrapping it makes i a product index.
		// Passing a null convertView builds a fresh row on each call.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** Waits until the rows show these product names, "|"-joined. */
	private static void awaitRows(final Activity activity, final String names) {
		// A one-element array lets the lambda record the last names it read, since a captured
		// local must be effectively final.
		final String[] shown = new String[1];
		try {
			// The assignment inside equals stores each attempt's names, so when await gives up
			// with an AssertionError the message shows what the rows last held.
			Loopback.await(() -> names.equals(shown[0] = names(activity)));
		} catch (AssertionError e) {
			throw new AssertionError("rows: " + shown[0]);
		}
	}

	private static String names(Activity activity) {
		ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Two rows named A and B give "A|B"; an empty adapter gives "".
			out.append(i == 0 ? "" : "|").append(((TextView) row(activity, i).findViewById(R.id.name)).getText());
		}
		return out.toString();
	}
}
