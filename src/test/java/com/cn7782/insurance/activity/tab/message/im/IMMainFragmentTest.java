/*
 * Tests the conversation list of the 消息 tab after a login started from that tab. Before anything
 * is shown, two users send texts to a new user through the chat manager. The test then logs in on
 * LoginActivity and expects one row per sender, with unread counts, under the customer-service
 * row. It checks that 附近的人 is refused without a location, that opening a conversation clears its
 * count, and that 删除会话 removes a conversation. Rows are compared as strings built by texts and
 * collect from the visible text views.
 */
package com.cn7782.insurance.activity.tab.message.im;

import static com.cn7782.insurance.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.Md5Util;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseConversationList;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class IMMainFragmentTest {

	/** Messages sent meanwhile show, after login from the 消息 tab, as conversations with unread counts. */
	@Test
	public void conversationsShowUnreadCountsAfterLoginFromMessagesTab() throws Exception {
		// me[0] is the server id and me[1] the account name typed into the login screen.
		String[] me = register();
		String mine = me[0].substring(2);
		String jia = register()[0].substring(2);
		String bing = register()[0].substring(2);
		send(jia, "甲", mine, "你好", "在吗");
		// 丙 sends last, so its conversation is the newest and is expected right under customer
		// service.
		send(bing, "丙", mine, "请问车险怎么买");

		ActivityController<MainTabActivity> tab = Robolectric.buildActivity(MainTabActivity.class).setup();
		((FragmentTabHost) tab.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		// Opening tab 1 while logged out starts LoginActivity, which the test then fills in and
		// submits.
		Intent login = shadowOf(tab.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.username_et)).setText(me[1]);
		((EditText) screen.findViewById(R.id.password_et)).setText("123456");
		screen.findViewById(R.id.login_btn).performClick();
		Loopback.await(screen::isFinishing);
		// Pausing and resuming after the login screen finishes makes the tab show the
		// conversations of the new login.
		tab.pause().resume();
		ShadowLooper.idleMainLooper();

		ConversationListFragment conversations = ConversationListFragment.imMainFragment;
		// imMainFragment is static, so this check ties it to the fragment in this tab and not one
		// left from an earlier activity.
		assertSame(tab.get(), conversations.getActivity());
		ListView list = find(conversations.getView(), EaseConversationList.class);
		// Customer service stays on top, then the newest conversation first.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(texts(list, 0).contains("保险专家客服"));
		// Read as nick, last message and unread count: 丙 sent one message and 甲 sent two.
		assertEquals("丙|请问车险怎么买|1", texts(list, 1));
		assertEquals("甲|在吗|2", texts(list, 2));

		// 附近的人 without a location fix is refused.
		find(conversations.getView(), TextView.class, "附近的人").performClick();
		assertEquals("没有定位到您当前的位置", ShadowToast.getTextOfLatestToast());

		// Opening 甲's conversation reads it; back on the list only 丙's count is left.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent chat = shadowOf(tab.get()).getNextStartedActivity();
		assertEquals(jia, chat.getStringExtra("userId"));
		// Building ChatActivity for 甲's conversation marks its messages read.
		Robolectric.buildActivity(ChatActivity.class, chat).setup();
		tab.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals("甲|在吗", texts(list, 2));
		// The one unread message left is 丙's.
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());

		// Long press → 删除会话 on 丙's row removes the conversation.
		View bingRow = list.getAdapter().getView(1, null, list);
		// The menu item is given an AdapterContextMenuInfo for 丙's row at position 1, because no
		// real long press created the context menu.
		conversations.onContextItemSelected(new RoboMenuItem(R.id.delete_conversation) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(bingRow, 1, 1);
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// The conversation is removed from the chat manager too, not only from the list.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(bing));
	}

	/** The nick, last message and visible unread count of row position, joined by "|". */
	private static String texts(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), out);
		return out.toString();
	}

	/**
	 * Walks the view tree depth first and joins visible non-empty texts with "|", skipping any
	 * text with digits around a colon. For example, a row showing 甲, 在吗, 2 and 12:30 gives
	 * "甲|在吗|2".
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			String text = ((TextView) view).getText().toString();
			// the time of the last message changes with the clock
			if (text.length() > 0 && !text.matches(".*\\d+:\\d+.*")) {
				out.append(out.length() > 0 ? "|" : "").append(text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Sends texts from one chat user to another the way the chat screen does, with the sender's im_user. */
	private static void send(String from, String nick, String to, String... texts) throws Exception {
		// Logs in as the sender for the sends and logs out afterwards, leaving no chat login
		// behind for the test.
		EMChatManager.getInstance().login(from, "pwd", null);
		for (String text : texts) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(text));
			message.setReceipt(to);
			// im_user carries the sender's nick, and the conversation list shows that nick as the
			// row name.
			message.setAttribute("im_user",
					new JSONObject().put("nick_name", nick).put("avatar", "").put("user_type", "2").toString());
			EMChatManager.getInstance().sendMessage(message);
			// Waits at least 5 ms between sends, so their times follow the order of the texts.
			Thread.sleep(5);
		}
		EMChatManager.getInstance().logout(null);
		ShadowLooper.idleMainLooper();
	}

	/** Registers an ordinary user on the server only (nothing saved); returns its id and account. */
	private static String[] register() {
		// The account is "m" followed by nanoTime mod 10^9 in base 36, at most six digits, so each
		// call gets a new name.
		String account = "m" + Long.toString(System.nanoTime() % 1000000000L, 36);
		RequestParams params = new RequestParams();
		params.put("nickName", "tester");
		params.put("userName", account);
		params.put("user_type", GlobalConstant.NORMAL_USER);
		params.put("pwd", Md5Util.getMD5Str("123456"));
		String answer = Loopback.answer(h -> HttpClient.post("reg", params, h));
		try {
			return new String[] { new JSONObject(answer).getJSONObject("info").getString("id"), account };
		} catch (Exception e) {
			// A failed parse fails the test with the server's raw answer as the message.
			throw new AssertionError(answer, e);
		}
	}
}
