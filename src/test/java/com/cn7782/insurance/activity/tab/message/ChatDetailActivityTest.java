/*
 * Tests the older server-backed chat screen and its dialog list through Robolectric, with the
 * server answers obtained through Loopback. The first test follows one dialog end to end: messages
 * sent from an agent's page, the dialog stored under the id the server returns, that dialog listed
 * by MessageFragment, and the dialog reopened from the list. It then checks that messages deleted
 * by long press stay hidden when the dialog is opened again. The second test checks paging and
 * deletion on the dialog list across a pause and resume. Both helpers unwrap the pull-to-refresh
 * adapter, so row positions in the outer adapter start at 1 while counts exclude the header.
 */
package com.cn7782.insurance.activity.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.dao.ChatDao.DialogDao;
import com.cn7782.insurance.dao.ChatDao.DialogDaoDao;
import com.cn7782.insurance.dao.ChatDao.MessageDaoDao;
import com.cn7782.insurance.db.GreenDaoUtil;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class ChatDetailActivityTest {

	/**
	 * The old server chat: two messages sent to an agent's page, the dialog stored under the server's dialog id, listed
	 * on the old message list, and reopened from there with the messages from the server, stored too.
	 */
	@Test
	public void sendListAndReopenStoredDialog() throws Exception {
		// The peer registers first and its id goes into the intent; the second registration is the
		// user the screen sends as.
		String other = Loopback.register();
		Loopback.register();
		// as the agent's page (HomePersonalDataActivity.sendMessage) opens a first chat
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("dialog_id", "")
				.putExtra("other_user_id", other).putExtra("title", "乙").putExtra("head_url", "").putExtra("type", "1")
				.putExtra("zy_id", other);
		// setup() runs create, start and resume, so the first page request is already made when
		// the looper is idled below.
		ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, open).setup().get();
		ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.chatdetail_pull_refresh_list)).getRefreshableView();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Loopback.awaitAnswers(); // the first (empty) page of the new dialog

		chat.findViewById(R.id.send_button).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		for (String text : new String[] { "您好", "想了解重疾险" }) {
			((EditText) chat.findViewById(R.id.ed_send)).setText(text);
			// The count is taken before each send, so each wait checks that this send added its
			// own row.
			int before = messages.getAdapter().getCount();
			chat.findViewById(R.id.send_button).performClick();
			Loopback.await(() -> messages.getAdapter().getCount() > before);
		}
		// Back makes the activity set its result, and the test reads the dialog id from that
		// result intent.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String dialogId = shadowOf(chat).getResultIntent().getStringExtra("dialog_id");
		assertFalse("dialog stored without the server's dialog id", dialogId.isEmpty());
		DialogDaoDao dialogs = GreenDaoUtil.getDaoSession(chat).getDialogDaoDao();
		// Exactly one local dialog row must exist for the id, and its content must be the last
		// message sent.
		List<DialogDao> stored = dialogs.queryBuilder().where(DialogDaoDao.Properties.Dialog_id.eq(dialogId)).list();
		assertEquals(1, stored.size());
		assertEquals("想了解重疾险", stored.get(0).getMsg_content());

		// The old message list, hosted as a tab fragment, lists the dialog; a tap reopens it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MessageFragment list = new MessageFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		// Running the transaction now creates the fragment view at once, so list.getView() below
		// is not null.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.message_pull_refresh_list)).getRefreshableView();
		Loopback.await(() -> count(rows) > 0);
		// Position 1 is the first dialog, because position 0 of the wrapping adapter is the
		// pull-to-refresh header.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("想了解重疾险", ((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());
		rows.performItemClick(row, 1, 0);
		Intent reopen = shadowOf(host).getNextStartedActivity();
		assertEquals(dialogId, reopen.getStringExtra("dialog_id"));
		assertEquals(other, reopen.getStringExtra("other_user_id"));

		// This intent carries a non-empty dialog id, so the messages come from the server for that
		// dialog and not from the agent's page.
		ChatDetailActivity again = Robolectric.buildActivity(ChatDetailActivity.class, reopen).setup().get();
		ListView shown = ((PullToRefreshListView) again.findViewById(R.id.chatdetail_pull_refresh_list)).getRefreshableView();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Loopback.await(() -> count(shown) == 2);
		assertEquals("您好", text(shown, 1));
		assertEquals("想了解重疾险", text(shown, 2));
		MessageDaoDao stored2 = GreenDaoUtil.getDaoSession(again).getMessageDaoDao();
		// Both messages loaded from the server are also saved locally under the same dialog id.
		assertEquals(2, stored2.queryBuilder().where(MessageDaoDao.Properties.Dialog_id.eq(dialogId)).list().size());

		// A message deleted by long press stays hidden when the dialog is opened again, though the server still has it.
		shown.getOnItemLongClickListener().onItemLongClick(shown, shown.getAdapter().getView(1, null, shown), 1, 0);
		// Position 1 is 您好, so 想了解重疾险 is the only row left.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_item).performClick();
		assertEquals(1, count(shown));
		// The same reopen intent is used, so the server still returns both messages; one row shows
		// only if the local deletion is applied on load.
		ChatDetailActivity third = Robolectric.buildActivity(ChatDetailActivity.class, reopen).setup().get();
		ListView left = ((PullToRefreshListView) third.findViewById(R.id.chatdetail_pull_refresh_list)).getRefreshableView();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Loopback.awaitAnswers();
		assertEquals(1, count(left));
		assertEquals("想了解重疾险", text(left, 1));

		// Opened again from the agent's page (no dialog id): a message just sent and a stored one are deleted; the
		// stored one stays deleted in the dialog.
		ChatDetailActivity fromPage = Robolectric.buildActivity(ChatDetailActivity.class, open).setup().get();
		ListView rows2 = ((PullToRefreshListView) fromPage.findViewById(R.id.chatdetail_pull_refresh_list)).getRefreshableView();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// Opened from the page, both messages show again, which is why two rows are expected here
		// and only one above.
		Loopback.await(() -> count(rows2) == 2);
		((EditText) fromPage.findViewById(R.id.ed_send)).setText("好的");
		fromPage.findViewById(R.id.send_button).performClick();
		Loopback.await(() -> count(rows2) == 3);
		// Position 3 is deleted before 2 so that the earlier row keeps its position while the
		// later one is removed.
		for (int position : new int[] { 3, 2 }) {
			rows2.getOnItemLongClickListener().onItemLongClick(rows2, null, position, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_item).performClick();
		}
		ChatDetailActivity fourth = Robolectric.buildActivity(ChatDetailActivity.class, reopen).setup().get();
		ListView last = ((PullToRefreshListView) fourth.findViewById(R.id.chatdetail_pull_refresh_list)).getRefreshableView();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The wait needs the last row to be 好的 as well as a non-empty list, so an earlier state
		// cannot end it. 好的 comes back from the server and both stored messages stay hidden, which
		// leaves one row.
		Loopback.await(() -> count(last) > 0 && "好的".equals(text(last, count(last))));
		assertEquals(1, count(last));
	}

	/** The old message list: a page pulled up is not added again on return, and a deleted dialog stays off the list. */
	@Test
	public void dialogListPagesAndDeleteStayRightOnReturn() throws Exception {
		String me = Loopback.register();
		// The token is kept because the registrations in the loop below replace the saved user,
		// and both values are restored after it.
		String token = SharepreferenceUtil.getTokenId();
		// Eleven incoming dialogs are one more than the first page of 10 awaited below, so a
		// pull-up loads exactly one more.
		for (int k = 0; k < 11; k++) {
			RequestParams params = new RequestParams();
			params.put("user_id", Loopback.register());
			params.put("other_user_id", me);
			params.put("content", "您好" + k);
			// An empty dialog id makes each send open a new dialog, one per sender.
			params.put("dialog_id", "");
			Loopback.answer(h -> HttpClient.postMessage("chat/sendMessage", params, h));
		}
		SharepreferenceUtil.saveUserId(me);
		SharepreferenceUtil.saveTokenId(token);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		MessageFragment list = new MessageFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		PullToRefreshListView pull = (PullToRefreshListView) list.getView().findViewById(R.id.message_pull_refresh_list);
		ListView rows = pull.getRefreshableView();
		Loopback.await(() -> count(rows) == 10);
		// PULL_FROM_END makes setRefreshing ask for the next page and not reload the first one.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // the user pulls up for the next page
		pull.setRefreshing(true);
		Loopback.await(() -> count(rows) == 11);
		// After resume the list must drop back to the first page of 10. Adding page one to the 11
		// rows already shown would break the assertion.
		host.pause().resume();
		Loopback.await(() -> count(rows) != 11);
		assertEquals(10, count(rows));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_item).performClick();
		pull.setMode(PullToRefreshBase.Mode.BOTH); // the user pulls down
		pull.setRefreshing(true);
		Loopback.await(() -> !pull.isRefreshing());
		// 10 rows minus the deleted dialog gives 9, so the pull-down refresh must not bring the
		// deleted dialog back.
		assertEquals(9, count(rows));
	}

	/**
	 * Counts rows of the wrapped adapter, which leaves out the header and footer that
	 * PullToRefreshListView adds.
	 */
	private static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Takes the position in the outer adapter, so 1 is the first message, and reads only the
	 * chat_content_right text of the row.
	 */
	private static String text(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.chat_content_right)).getText().toString();
	}
}
