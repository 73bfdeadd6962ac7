/*
 * Chat row for red-packet messages. onSetUpView reads the message's JSON attribute into the
 * redpackge field and shows the greeting and the coin count. onBubbleClick copies six values from
 * that same object, plus the message direction, into the extras of RedPackgeInfoActivity. The
 * RedPackgeSentActivity key constants serve both as JSON keys and as extra names.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

/**
 * 保币红包消息：祝福语和保币数（扩展属性 redpackge_field），点击查看红包详情
 */
public class ChatRowRedPackge extends EaseChatRow {

	private TextView blessView, coinView;
	/**
	 * Initialized to an empty object so the field is non-null before onSetUpView has run.
	 */
	private JSONObject redpackge = new JSONObject();

	public ChatRowRedPackge(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(R.layout.row_chat_redpackge, this);
	}

	@Override
	protected void onFindViewById() {
		blessView = (TextView) findViewById(R.id.redpackge_bless_chat);
		coinView = (TextView) findViewById(R.id.redpackge_coin_chat);
	}

	@Override
	protected void onSetUpView() {
		// Reset before the lookup so a thrown exception leaves an empty object rather than data
		// from an earlier setup.
		redpackge = new JSONObject();
		try {
			redpackge = message.getJSONObjectAttribute(ChatFragment.REDPACKGE_FIELD);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		blessView.setText(redpackge.optString(RedPackgeSentActivity.BLESS_KEY));
		// A missing coin value still shows the unit; e.g. "" gives " 保币".
		coinView.setText(redpackge.optString(RedPackgeSentActivity.COIN_KEY) + " 保币");
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		Intent intent = new Intent(context, RedPackgeInfoActivity.class);
		// True only for messages sent from this side.
		intent.putExtra("is_sentRed", message.direct == EMMessage.Direct.SEND);
		intent.putExtra(RedPackgeSentActivity.SENTAVATER_KEY,
				redpackge.optString(RedPackgeSentActivity.SENTAVATER_KEY));
		intent.putExtra(RedPackgeSentActivity.SENTNAME_KEY,
				redpackge.optString(RedPackgeSentActivity.SENTNAME_KEY));
		intent.putExtra(RedPackgeSentActivity.RECIVERAVATER_KEY,
				redpackge.optString(RedPackgeSentActivity.RECIVERAVATER_KEY));
		intent.putExtra(RedPackgeSentActivity.RECIVERNAME_KEY,
				redpackge.optString(RedPackgeSentActivity.RECIVERNAME_KEY));
		intent.putExtra(RedPackgeSentActivity.COIN_KEY,
				redpackge.optString(RedPackgeSentActivity.COIN_KEY));
		intent.putExtra(RedPackgeSentActivity.BLESS_KEY,
				redpackge.optString(RedPackgeSentActivity.BLESS_KEY));
		context.startActivity(intent);
	}
}
