/*
 * Tests the 关注 list under the 消息 tab of MainTabActivity, with the location set to Shenzhen before
 * each test and cleared after, using InsuManagerFragmentTest's helpers. The first test goes from
 * an empty list through its 找代理人 link to an agent profile and follows 王丽 there. Coming back it
 * expects the list to show her, then unfollows her from her row's profile and expects the list to
 * be empty again. The controller is paused and stopped while another activity is in front and
 * restarted after, so the fragment reloads on return. The second test removes the active network
 * and expects the empty text to report the failure.
 */
package com.cn7782.insurance.activity.tab.message.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.InsuManagerFragmentTest;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivityTest;
import com.cn7782.insurance.activity.tab.home.InsumanagerMainActivity;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 消息 → 关注: the agents the user follows. */
@RunWith(AppTestRunner.class)
public class FavouriteFragmentTest {
	/**
	 * Instance of another test class, used only for its location setup and teardown.
	 */
	private final InsuManagerFragmentTest location = new InsuManagerFragmentTest();

	@Before
	public void locate() {
		location.locateInShenzhen();
	}

	@After
	public void clear() {
		// Clearing after each test keeps the Shenzhen location from carrying over into later
		// tests.
		location.clearLocation();
	}

	@Test
	public void followedAgentIsListedUnderMessagesFollowed() throws Exception {
		String userId = Loopback.register();
		// Saved at login, as LoginActivity does.
		SharepreferenceUtil.savePrefrerence("im_user_name", userId.substring(2));
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.tv_contact).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_favouritelist);
		TextView none = (TextView) main.findViewById(R.id.manager_no_insurance__txt);
		// Nothing followed yet: the empty text leads to 找代理人.
		assertEquals(Collections.emptyList(), names(list));
		assertEquals(View.VISIBLE, none.getVisibility());
		none.performClick();
		Intent find = shadowOf(main).getNextStartedActivity();
		assertEquals(InsumanagerMainActivity.class.getName(), find.getComponent().getClassName());
		// The main activity is paused and stopped while the agent list and profile are in front,
		// as happens when another screen opens over it.
		controller.pause().stop();

		// The helper opens 王丽's profile from the agent list started by the 找代理人 intent, and the
		// click then follows her.
		InsuManagerPersonalDataActivity profile = InsuManagerPersonalDataActivityTest.openFromAgentList(find, "王丽");
		profile.findViewById(R.id.attent_sumbit).performClick();
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(profile.isFinishing());

		// Back on 消息 → 关注 the list reloads and shows the agent.
		controller.restart().resume();
		// The list is reloaded after the restart, so the test waits for the single row and does
		// not idle the looper for a fixed time.
		Loopback.await(() -> names(list).size() == 1);
		assertEquals(Arrays.asList("王丽"), names(list));
		assertEquals(View.GONE, none.getVisibility());

		// Its row opens the profile, where the agent can be unfollowed; then the list is empty again.
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		controller.pause().stop();
		InsuManagerPersonalDataActivity again = Robolectric.buildActivity(InsuManagerPersonalDataActivity.class, open)
				.setup().get();
		TextView follow = (TextView) again.findViewById(R.id.attent_sumbit);
		assertEquals("王丽", ((TextView) again.findViewById(R.id.topbar_title)).getText().toString());
		// Because the agent is followed, the profile button reads 取消关注, and clicking it unfollows.
		assertEquals("取消关注", follow.getText().toString());
		follow.performClick();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.restart().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.emptyList(), names(list));
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void followedAgentsWithoutNetworkSayTheNetworkFailed() throws Exception {
		Loopback.register();
		SharepreferenceUtil.saveSingleAttent("1");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.tv_contact).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		TextView none = (TextView) main.findViewById(R.id.manager_no_insurance__txt);
		// The same empty text that leads to 找代理人 in the first test here shows the network message.
		assertEquals("网络不给力，请稍后重试", none.getText().toString());
	}

	/**
	 * Reads the names from the inner ListView through InsuManagerFragmentTest's helper.
	 */
	private static List<String> names(PullToRefreshListView list) {
		return InsuManagerFragmentTest.names(list.getRefreshableView());
	}
}
