/*
 * Drives the community topic detail screen and its all-comments screen against the loopback
 * server. Each test posts a fresh topic through ComMainFragmentTest's helpers and opens the
 * activity with the topic id in the intent. It then clicks through the comment dialogs and polls
 * with Loopback.await until the adapters show the server's answers. The two texts helpers read
 * each row's TextView02 by asking the adapter for a detached row view, so no layout pass is needed
 * and the list can be read at any moment.
 */
package com.cn7782.insurance.activity.tab.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ComdetailActivityTest {

	@Test
	public void commentReplyAndMarkUseful() throws Exception {
		Loopback.register();
		// The base-36 nanoTime suffix makes the title unique on a shared server, so topicId(title)
		// resolves to the topic this run posted rather than an earlier one.
		String title = "理赔要多久" + Long.toString(System.nanoTime(), 36);
		ComMainFragmentTest.post(title, "13");
		// The list row opens the topic with its id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComdetailActivity.class);
		intent.putExtra(ComListFragment.INTENT_COM_ID_KEY, ComMainFragmentTest.topicId(title));
		ComdetailActivity detail = Robolectric.buildActivity(ComdetailActivity.class, intent).setup().get();
		TextView shownTitle = (TextView) detail.findViewById(R.id.detailtitle);
		// The topic loads asynchronously; waiting for its title to show ensures the detail data
		// has arrived before the comment button and list are used.
		Loopback.await(() -> title.equals(shownTitle.getText().toString()));
		ListView comments = (ListView) detail.findViewById(R.id.com_list);

		// An empty comment is refused; then the comment is sent and shows.
		detail.findViewById(R.id.commutin).performClick();
		// The same dialog is reused after the refusal because an empty comment only raises a toast
		// and leaves the box open.
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.sure).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) box.findViewById(R.id.aler_edittext)).setText("一般一周左右");
		box.findViewById(R.id.sure).performClick();
		// The row showing is the signal that the round trip finished, so the success toast can be
		// checked right after without waiting again.
		Loopback.await(() -> texts(comments).contains("一般一周左右"));
		assertTrue(ShadowToast.showedToast("提交成功"));
		// The topic is new, so one posted comment makes the count exactly 1.
		assertEquals("1", ((TextView) detail.findViewById(R.id.counts)).getText().toString());

		// Reply to that comment: the reply names its author.
		tapComment(comments, texts(comments).indexOf("一般一周左右"));
		// Tapping a row opens an options dialog; its reply button opens a second input dialog,
		// which is why the latest dialog is fetched again below.
		ShadowDialog.getLatestDialog().findViewById(R.id.huifu).performClick();
		box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.aler_edittext)).setText("谢谢");
		box.findViewById(R.id.sure).performClick();
		Loopback.await(() -> texts(comments).contains("@tester 谢谢"));
		// The reply is counted with the comments, taking the count from 1 to 2.
		assertEquals("2", ((TextView) detail.findViewById(R.id.counts)).getText().toString());

		// Mark the first comment useful: its count goes up once; a second mark is refused.
		int first = texts(comments).indexOf("一般一周左右");
		// The index is looked up again because the reply added a row, and the first comment's
		// position may have moved.
		tapComment(comments, first);
		ShadowDialog.getLatestDialog().findViewById(R.id.zan_comcoment).performClick();
		// The position is recomputed inside the poll because the list reloads after a mark and
		// rows can shift between checks.
		Loopback.await(() -> "1".equals(useful(comments, texts(comments).indexOf("一般一周左右"))));
		tapComment(comments, texts(comments).indexOf("一般一周左右"));
		ShadowDialog.getLatestDialog().findViewById(R.id.zan_comcoment).performClick();
		// The refusal toast arrives only after a server answer, so it is awaited rather than
		// asserted at once.
		Loopback.await(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentAfterPagingShowsTheFirstPageAgain() throws Exception {
		Loopback.register();
		String title = "退保怎么办" + Long.toString(System.nanoTime(), 36);
		ComMainFragmentTest.post(title, "14");
		String topic = ComMainFragmentTest.topicId(title);
		// Twelve comments are two more than the first page of 10, so page two holds exactly 2.
		for (int i = 1; i <= 12; i++) {
			ComMainFragmentTest.comment(topic, i + "楼");
		}
		// The topic's 全部评论 opens the comments with the topic's id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComComentActivity.class);
		intent.putExtra(ComdetailActivity.INTENT_COM_FID_KEY, topic);
		ComComentActivity all = Robolectric.buildActivity(ComComentActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.list);
		// Only the first page is loaded at start: 10 rows.
		Loopback.await(() -> texts(list).size() == 10);
		// A pull-up brings the second page.
		list.setMode(Mode.PULL_FROM_END);
		// Setting pull-from-end mode and then refreshing plays the user's pull-up gesture, which
		// asks for the next page.
		list.setRefreshing(true);
		// 10 rows from page one plus 2 from page two give 12.
		Loopback.await(() -> texts(list).size() == 12);

		// A new comment reloads from the first page: it shows, and no comment shows twice.
		all.findViewById(R.id.commutin).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.aler_edittext)).setText("13楼");
		box.findViewById(R.id.sure).performClick();
		Loopback.await(() -> texts(list).contains("13楼"));
		// Had the reload appended to the 12 rows already shown, the count would exceed 12; exactly
		// 10 proves the list was replaced by a fresh first page.
		assertEquals(10, texts(list).size());
	}

	/**
	 * A detached row from the adapter is passed to performItemClick so the item listener receives
	 * the position, with the id set to that same position.
	 */
	private static void tapComment(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/**
	 * Builds a fresh row view for the position, so the count reflects the adapter's current data
	 * rather than a stale on-screen row.
	 */
	private static String useful(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_useful)).getText().toString();
	}

	/**
	 * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping it makes
	 * indexes data positions, without the header offset.
	 */
	private static List<String> texts(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, rows).findViewById(R.id.TextView02)).getText().toString());
		}
		return texts;
	}

	/**
	 * Returns an empty list while the adapter is still null, so await conditions can poll before
	 * the comments have loaded.
	 */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.TextView02)).getText().toString());
		}
		return texts;
	}
}
