/*
 * Robolectric tests drive the red-packet send screen against a loopback server, checking the coin
 * balance saved in shared preferences before and after each send. Accounts are registered and
 * funded over HTTP, and the saved token and user id decide which account each request and screen
 * acts for. earnCoins and operate post for the user saved by the latest Loopback.register call, so
 * they must follow the register that makes that user current. The tests cover a full send and
 * receipt between two users, the screen's input checks followed by a server refusal, and a send
 * whose chat message cannot go out.
 */
package com.cn7782.insurance.activity.tab.message.im;

import static com.cn7782.insurance.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.integral.MyIntegralActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class RedPackgeSentActivityTest {

	/**
	 * A user who logged in without opening 我 (no coin balance saved) sends a red packet from the chat: first told to
	 * exchange, the 兑换 page loads the balance, then the packet goes out and the receiver opens it.
	 */
	@Test
	public void redPacketSentFromChatAndOpenedByReceiver() throws Exception {
		String receiverId = Loopback.register();
		// The receiver's token is read before the second register replaces it, so the test can act
		// as the receiver again at the end.
		String receiverToken = SharepreferenceUtil.getTokenId();
		String senderId = Loopback.register();
		SharepreferenceUtil.savePrefrerence("nick_name", "小明");
		// Funds the sender on the server only; the local "coin" preference stays unset, which is
		// why the first send below is refused without a balance.
		earnCoins(5);
		// The chat login uses the id without its first two characters, the same form openChat and
		// the intent extras take.
		EMChatManager.getInstance().login(senderId.substring(2), "pwd", null);
		ActivityController<ChatActivity> chat = openChat(receiverId.substring(2), "小红");
		View root = chat.get().findViewById(R.id.container_chat);
		find(root, Button.class, "+").performClick();
		find(root, Button.class, chat.get().getString(R.string.attach_redpackge)).performClick();
		// The attach button starts the send screen rather than sending anything; replaying that
		// intent gives the send screen whatever extras the chat put in it.
		Intent red = shadowOf(chat.get()).getNextStartedActivity();
		ActivityController<RedPackgeSentActivity> sent = Robolectric.buildActivity(RedPackgeSentActivity.class, red).setup();
		RedPackgeSentActivity screen = sent.get();
		((EditText) screen.findViewById(R.id.writerNumber_sentRed)).setText("2");
		((EditText) screen.findViewById(R.id.bless_sentRed)).setText("新年快乐");

		// No balance saved yet: the screen's own check asks to exchange first.
		screen.findViewById(R.id.sent_redpackge).performClick();
		// With no coin preference saved, the screen's own balance check refuses and points to the
		// exchange page.
		assertEquals("保币不足，请前往兑换", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.exchange_sentRed).performClick();
		Intent exchange = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyIntegralActivity.class.getName(), exchange.getComponent().getClassName());
		Robolectric.buildActivity(MyIntegralActivity.class, exchange).setup();
		// Building the points screen fetches the balance and stores it under "coin"; the wait is
		// on the preference because the fetch is asynchronous.
		Loopback.await(() -> "5".equals(SharepreferenceUtil.getPrefrerences("coin")));
		// Pausing and resuming makes the send screen re-read the saved balance, so the label then
		// shows 5.
		sent.pause().resume();
		assertEquals("剩余保币    5  保币", ((TextView) screen.findViewById(R.id.number_sentRed)).getText().toString());

		screen.findViewById(R.id.sent_redpackge).performClick();
		// The screen finishes only once the send has completed, so isFinishing marks the end of
		// the asynchronous request.
		Loopback.await(screen::isFinishing);
		// The 5 coins earned minus the 2 sent leave 3 in the saved balance.
		assertEquals("3", SharepreferenceUtil.getPrefrerences("coin"));
		// Resuming the chat refreshes its message list so the new packet is in the adapter.
		chat.pause().resume();
		ListView messages = find(root, EaseChatMessageList.class);
		assertEquals(1, messages.getAdapter().getCount());
		View bubble = messages.getAdapter().getView(0, null, messages);
		assertEquals("新年快乐", ((TextView) bubble.findViewById(R.id.redpackge_bless_chat)).getText().toString());
		// The bubble shows the amount with the " 保币" unit, while the info screen below shows the
		// bare number.
		assertEquals("2 保币", ((TextView) bubble.findViewById(R.id.redpackge_coin_chat)).getText().toString());

		// The receiver, at its next login, opens the packet and finds the coins on its account.
		SharepreferenceUtil.saveTokenId(receiverToken);
		SharepreferenceUtil.saveUserId(receiverId);
		// With the token, user id and chat login all switched, every later request and screen acts
		// for the receiver.
		EMChatManager.getInstance().login(receiverId.substring(2), "pwd", null);
		ActivityController<ChatActivity> received = openChat(senderId.substring(2), "小明");
		ListView inbox = find(received.get().findViewById(R.id.container_chat), EaseChatMessageList.class);
		((ViewGroup) inbox.getAdapter().getView(0, null, inbox)).getChildAt(2).performClick();
		// The click on child 2 of the first message row must have started an activity; that intent
		// opens the packet's details.
		Intent opened = shadowOf(received.get()).getNextStartedActivity();
		RedPackgeInfoActivity info = Robolectric.buildActivity(RedPackgeInfoActivity.class, opened).setup().get();
		assertEquals("收到    小明  的保币红包", ((TextView) info.findViewById(R.id.Name_redinfo)).getText().toString());
		assertEquals("新年快乐", ((TextView) info.findViewById(R.id.bless_redinfo)).getText().toString());
		assertEquals("2", ((TextView) info.findViewById(R.id.point_redinfo)).getText().toString());
		info.findViewById(R.id.check_redinfo).performClick();
		Robolectric.buildActivity(MyIntegralActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		// The points page reloads the receiver's balance, which must come to the packet's 2 coins.
		Loopback.await(() -> "2".equals(SharepreferenceUtil.getPrefrerences("coin")));
	}

	/** The screen's checks in order, then the server's own refusal when the saved balance is out of date. */
	@Test
	public void redPacketChecksAmountBlessAndServerBalance() throws Exception {
		String receiverId = Loopback.register();
		// The second registration becomes the sender and earns no coins in this test, so the
		// server has none for it.
		Loopback.register();
		// A saved balance of 30 passes the screen's local check, so only the server can refuse the
		// send.
		SharepreferenceUtil.savePrefrerence("coin", "30");
		Intent red = new Intent(RuntimeEnvironment.getApplication(), RedPackgeSentActivity.class)
				.putExtra("username_chat", receiverId.substring(2)).putExtra("reciverUsername", receiverId);
		RedPackgeSentActivity screen = Robolectric.buildActivity(RedPackgeSentActivity.class, red).setup().get();
		// Each case is amount, blessing and expected toast, in the order the screen checks them;
		// the last blessing is 22 characters, over the 20 allowed.
		String[][] cases = { { "", "", "额度不能为空！" }, { "0", "", "保币个数不能为零！" }, { "21", "", "保币个数不能超过20！" },
				{ "3", "祝你新年快乐万事如意身体健康阖家幸福岁岁平安", "祝福语不能超过20字" } };
		for (String[] c : cases) {
			((EditText) screen.findViewById(R.id.writerNumber_sentRed)).setText(c[0]);
			((EditText) screen.findViewById(R.id.bless_sentRed)).setText(c[1]);
			screen.findViewById(R.id.sent_redpackge).performClick();
			// The assertion message names the amount/blessing pair, so a failing case can be told
			// apart.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// Blessing left empty takes the default; the server has no coins for this user and says so.
		((EditText) screen.findViewById(R.id.writerNumber_sentRed)).setText("3");
		((EditText) screen.findViewById(R.id.bless_sentRed)).setText("");
		screen.findViewById(R.id.sent_redpackge).performClick();
		// The server's refusal arrives asynchronously, so the test waits on the toast text.
		Loopback.await(() -> "您的保币不足！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the saved balance is untouched and the screen stays open.
		assertEquals("30", SharepreferenceUtil.getPrefrerences("coin"));
		assertFalse(screen.isFinishing());
	}

	/** The coins go out but the chat is signed out, so the packet's message can't be sent: the user is told. */
	@Test
	public void redPacketWhoseMessageFailsSaysSo() throws Exception {
		String receiverId = Loopback.register();
		Loopback.register();
		earnCoins(2);
		// Two coins on the server and in the preference let both balance checks pass and the whole
		// balance be sent.
		SharepreferenceUtil.savePrefrerence("coin", "2");
		// Signing out of chat makes the message step fail after the coin transfer has gone
		// through.
		EMChatManager.getInstance().logout(null);
		Intent red = new Intent(RuntimeEnvironment.getApplication(), RedPackgeSentActivity.class)
				.putExtra("username_chat", receiverId.substring(2)).putExtra("reciverUsername", receiverId);
		RedPackgeSentActivity screen = Robolectric.buildActivity(RedPackgeSentActivity.class, red).setup().get();
		((EditText) screen.findViewById(R.id.writerNumber_sentRed)).setText("2");
		screen.findViewById(R.id.sent_redpackge).performClick();
		// The balance falls from 2 to 0, showing the transfer happened even though the message did
		// not.
		Loopback.await(() -> "0".equals(SharepreferenceUtil.getPrefrerences("coin")));
		assertEquals("保币已转出，但红包消息发送失败", ShadowToast.getTextOfLatestToast());
	}

	private static ActivityController<ChatActivity> openChat(String userId, String nick) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId)
				.putExtra("nick_name", nick).putExtra("user_type", "2").putExtra("head_url", "");
		// The 100 ms of main-looper time lets work the chat screen posted on creation run before
		// the test reads its views.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return chat;
	}

	/** Server side: an app-download reward of 100 points per coin, exchanged for coins as 我的积分 does. */
	private static void earnCoins(int coins) throws Exception {
		// Scores are 100 per coin: for 5 coins the first two operations post 500 and the last
		// posts 5, tied to the second by its relationId.
		operate("1013", String.valueOf(coins * 100), null);
		String relationId = operate("1101", String.valueOf(coins * 100), null).getString("relationId");
		operate("5001", String.valueOf(coins), relationId);
	}

	private static JSONObject operate(String action, String score, String relationId) throws Exception {
		// Posts one score operation for the current user and returns the answer's "info" object.
		RequestParams params = new RequestParams();
		params.put("user_id", SharepreferenceUtil.getUserId());
		params.put("action_type", action);
		params.put("score", score);
		if (relationId != null) {
			params.put("relationId", relationId);
		}
		// Loopback.answer runs the request with a handler it supplies and yields the response text
		// parsed below.
		String answer = Loopback.answer(h -> HttpClient.postintegral("score/operationScore", params, h));
		JSONObject info = new JSONObject(answer).getJSONObject("info");
		// The test fails unless isSuccess is "1", with the raw answer as the message.
		assertEquals(answer, "1", info.getString("isSuccess"));
		return info;
	}
}
