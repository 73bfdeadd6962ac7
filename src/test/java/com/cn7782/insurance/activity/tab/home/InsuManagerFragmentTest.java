/*
 * Tests the agent list screen, 找代理人, under a location fed through system properties. The @Before
 * method sets those properties and the @After method clears them, so no test's position carries
 * over into the next. The tests advance by counting the 已加载全部 toast, shown once per finished list
 * load; since the count is cumulative within a test, each filter, city or sort change is awaited
 * by the next number. assertSeedAgents compares only the three seeded agent names, so extra
 * approved agents on a shared server do not break the checks. The toasts and names helpers are
 * public and static so InsuManagerPersonalDataActivityTest can reuse them.
 */
package com.cn7782.insurance.activity.tab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.home.search.SearchManager;
import com.cn7782.insurance.activity.tab.home.search.SearchResultActivity;
import com.cn7782.insurance.activity.tab.organization.OrganizationMainActivity;
import com.cn7782.insurance.dao.impl.InsuranceDaoImpl;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Finding agents: 首页 → 找代理人 (InsumanagerMainActivity hosting InsuManagerFragment). */
@RunWith(AppTestRunner.class)
public class InsuManagerFragmentTest {
	/**
	 * Keys and values alternate in this array: each even index is a property suffix and the odd
	 * index after it is its value, which is why both loops step by 2.
	 */
	private static final String[] LOCATION = { "lat", "22.5431", "lng", "114.0579", "city", "深圳市", "addr", "深圳市福田区" };

	@Before
	public void locateInShenzhen() {
		// Each key becomes a property named baidu.location. followed by the key, for example
		// baidu.location.city set to 深圳市.
		for (int i = 0; i < LOCATION.length; i += 2) {
			System.setProperty("baidu.location." + LOCATION[i], LOCATION[i + 1]);
		}
	}

	@After
	public void clearLocation() {
		// Clears the same four names that were set; tests that want no position fix also call this
		// themselves.
		for (int i = 0; i < LOCATION.length; i += 2) {
			System.clearProperty("baidu.location." + LOCATION[i]);
		}
	}

	@Test
	public void listsLocalAgentsFiltersByCompanyAndCityAndSearchesByKeyword() {
		Application app = RuntimeEnvironment.getApplication();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The 保险公司 screen once stores the companies that the company filter offers.
		main.findViewById(R.id.home_entry_company).performClick();
		// The company screen has to run before the filter is used, because it stores the companies
		// that the filter popup later reads from the local DAO.
		Robolectric.buildActivity(OrganizationMainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		InsuranceDaoImpl companies = new InsuranceDaoImpl(app);
		// The company store is filled asynchronously, so the test waits until the DAO returns at
		// least one row.
		Loopback.await(() -> !companies.find().isEmpty());

		main.findViewById(R.id.home_entry_manager).performClick();
		InsumanagerMainActivity activity = Robolectric
				.buildActivity(InsumanagerMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// One second of main-looper time lets the delayed location fix be handled before loads are
		// counted.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The located city's agents: one load on the first fix, one when the list opens.
		Loopback.await(() -> toasts("已加载全部") == 2);
		TextView city = (TextView) activity.findViewById(R.id.city_name);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		assertEquals("深圳市", city.getText().toString());
		assertSeedAgents(names(list.getRefreshableView()), "张敏", "王丽");

		// Company filter 中国平安: the app sends the company's code (c_name).
		pickCompany(activity, "中国平安");
		// The company change triggers the third load, which is narrowed to the single seeded agent
		// of that company.
		Loopback.await(() -> toasts("已加载全部") == 3);
		assertSeedAgents(names(list.getRefreshableView()), "王丽");
		assertEquals("中国平安", ((TextView) activity.findViewById(R.id.middle_option)).getText().toString());

		// City choice 广州: no 中国平安 agent there, then any company.
		activity.findViewById(R.id.select_city).performClick();
		// The result request is captured so the city screen's answer can be handed back to this
		// activity below.
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.listview_selectcity);
		// The row is found by its display text, since the city list's order is not fixed here; a
		// null view is enough for the click listener.
		cityList.performItemClick(null, position(cityList, "广州"), 0);
		// The city screen finishes with result code 109, which is passed back unchanged to the
		// agent screen.
		assertEquals(109, shadowOf(cities).getResultCode());
		// Delivering the result by hand plays the return from the city screen, and that return
		// starts the fourth load.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		Loopback.await(() -> toasts("已加载全部") == 4);
		TextView nothing = (TextView) activity.findViewById(R.id.manage_nothing_tip);
		assertEquals("广州", city.getText().toString());
		// With the company filter still set and no match in the new city, the empty tip is shown
		// and names the city.
		assertEquals(View.VISIBLE, nothing.getVisibility());
		assertTrue(nothing.getText().toString().startsWith("抱歉，广州暂无符合条件的保险代理人"));
		// The 不限公司 entry drops the company filter, and the list is shown again for the same city.
		pickCompany(activity, "不限公司");
		Loopback.await(() -> toasts("已加载全部") == 5);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertSeedAgents(names(list.getRefreshableView()), "李强");
		// A sort choice keeps the chosen city.
		activity.findViewById(R.id.right_option_layout).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list))
				.performItemClick(null, 0, 0);
		// Sort entry 0 gives the sixth load; the next checks confirm the sort kept the city chosen
		// earlier.
		Loopback.await(() -> toasts("已加载全部") == 6);
		assertEquals("广州", city.getText().toString());
		assertSeedAgents(names(list.getRefreshableView()), "李强");

