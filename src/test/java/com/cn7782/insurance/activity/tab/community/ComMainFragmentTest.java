/*
 * Exercises the community tab end to end against the replacement server. Topics are posted and
 * commented on through its HTTP calls, then the screens are driven and their lists read. The tests
 * cover the pager before and after the label list is cached, reloading by pulling down, filtering
 * by label and opening a topic. They also cover writing a topic from the menu and the two lists of
 * the my-topics screen. Helpers post and read through Loopback.answer, locate cache files and page
 * lists, and read row titles.
 */
package com.cn7782.insurance.activity.tab.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.Community;
import com.cn7782.insurance.model.SheQuLabel;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ComMainFragmentTest {

	@Test
	public void topicsPerLabelLoadOnOpenOnPullDownAndAfterLabelsArrive() throws Exception {
		login();
		// A base-36 suffix from nanoTime keeps titles unique, since the server keeps every topic
		// posted during the JVM run.
		String tag = Long.toString(System.nanoTime(), 36);
		post("社保问题" + tag, "11");
		post("车险经验" + tag, "12");
		// Three comments on the 车险 topic, the one the 热门 check below waits for.
		for (int i = 0; i < 3; i++) {
			comment(topicId("车险经验" + tag), "顶");
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The tab opens before the labels are cached: it shows 最新 and 热门 only.
		final File labels = cacheFile(main, "cache_commnnity_labels");
		Loopback.await(labels::exists);
		labels.delete();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		host.setCurrentTab(2);
		// The tab fetches the labels itself and caches them again, but its pager was already built
		// from the two fixed pages.
		Loopback.await(labels::exists);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Advances the looper clock by a second so the pager's page fragments are created and
		// start their first requests.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PullToRefreshListView latest = list(main, 0);
		Loopback.await(() -> titles(latest).contains("社保问题" + tag));
		assertTrue(titles(latest).contains("车险经验" + tag));

		// Switching pages after the labels came in (the lost mend made the pager crash here), then 热门.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PullToRefreshListView hot = list(main, 1);
		Loopback.await(() -> titles(hot).contains("车险经验" + tag));
		pager.setCurrentItem(0);

		// A pull-down loads again.
		post("新帖" + tag, "13");
		// setRefreshing(true) sets off the same reload a pull-down does.
		latest.setRefreshing(true);
		Loopback.await(() -> titles(latest).contains("新帖" + tag));
		// The reloaded list puts the newest topic at index 0.
		assertEquals("新帖" + tag, titles(latest).get(0));

		// Back on the tab, the server's labels are tabs, each with its own topics.
		host.setCurrentTab(0);
		ShadowLooper.idleMainLooper();
		host.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		pager = (ViewPager) main.findViewById(R.id.pager);
		// Six pages: the two fixed ones plus four labels from the server, the fourth page being
		// 车险, label 12.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("车险", pager.getAdapter().getPageTitle(3));
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PullToRefreshListView car = list(main, 3);
		Loopback.await(() -> titles(car).contains("车险经验" + tag));
		// A label page lists only its own label's topics.
		assertFalse(titles(car).contains("社保问题" + tag));

		// A row opens its topic.
		ListView rows = car.getRefreshableView();
		// ListView positions run one header ahead of the titles list, which reads the wrapped
		// adapter; a title at index 2 is row 3.
		int row = titles(car).indexOf("车险经验" + tag) + 1;
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ComdetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the topic id under this extra.
		assertEquals(topicId("车险经验" + tag), detail.getStringExtra("intent_com_id_key"));
	}

	@Test
	public void writeTopicFromTheMenuThenItShowsInTheList() throws Exception {
		login();
		String title = "我的新帖" + Long.toString(System.nanoTime(), 36);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waits until the labels are cached so the tab builds its label pages.
		Loopback.await(cacheFile(main, "cache_commnnity_labels")::exists);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The button opens a popup menu whose publish item starts the writing screen for a result.
		main.findViewById(R.id.freshBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.publish).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Built from a copy of the started intent, as a device would hand it over.
		WriteTieZiActivity write = Robolectric.buildActivity(WriteTieZiActivity.class, copied(started.intent))
				.setup().get();

		// Publishing without a title is refused before anything is sent.
		write.findViewById(R.id.topbar_right_tv).performClick();
		assertEquals("请输入帖子的标题", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.tiezi_title_et)).setText(title);
		write.findViewById(R.id.rel_tieziType).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		assertEquals("社保", types.getAdapter().getItem(0));
		// Index 1 of the type dialog is 车险, whose label id 12 is checked on the server at the end.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		assertEquals("车险", ((TextView) write.findViewById(R.id.tiezi_type_et)).getText().toString());
		write.findViewById(R.id.rel_tieziCity).performClick();
		Intent city = shadowOf(write).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
		// Hands back the city picker's answer as result code 109 carrying 深圳.
		shadowOf(write).receiveResult(city, 109, new Intent().putExtra("city", "深圳"));
		((EditText) write.findViewById(R.id.tiezi_content_et)).setText("第一次买车险，求推荐。");
		write.findViewById(R.id.topbar_right_tv).performClick();
		// Waits until the server accepts the topic, after which the screen finishes with result
		// code 1.
		Loopback.await(write::isFinishing);
		assertEquals(1, shadowOf(write).getResultCode());

		// Back on the list, the new topic shows first under 最新 and under its label.
		shadowOf(main).receiveResult(started.intent, 1, null);
		ShadowLooper.idleMainLooper();
		PullToRefreshListView latest = list(main, 0);
		latest.setRefreshing(true);
		Loopback.await(() -> titles(latest).contains(title));
		assertEquals(title, titles(latest).get(0));
		RequestParams params = new RequestParams();
		params.put("label_id", "12");
		// Checks on the server that the topic was filed under label 12.
		assertTrue(call("bbs/get_community_topics.html", params).contains(title));
	}

	@Test
	public void myTopicsAndTopicsIJoined() throws Exception {
		String tag = Long.toString(System.nanoTime(), 36);
		// Two users: the first posts under label 14. The second, now the current user, posts its
		// own topic and comments on the first user's.
		Loopback.register();
		post("别人的帖子" + tag, "14");
		Loopback.register();
		post("我发的帖子" + tag, "11");
		comment(topicId("别人的帖子" + tag), "我也想知道");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class);
		intent.putExtra("comment_type", 101);
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list);
		Loopback.await(() -> titles(list).size() > 0);
		// The screen opens on the user's own topics, which hold exactly the one it posted.
		assertEquals(java.util.Arrays.asList("我发的帖子" + tag), titles(list));
		assertTrue(mine.findViewById(R.id.tv_my_publish).isSelected());

		mine.findViewById(R.id.tv_my_join).performClick();
		Loopback.await(() -> titles(list).contains("别人的帖子" + tag));
		// The joined list holds only the topic the user commented on, not its own.
		assertEquals(1, titles(list).size());
		assertTrue(mine.findViewById(R.id.tv_my_join).isSelected());
		mine.findViewById(R.id.tv_my_publish).performClick();
		Loopback.await(() -> titles(list).contains("我发的帖子" + tag));
	}

	/** The intent as the started screen gets it on a device: with its own copy of the labels it changes. */
	@SuppressWarnings("unchecked")
	private static Intent copied(Intent intent) {
		// getSerializableExtra hands back the object the intent holds, so a new ArrayList keeps
		// the writing screen's changes out of the caller's list.
		ArrayList<SheQuLabel> labels = (ArrayList<SheQuLabel>) intent.getSerializableExtra("communityLabels");
		return new Intent(intent).putExtra("communityLabels", new ArrayList<SheQuLabel>(labels));
	}

	/** A fresh user logged in as the login screen leaves it, chat account included (the tab screen checks it). */
	private static void login() throws Exception {
		String id = Loopback.register();
		// The chat name is im plus the user id, and the chat password is the DES-encrypted 123456.
		SharepreferenceUtil.savePrefrerence("im_user_name", "im" + id);
		SharepreferenceUtil.savePrefrerence("im_password", DesUtil.encrypt("123456"));
	}

	/** Posts a topic as the logged-in user through the server's own call. */
	static void post(String title, String labelId) {
		RequestParams params = new RequestParams();
		// Token and user id come from what register saved, so topics belong to the most recently
		// registered user.
		params.put("tokenID", SharepreferenceUtil.getTokenId());
		params.put("user_id", SharepreferenceUtil.getUserId());
		params.put("title", title);
		params.put("city", "深圳");
		params.put("dev_type", "test");
		params.put("label_id", labelId);
		params.put("content", "内容 " + title);
		call("bbs/submit_topic.html", params);
	}

	static void comment(String topicId, String content) {
		RequestParams params = new RequestParams();
		params.put("tokenID", SharepreferenceUtil.getTokenId());
		params.put("user_id", SharepreferenceUtil.getUserId());
		params.put("t_id", topicId);
		params.put("type", "1");
		params.put("content", content);
		call("bbs/submit_comment.html", params);
	}

	/** The id of the newest topic with this title, as the server lists it. */
	static String topicId(String title) throws Exception {
		RequestParams params = new RequestParams();
		// Lists the latest topics, up to 100 on page 1. The first match is returned, and a title
		// not among them fails the test.
		params.put("label_id", "new");
		params.put("page_index", "1");
		params.put("page_count", "100");
		for (Community c : ParseCommunitytJson.parselist(call("bbs/get_community_topics.html", params))) {
			if (title.equals(c.getTitle())) {
				return c.getFid();
			}
		}
		throw new AssertionError("no topic " + title);
	}

	static String call(String url, RequestParams params) {
		// Blocks until the server answers; a failed request comes back as text beginning with
		// failure: rather than as an exception.
		String answer = Loopback.answer(h -> HttpClient.post(url, params, h));
		return answer;
	}

	static File cacheFile(android.content.Context context, String key) {
		// Cache entries live in an ACache folder under the app's cache directory, each file named
		// by its key's hashCode as a decimal string, with a negative value keeping its minus sign.
		return new File(new File(context.getCacheDir(), "ACache"), String.valueOf(key.hashCode()));
	}

	/** The list of the community pager's page, as its page fragment shows it. */
	private static PullToRefreshListView list(MainTabActivity main, int page) {
		Fragment community = main.getSupportFragmentManager().findFragmentByTag("社区");
		Fragment list = community.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		return (PullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_list);
	}

	/** The titles the list shows, in order. */
	static List<String> titles(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Reading the wrapped adapter skips the header rows, so index 0 is the first topic.
		android.widget.ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds each row fresh from the adapter, with no recycled view, and reads its title
			// text.
			View row = adapter.getView(i, null, rows);
			titles.add(((TextView) row.findViewById(R.id.community_title)).getText().toString());
		}
		return titles;
	}
}
