/*
 * Tests the instant-messaging chat screen as an agent talking to a customer. loginAgent first logs
 * a seed agent in over HTTP, saves the same preferences the login screen does, and logs into chat,
 * recording the agent's chat name in agentIm. The test then sends a text, picks a product in
 * MyProductPreActivity to send it as a card, and uses the context menu to copy one message and
 * delete the other. Finally it logs in as the customer to check that the deletion stayed on the
 * agent's side. chooseFromMenu plays the menu activity by hand and passes its result code back to
 * the chat screen.
 */
package com.cn7782.insurance.activity.tab.message.im;

import static com.cn7782.insurance.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.myproduct.MyProductPreActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class ChatActivityTest {

	/**
	 * Chat user name of the logged-in agent, set by loginAgent and used at the end to open the
	 * customer's side of the conversation.
	 */
	private String agentIm;

	/** An agent chats with a customer: a text, a product card (named by its company), copy and delete. */
	@Test
	public void agentSendsTextAndProductThenCopiesAndDeletes() throws Exception {
		// Chat user names are the user ids without their first two characters, the same as agentIm
		// in loginAgent.
		String peer = Loopback.register().substring(2);
		loginAgent("13800000002");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", peer)
				.putExtra("nick_name", "小王").putExtra("user_type", "2").putExtra("head_url", "");
		// The user_type extra here is "2", the same value the send helper in IMMainFragmentTest
		// writes into im_user.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ShadowLooper.idleMainLooper();
		View root = chat.get().findViewById(R.id.container_chat);
		EaseChatMessageList messages = find(root, EaseChatMessageList.class);
		EditText input = find(root, EditText.class);

		// Send tapped with nothing typed: nothing is sent.
		find(root, Button.class, "发送").performClick();
		// The empty send added nothing, so the count of 1 after the next send comes from the typed
		// text alone.
		assertEquals(0, messages.getAdapter().getCount());
		input.setText("您好，请看这款产品");
		find(root, Button.class, "发送").performClick();
		assertEquals(1, messages.getAdapter().getCount());

		// The extend menu's 产品 item opens the agent's products; a tap sends one as a card.
		find(root, Button.class, "+").performClick();
		find(root, Button.class, chat.get().getString(R.string.attach_product)).performClick();
		// The product menu item starts MyProductPreActivity, and the test builds that screen
		// itself from the started intent.
		Intent pick = shadowOf(chat.get()).getNextStartedActivity();
		assertEquals(MyProductPreActivity.class.getName(), pick.getComponent().getClassName());
		MyProductPreActivity products = Robolectric.buildActivity(MyProductPreActivity.class, pick).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		ListView list = ((PullToRefreshListView) products.findViewById(R.id.pull_refresh_list_product)).getRefreshableView();
		Loopback.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		View productRow = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		String name = ((TextView) productRow.findViewById(R.id.name)).getText().toString();
		String company = ((TextView) productRow.findViewById(R.id.spname)).getText().toString();
		// The row view comes from the wrapped adapter at 0, but the click uses position 1 of the
		// list, which holds the header at 0.
		list.performItemClick(productRow, 1, 0);
		assertTrue(products.isFinishing());

		// Pausing and resuming brings the chat back to the foreground after the picker finishes,
		// and the card is expected there as the second message.
		chat.pause().resume();
		assertEquals(2, messages.getAdapter().getCount());
		View card = messages.getAdapter().getView(1, null, messages);
		assertEquals(name, ((TextView) card.findViewById(R.id.product_name_chat)).getText().toString());
		// The card names the company as the product list does, not by its code (zhongguorenshou).
		assertEquals(company, ((TextView) card.findViewById(R.id.product_company_chat)).getText().toString());
		assertEquals("中国人寿", company);

		// Long press on the text → 复制; long press on the card → 删除.
		assertEquals(1, chooseFromMenu(chat.get(), messages, 0, R.id.context_menu_copy));
		ClipboardManager clipboard = (ClipboardManager) chat.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("您好，请看这款产品", clipboard.getText().toString());
		assertEquals(2, chooseFromMenu(chat.get(), messages, 1, R.id.context_menu_delete));
		assertEquals(1, messages.getAdapter().getCount());
		// Only the text remains in the agent's local conversation with the peer.
		assertEquals(1, EMChatManager.getInstance().getConversation(peer).getAllMessages().size());
		// The customer still has both messages, unread.
		EMChatManager.getInstance().login(peer, "pwd", null);
		// Logging in as the peer switches the chat manager to the customer's side. There both
		// messages remain unread, because the deletion was local.
		assertEquals(2, EMChatManager.getInstance().getConversation(agentIm).getUnreadMsgCount());
	}

	/** Long-presses the bubble of row position, picks item in the menu and hands its result back. */
	private static int chooseFromMenu(Activity chat, ListView messages, int position, int item) {
		// A fresh row view is built for the position, and its child at index 2 is the bubble that
		// takes the long press.
		ViewGroup row = (ViewGroup) messages.getAdapter().getView(position, null, messages);
		row.getChildAt(2).performLongClick();
		// The long press starts ContextMenuActivity for a result, and the test builds that
		// activity from the same intent.
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(ContextMenuActivity.class.getName(), asked.intent.getComponent().getClassName());
		ContextMenuActivity menu = Robolectric.buildActivity(ContextMenuActivity.class, asked.intent).setup().get();
		menu.findViewById(item).performClick();
		int code = shadowOf(menu).getResultCode();
		// The menu's result code goes back to the chat with no data intent, and the looper is then
		// idled so that any work it posts runs.
		shadowOf(chat).receiveResult(asked.intent, code, null);
		ShadowLooper.idleMainLooper();
		return code;
	}

	/** Logs a seed agent in as the login screen does (token, id, type, nick) and into chat. */
	private void loginAgent(String mobile) throws Exception {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// The password is sent as its MD5 hash, as the login screen sends it.
		params.put("pwd", Md5Util.getMD5Str("123456"));
		String answer = Loopback.answer(h -> HttpClient.get("login", params, h));
		JSONObject info = new JSONObject(answer).getJSONObject("info");
		SharepreferenceUtil.saveTokenId(info.getString("token_id"));
		SharepreferenceUtil.saveUserId(info.getString("id"));
		SharepreferenceUtil.savePrefrerence("user_type", info.getString("user_type"));
		SharepreferenceUtil.savePrefrerence("nick_name", info.getString("nick_name"));
		// The chat name drops the first two characters of the id, matching the peer name built in
		// the test.
		agentIm = info.getString("id").substring(2);
		SharepreferenceUtil.savePrefrerence("im_user_name", agentIm);
		EMChatManager.getInstance().login(agentIm, "pwd", null);
		ShadowLooper.idleMainLooper();
	}
}
