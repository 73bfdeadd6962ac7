/*
 * Drives the main tab screen. Its four tabs carry the expected labels, and switching highlights
 * the chosen tab and shows its fragment. An offers-wall report holding several orders credits each
 * one.
 */
package com.cn7782.insurance.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.activity.tab.community.ComMainFragment;
import com.cn7782.insurance.activity.tab.home.HomeFragment;
import com.cn7782.insurance.activity.tab.message.im.IMMainFragment;
import com.cn7782.insurance.activity.tab.more.MoreFragment;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;

import grd.lks.oew.os.EarnPointsOrderInfo;
import grd.lks.oew.os.EarnPointsOrderList;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void launcherShowsFourTabsAndEachTabShowsItsFragment() {
		// Setup runs the activity through resume; idling then runs the fragment work it posts.
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		String[] names = {"首页", "消息", "社区", "我"};
		Class<?>[] fragments = {HomeFragment.class, IMMainFragment.class, ComMainFragment.class, MoreFragment.class};
		assertEquals(4, host.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) host.getTabWidget().getChildTabViewAt(i)).getText().toString());
			// Each tab switch commits a fragment transaction, which runs only when the looper is
			// idled.
			host.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			// The current tab's text is told apart from the others'.
			assertNotEquals(names[i], ((TextView) host.getTabWidget().getChildTabViewAt((i + 1) % 4)).getCurrentTextColor(),
					((TextView) host.getTabWidget().getChildTabViewAt(i)).getCurrentTextColor());
			// Fragments are tagged with their tab's label, so the label doubles as the lookup key.
			Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(names[i]);
			assertNotNull(names[i], shown);
			assertTrue(names[i], fragments[i].isInstance(shown));
			// A non-null view shows the fragment went through onCreateView.
			assertNotNull(names[i], shown.getView());
		}
	}

	@Test
	public void everyOffersWallOrderEarnsItsPoints() throws Exception {
		// A freshly registered user, with token and user id saved as login saves them.
		String me = Loopback.register();
		// the chat account LoginActivity keeps next to the token; without it the tab screen logs out
		SharepreferenceUtil.savePrefrerence("im_user_name", me.substring(2));
		// The stored chat password is the DES-encrypted double MD5 of 123456, the password
		// registration used.
		SharepreferenceUtil.savePrefrerence("im_password", DesUtil.encrypt(Md5Util.getMD5Str(Md5Util.getMD5Str("123456"))));
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// the offers wall reports two downloads at once
		activity.onPointEarn(activity, new EarnPointsOrderList(Arrays.asList(new EarnPointsOrderInfo("下载应用A", 10),
				new EarnPointsOrderInfo("下载应用B", 20))));
		Loopback.await(() -> ShadowToast.showedToast("+10积分") && ShadowToast.showedToast("+20积分"));
	}
}
