/*
 * Tests the information tab with Robolectric: the kind tabs that filter the article list, search
 * with hot words leading to a label screen, likes and comments on an article, comment paging, and
 * a tag link inside an article. Server data is seeded by posting comments through
 * HttpClient.postInformation before the screens open. The items, titles and comments helpers
 * unwrap the HeaderViewListAdapter around the pull-to-refresh list's own adapter. Their indexes
 * are therefore one less than ListView positions, because position 0 is the header.
 */
package com.cn7782.insurance.activity.tab.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class InformationMainActivityTest {

	@Test
	public void kindsLabelListArticleLikeAndComment() throws Exception {
		// A device of its own, so that its likes are its own; 资讯 更多 on the home tab opens the screen plainly.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toString(System.nanoTime(), 36));
		// 商业车险费率改革全面推开 has a comment, so its comment count differs from its 踩 count.
		RequestParams carComment = new RequestParams();
		carComment.put("message_id", "1002");
		carComment.put("comment_type", "3");
		carComment.put("comment_content", "车险改革后保费降了");
		Loopback.answer(h -> HttpClient.postInformation("bbs/submit_comment.html", carComment, h));
		// The screen is built with no intent, as the home tab opens it.
		InformationMainActivity info = Robolectric.buildActivity(InformationMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.mypartical_pull_refresh_list);
		Loopback.await(() -> titles(list).contains("深圳社保缴费基数调整"));
		// The default list holds the social article but not the travel one. The travel article
		// shows only under the life tab, and there it is alone.
		assertFalse(titles(list).contains("出国旅行如何选择保险"));
		info.findViewById(R.id.life).performClick();
		Loopback.await(() -> titles(list).contains("出国旅行如何选择保险"));
		assertEquals(1, titles(list).size());
		info.findViewById(R.id.encyclopedias).performClick();
		Loopback.await(() -> titles(list).contains("保险法中的如实告知义务"));
		info.findViewById(R.id.consulting).performClick();
		Loopback.await(() -> titles(list).contains("社保断缴有哪些影响"));

		// Searching with no word is refused; a hot word opens its label's list.
		info.findViewById(R.id.search_go_btn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		GridView hot = (GridView) info.findViewById(R.id.hot_world);
		Loopback.await(() -> hot.getAdapter().getCount() > 0);
		int car = 0;
		// The scan stops at the first hot-word map whose "world" value is 车险, and that position is
		// then clicked.
		while (!"车险".equals(String.valueOf(((java.util.Map<?, ?>) hot.getAdapter().getItem(car)).get("world")))) {
			car++;
		}
		hot.performItemClick(hot.getAdapter().getView(car, null, hot), car, car);
		// The hot word starts the label screen as a plain start, so it is taken from the started
		// queue, not the for-result queue.
		Intent labelIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(LabelActivity.class.getName(), labelIntent.getComponent().getClassName());
		LabelActivity label = Robolectric.buildActivity(LabelActivity.class, labelIntent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("车险", ((TextView) label.findViewById(R.id.topbar_title)).getText().toString());
		PullToRefreshListView labelled = (PullToRefreshListView) label.findViewById(R.id.pull_refresh_list);
		Loopback.await(() -> titles(labelled).contains("商业车险费率改革全面推开"));
		assertFalse(titles(labelled).contains("深圳社保缴费基数调整"));

		// An article: like it once (a second like is refused), then comment on it.
		ListView rows = list.getRefreshableView();
		// One is added to skip the header at ListView position 0.
		int row = titles(list).indexOf("社保断缴有哪些影响") + 1;
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		Intent articleIntent = shadowOf(info).getNextStartedActivity();
		// The article's id reaches the detail screen under intent_com_id_key.
		assertEquals("1005", articleIntent.getStringExtra("intent_com_id_key"));
		InfordetailActivity article = Robolectric.buildActivity(InfordetailActivity.class, articleIntent).setup()
				.get();
		TextView likes = (TextView) article.findViewById(R.id.like_number);
		String before = likes.getText().toString();
		article.findViewById(R.id.like_btn).performClick();
		Loopback.await(() -> "  赞+1".equals(ShadowToast.getTextOfLatestToast()));
		// The shown like count goes up by exactly one, and a second tap only gives the 已 赞 toast.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(likes.getText().toString()));
		article.findViewById(R.id.like_btn).performClick();
		Loopback.await(() -> "  已 赞".equals(ShadowToast.getTextOfLatestToast()));

		article.findViewById(R.id.comment_btn).performClick();
		Intent commentIntent = shadowOf(article).getNextStartedActivity();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
		comment.findViewById(R.id.commutin).performClick();
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.aler_edittext)).setText("   ");
		box.findViewById(R.id.sure).performClick();
		assertEquals("反馈意见不能为空!", ShadowToast.getTextOfLatestToast());
		comment.findViewById(R.id.commutin).performClick();
		// The popup is looked up again because each tap on the comment entry opens a new one.
		box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.aler_edittext)).setText("断缴后要尽快补缴");
		box.findViewById(R.id.sure).performClick();
		PullToRefreshListView said = (PullToRefreshListView) comment.findViewById(R.id.listview);
		Loopback.await(() -> comments(said).contains("断缴后要尽快补缴"));
		// showedToast checks every toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast("成功提交"));

		// Liking an article opened from the label's list brings its counts back into that list.
		ListView labelRows = labelled.getRefreshableView();
		// The label screen starts the article for result. Position 1 is the first item under the
		// header, which is index 0 in items.
		labelRows.performItemClick(labelRows.getAdapter().getView(1, null, labelRows), 1, 1);
		IntentForResult carOpened = shadowOf(label).getNextStartedActivityForResult();
		InfordetailActivity carArticle = Robolectric.buildActivity(InfordetailActivity.class, carOpened.intent).setup().get();
		carArticle.findViewById(R.id.like_btn).performClick();
		Loopback.await(() -> "  赞+1".equals(ShadowToast.getTextOfLatestToast()));
		// After the result is delivered, the label list's first item must carry the same like and
		// comment counts the article screen shows.
		shadowOf(label).receiveResult(carOpened.intent, shadowOf(carArticle).getResultCode(), shadowOf(carArticle).getResultIntent());
		assertEquals(((TextView) carArticle.findViewById(R.id.like_number)).getText().toString(),
				items(labelled).get(0).getLikes_number() + "");
		assertEquals(((TextView) carArticle.findViewById(R.id.comment_number)).getText().toString(),
				items(labelled).get(0).getComments_number() + "");
	}

	@Test
	public void commentsOfAnArticlePageOnPullUp() throws Exception {
		// The base-36 tag makes this run's comments unique, so comments left by other runs cannot
		// match.
		String tag = Long.toString(System.nanoTime(), 36);
		for (int i = 1; i <= 21; i++) {
			RequestParams params = new RequestParams();
			params.put("message_id", "1004");
			params.put("comment_type", "3");
			params.put("comment_content", i + "楼" + tag);
			Loopback.answer(h -> HttpClient.postInformation("bbs/submit_comment.html", params, h));
		}
		// The article's comment button opens the list with the article's id; 20 comments a page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("message_intent_key", "1004");
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		PullToRefreshListView said = (PullToRefreshListView) comment.findViewById(R.id.listview);
		Loopback.await(() -> comments(said).contains("21楼" + tag));
		// Only the newest 20 of the 21 comments are on the first page, so 21楼 is shown and 1楼 is
		// not.
		assertFalse(comments(said).contains("1楼" + tag));
		said.setMode(Mode.PULL_FROM_END);
		said.setRefreshing(true);
		// A pull from the end loads the next page and appends it, so the first comment appears and
		// the newest stays.
		Loopback.await(() -> comments(said).contains("1楼" + tag));
		assertTrue(comments(said).contains("21楼" + tag));
	}

	@Test
	public void aTagInAnArticleOpensThatLabelAlone() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class);
		intent.putExtra(LabelActivity.LABEL_INTENT_ID_KEY, "356");
		intent.putExtra(LabelActivity.LABEL_INTENT_NAME_KEY, "社保");
		LabelActivity label = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PullToRefreshListView labelled = (PullToRefreshListView) label.findViewById(R.id.pull_refresh_list);
		// The list is asked for at once and again when the refresh indicator shows; both answers are in.
		Loopback.awaitAnswers();
		assertEquals(2, titles(labelled).size());
		// A pull-up finds nothing older: the list stays, with no "no data" tip over it.
		final int[] changes = new int[1];
		// A data-set observer counts adapter notifications, so the end of the pull-up can be seen
		// even though the titles do not change.
		labelled.getRefreshableView().getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		labelled.setMode(Mode.PULL_FROM_END);
		labelled.setRefreshing(true);
		Loopback.await(() -> changes[0] > 0);
		assertEquals(2, titles(labelled).size());
		assertEquals(View.GONE, label.findViewById(R.id.nothing_tip).getVisibility());

		// The article's tag 深圳社保 brings the screen back with that label's list in place of the old one.
		ListView rows = labelled.getRefreshableView();
		// One is added to skip the header row.
		int row = titles(labelled).indexOf("深圳社保缴费基数调整") + 1;
		// The row tells how long ago the article came out.
		View shown = rows.getAdapter().getView(row, null, rows);
		assertEquals("5小时前", ((TextView) shown.findViewById(R.id.time)).getText().toString());
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		IntentForResult opened = shadowOf(label).getNextStartedActivityForResult();
		InfordetailActivity article = Robolectric.buildActivity(InfordetailActivity.class, opened.intent).setup().get();
		WebView page = (WebView) article.findViewById(R.id.de_webview);
		// The web view client is handed a label link with tag_id 357 and the UTF-8 encoded tag
		// name. The article screen finishes, and its result is then delivered to the label screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, HttpClient.server("http://www.insurer.example")
				+ "/news/label?tag_id=357&tag_name=" + URLEncoder.encode("深圳社保", "UTF-8"));
		assertTrue(article.isFinishing());
		shadowOf(label).receiveResult(opened.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
		assertEquals("深圳社保", ((TextView) label.findViewById(R.id.topbar_title)).getText().toString());
		// The label screen takes the new label's title, and its list ends up with that label's
		// single article.
		Loopback.await(() -> titles(labelled).equals(Arrays.asList("深圳社保缴费基数调整")));
	}

	private static List<InsuranceInformation> items(PullToRefreshListView list) {
		// Every wrapped item is cast to InsuranceInformation, so the helpers only work on lists of
		// articles or comments.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		List<InsuranceInformation> items = new ArrayList<InsuranceInformation>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add((InsuranceInformation) adapter.getItem(i));
		}
		return items;
	}

	private static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		for (InsuranceInformation item : items(list)) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	private static List<String> comments(PullToRefreshListView list) {
		List<String> comments = new ArrayList<String>();
		for (InsuranceInformation item : items(list)) {
			comments.add(item.getComment_content());
		}
		return comments;
	}
}
