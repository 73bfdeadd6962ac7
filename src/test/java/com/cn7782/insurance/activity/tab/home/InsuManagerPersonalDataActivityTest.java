/*
 * Tests an agent's profile reached by tapping a row in the 找代理人 list: follow, once-a-day praise,
 * the star dialog, comments and their paging, and points for sharing. It borrows the location
 * setup from InsuManagerFragmentTest through an instance, and uses that class's static toasts and
 * names helpers to follow list loads. Before each test a fresh device id is stored, so the
 * per-device daily limits begin unused. openFromAgentList is the shared entry point: it waits for
 * the list's two loads, taps the named agent and builds the profile from the started intent.
 */
package com.cn7782.insurance.activity.tab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.MoreInsteractive;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** An agent's profile, opened from the 找代理人 list: follow, praise, stars, a comment. */
@RunWith(AppTestRunner.class)
public class InsuManagerPersonalDataActivityTest {
	/**
	 * An instance is kept only to call the other test's non-static setup and teardown methods from
	 * this class's own fixtures.
	 */
	private final InsuManagerFragmentTest location = new InsuManagerFragmentTest();

	@Before
	public void locate() {
		// The appended nanoTime gives each test a device id that has not been used before.
		location.locateInShenzhen();
		// The device id the profile sends with praise and stars (one of each per device and day).
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"d" + System.nanoTime());
	}

	@After
	public void clear() {
		location.clearLocation();
	}

	@Test
	public void followPraiseRateAndCommentOnAnAgent() {
		// 首页 opens 找代理人 with a plain intent.
		InsuManagerPersonalDataActivity profile = openFromAgentList(
				new Intent(RuntimeEnvironment.getApplication(), InsumanagerMainActivity.class), "张敏");
		assertEquals("张敏", ((TextView) profile.findViewById(R.id.topbar_title)).getText().toString());

		TextView follow = (TextView) profile.findViewById(R.id.attent_sumbit);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		assertEquals("成功关注", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", follow.getText().toString());

		// Praise once a day: the second tap is refused.
		TextView praise = (TextView) profile.findViewById(R.id.home_zan_num);
		// The current praise count is read from the label so the check works whatever count the
		// shared server holds; for example, 7 must become 8.
		int before = Integer.parseInt(praise.getText().toString());
		profile.findViewById(R.id.ll_zan).performClick();
		Loopback.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before + 1), praise.getText().toString());
		profile.findViewById(R.id.ll_zan).performClick();
		// The refusal toast is asserted at once, with no wait, so it must be raised directly by
		// the click.
		assertEquals("今天已经赞过一次了哦^_^", ShadowToast.getTextOfLatestToast());

		// Stars: service 4, profession 5.
		profile.findViewById(R.id.star_layout).performClick();
		Dialog stars = ShadowDialog.getLatestDialog();
		((RatingBar) stars.findViewById(R.id.rating_service)).setRating(4);
		((RatingBar) stars.findViewById(R.id.rating_profession)).setRating(5);
		// Clearing toasts first stops the wait below from matching the 操作成功 left over from the
		// praise.
		ShadowToast.reset();
		stars.findViewById(R.id.btn_star_submit).performClick();
		Loopback.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stars.isShowing());

		// A comment: with nothing typed the button reads 取消 and only closes the box.
		ShadowToast.reset();
		// The toasts are cleared again so this wait matches the comment tab's load, not the star
		// submit.
		profile.findViewById(R.id.tab_user_evaluate).performClick();
		Loopback.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		profile.findViewById(R.id.comment_txt).performClick();
		View box = profile.findViewById(R.id.comment_edit_layout);
		// One button serves both roles: it reads 取消 while the box is empty and 发送 once text is
		// typed.
		Button send = (Button) profile.findViewById(R.id.comment_cancel_btn);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("取消", send.getText().toString());
		send.performClick();
		assertEquals(View.GONE, box.getVisibility());
		profile.findViewById(R.id.comment_txt).performClick();
		((EditText) profile.findViewById(R.id.comment_edit)).setText("理赔协助很及时");
		assertEquals("发送", send.getText().toString());
		send.performClick();
		Loopback.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, box.getVisibility());
		// The new comment is at index 0, so the list shows the newest comment first.
		assertEquals("理赔协助很及时", comments(profile).get(0));

		// Another visit lists the comment under the profile, and the agent as followed.
		InsuManagerPersonalDataActivity again = Robolectric
				.buildActivity(InsuManagerPersonalDataActivity.class, profile.getIntent()).setup().get();
		// A fresh activity built from the same intent reports the agent as followed, so the follow
		// state persists beyond the first screen.
		assertEquals("取消关注", ((TextView) again.findViewById(R.id.attent_sumbit)).getText().toString());
		again.findViewById(R.id.tab_user_evaluate).performClick();
		Loopback.await(() -> !comments(again).isEmpty());
		assertEquals("理赔协助很及时", comments(again).get(0));
	}

	@Test
	public void pullingDownTheMoreCommentsShowsTheFirstPageAgain() {
		InsuManagerPersonalDataActivity profile = openFromAgentList(
				new Intent(RuntimeEnvironment.getApplication(), InsumanagerMainActivity.class), "张敏");
		ShadowToast.reset();
		profile.findViewById(R.id.tab_user_evaluate).performClick();
		Loopback.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// one comment more than a page
		for (int k = 1; k <= 11; k++) {
			String said = "第" + k + "条留言";
			profile.findViewById(R.id.comment_txt).performClick();
			((EditText) profile.findViewById(R.id.comment_edit)).setText(said);
			profile.findViewById(R.id.comment_cancel_btn).performClick();
			// Each comment is awaited at the top before the next is typed, which fixes the order
			// as 11 newest first.
			Loopback.await(() -> said.equals(comments(profile).get(0)));
		}

		profile.findViewById(R.id.interactive_more).performClick();
		MoreInsteractive more = Loopback.open(profile, MoreInsteractive.class);
		PullToRefreshListView pull = (PullToRefreshListView) more.findViewById(R.id.comment_list);
		pull.setMode(Mode.PULL_FROM_END); // the user pulls up for the next page
		pull.setRefreshing(true);
		// The wait lasts until the pull-up refresh ends, so the second page has arrived before the
		// pull-down starts.
		Loopback.await(() -> !pull.isRefreshing());
		pull.setMode(Mode.BOTH); // the user pulls down
		pull.setRefreshing(true);
		Loopback.await(() -> !pull.isRefreshing());
		// Before the pull-down 11 comments were shown, 10 plus 1 from page two; exactly 10
		// afterwards shows the list was reset to the first page.
		assertEquals(10, comments(more).size());
		assertEquals("第11条留言", comments(more).get(0));
	}

	@Test
	public void eachShareOfAnAgentEarnsPointsOnce() throws Exception {
		Loopback.register();
		// The property is set only for this test and cleared in the finally block, so it cannot
		// leak into other tests.
		System.setProperty("umeng.share.platform", "WEIXIN");
		try {
			InsuManagerPersonalDataActivity profile = openFromAgentList(
					new Intent(RuntimeEnvironment.getApplication(), InsumanagerMainActivity.class), "张敏");
			profile.findViewById(R.id.share_layout).performClick();
			Loopback.await(() -> InsuManagerFragmentTest.toasts("+3积分") == 1);
			profile.findViewById(R.id.share_layout).performClick();
			Loopback.await(() -> InsuManagerFragmentTest.toasts("+3积分") == 2);
			// A reward twice for one share would come as quickly as the first.
			long end = System.currentTimeMillis() + 500;
			Loopback.await(() -> System.currentTimeMillis() > end);
			// After half a second with no third toast, each share has earned exactly one +3
			// reward.
			assertEquals(2, InsuManagerFragmentTest.toasts("+3积分"));
		} finally {
			System.clearProperty("umeng.share.platform");
		}
	}

	/** Opens 找代理人 with the caller's intent and taps the agent's row. */
	public static InsuManagerPersonalDataActivity openFromAgentList(Intent intent, String name) {
		InsumanagerMainActivity agents = Robolectric.buildActivity(InsumanagerMainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The profile is opened only after the list's two loads have finished, as in the agent
		// list test.
		Loopback.await(() -> InsuManagerFragmentTest.toasts("已加载全部") == 2);
		ListView rows = ((PullToRefreshListView) agents.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The agent is found by its shown name in the unwrapped data rows.
		int index = InsuManagerFragmentTest.names(rows).indexOf(name);
		// The list's header row comes first.
		rows.performItemClick(null, index + rows.getHeaderViewsCount(), 0);
		// The profile is built from the intent the row tap started, just as the real navigation
		// would.
		return Robolectric.buildActivity(InsuManagerPersonalDataActivity.class, shadowOf(agents).getNextStartedActivity())
				.setup().get();
	}

	/** The comments the profile's (or its 更多 screen's) list shows. */
	private static List<String> comments(Activity profile) {
		ListView list = ((PullToRefreshListView) profile.findViewById(R.id.comment_list)).getRefreshableView();
		// The profile and its 更多 screen both use comment_list, so one helper reads either after
		// unwrapping the header adapter.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.comment_list_txt_content)).getText().toString());
		}
		return shown;
	}
}