		// Keyword search; searching without a keyword is refused.
		activity.findViewById(R.id.search_btn).performClick();
		SearchManager search = Robolectric.buildActivity(SearchManager.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		// An empty keyword is refused on the search screen itself, and no result screen is
		// started.
		search.findViewById(R.id.search_all).performClick();
		assertEquals("请输入查找的关键字", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.search_content_key)).setText("车险");
		search.findViewById(R.id.search_all).performClick();
		SearchResultActivity result = Robolectric
				.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// The search results screen ends with its own completion toast rather than 已加载全部.
		Loopback.await(() -> "数据加载完成！".equals(ShadowToast.getTextOfLatestToast()));
		PullToRefreshListView found = (PullToRefreshListView) result.findViewById(R.id.search_result_pull_refresh_list);
		assertSeedAgents(names(found.getRefreshableView()), "张敏");
	}

	@Test
	public void withoutAFixListsNationwideAndRefusesNearby() {
		// The @Before method set the location, so it is cleared here first to start the screen
		// with no position fix.
		clearLocation();
		InsumanagerMainActivity activity = Robolectric.buildActivity(InsumanagerMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InsumanagerMainActivity.class)).setup().get();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Loopback.await(() -> toasts("已加载全部") == 1);
		TextView city = (TextView) activity.findViewById(R.id.city_name);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		assertEquals("全国", city.getText().toString());
		// Without a fix, a dialog is left showing after the single nationwide load.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertSeedAgents(names(list.getRefreshableView()), "张敏", "李强", "王丽");
		// Dismissing now means the later isShowing check can only pass if the dialog was shown
		// again.
		ShadowDialog.getLatestDialog().dismiss();

		// Sorting by distance needs a position: the dialog shows again and nothing is asked.
		activity.findViewById(R.id.right_option_layout).performClick();
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list);
		// Sort entry 1 is the distance sort, which is labelled 附近 once chosen.
		sorts.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("附近", ((TextView) activity.findViewById(R.id.right_option)).getText().toString());
		// The city label switches from 全国 to 不限 even though no load is made.
		assertEquals("不限", city.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The count is still 1, proving the distance sort sent no request.
		assertEquals(1, toasts("已加载全部"));
	}

	@Test
	public void followedAgentWithoutAFixShowsUnknownDistance() {
		clearLocation();
		InsumanagerMainActivity activity = Robolectric.buildActivity(InsumanagerMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InsumanagerMainActivity.class)).setup().get();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Loopback.await(() -> toasts("已加载全部") == 1);
		ShadowDialog.getLatestDialog().dismiss();
		ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The list's header rows come before the data rows, so the data index is shifted by the
		// header count.
		rows.performItemClick(null, names(rows).indexOf("张敏") + rows.getHeaderViewsCount(), 0);
		Robolectric.buildActivity(InsuManagerPersonalDataActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get().findViewById(R.id.attent_sumbit).performClick();

		// 我的关注: the followed agent's tile, with no position to measure from.
		activity.findViewById(R.id.tab_right).performClick();
		// The right-hand tab shows followed agents in a grid, and the grid should hold just the
		// one agent followed above.
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		Loopback.await(() -> grid.getAdapter().getCount() == 1);
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("张敏", ((TextView) tile.findViewById(R.id.text)).getText().toString());
		// The distance reads 未知 because no location fix exists to measure from.
		assertEquals("未知", ((TextView) tile.findViewById(R.id.distance)).getText().toString());
	}

	/**
	 * Opens the company popup and clicks the entry whose short name matches; the click's view is
	 * null and the position doubles as its id.
	 */
	private static void pickCompany(Activity activity, String shortName) {
		activity.findViewById(R.id.middle_option_layout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView companies = (ListView) popup.findViewById(R.id.listview);
		for (int i = 0; i < companies.getAdapter().getCount(); i++) {
			if (shortName.equals(((ContactItemInterface) companies.getAdapter().getItem(i)).getShortName())) {
				companies.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no company " + shortName);
	}

	/**
	 * Looks up the index of the entry whose display text matches, and fails the test if none does.
	 */
	private static int position(ListView list, String display) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (display.equals(((ContactItemInterface) list.getAdapter().getItem(i)).getDisplayInfo())) {
				return i;
			}
		}
		throw new AssertionError("no " + display);
	}

	/** How many toasts with this text were shown. */
	public static int toasts(String text) {
		int n = 0;
		// Toast has no getter for its text, so each text is read from the shadow's private text
		// field; all toasts shown so far in the test are counted.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (text.equals(ReflectionHelpers.getField(Shadow.extract(t), "text"))) {
				n++;
			}
		}
		return n;
	}

	/** The agent names the list's rows show. */
	public static List<String> names(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header rows wrap their adapter; unwrapping it keeps the loop over data rows
		// only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** Of the seed's agents (others may have been approved meanwhile), the list shows exactly these. */
	private static void assertSeedAgents(List<String> shown, String... expected) {
		List<String> seed = new ArrayList<String>(Arrays.asList("王丽", "李强", "张敏"));
		// retainAll keeps just the seed names the list shows, so agents outside the seed are
		// ignored. For example, if two seed names and one other agent show, exactly those two seed
		// names must be expected.
		seed.retainAll(shown);
		// Sorting both lists makes the comparison ignore the order in which rows appear.
		Collections.sort(seed);
		List<String> want = new ArrayList<String>(Arrays.asList(expected));
		Collections.sort(want);
		assertEquals(want, seed);
	}
}
