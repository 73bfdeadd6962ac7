package com.cn7782.insurance.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.activity.tab.community.ComMainFragment;
import com.cn7782.insurance.activity.tab.home.HomeFragment;
import com.cn7782.insurance.activity.tab.message.im.IMMainFragment;
import com.cn7782.insurance.activity.tab.more.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void launcherShowsFourTabsAndEachTabShowsItsFragment() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		FragmentTabHost host = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		String[] names = {"首页", "消息", "社区", "我"};
		Class<?>[] fragments = {HomeFragment.class, IMMainFragment.class, ComMainFragment.class, MoreFragment.class};
		assertEquals(4, host.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) host.getTabWidget().getChildTabViewAt(i)).getText().toString());
			host.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			// The current tab's text is told apart from the others'.
			assertNotEquals(names[i], ((TextView) host.getTabWidget().getChildTabViewAt((i + 1) % 4)).getCurrentTextColor(),
					((TextView) host.getTabWidget().getChildTabViewAt(i)).getCurrentTextColor());
			Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(names[i]);
			assertNotNull(names[i], shown);
			assertTrue(names[i], fragments[i].isInstance(shown));
			assertNotNull(names[i], shown.getView());
		}
	}
}
