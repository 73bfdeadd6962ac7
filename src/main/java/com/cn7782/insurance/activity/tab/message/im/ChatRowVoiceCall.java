/*
 * Chat row for call-record messages. onSetUpView picks the call-type label from a boolean message
 * attribute and shows the message text; the row does nothing on click.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseChatRow;

/**
 * 语音/视频通话记录消息：显示通话类型和消息文字
 */
public class ChatRowVoiceCall extends EaseChatRow {

	private TextView typeView, contentView_text;

	public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(R.layout.row_chat_voicecall, this);
	}

	@Override
	protected void onFindViewById() {
		typeView = (TextView) findViewById(R.id.voicecall_type_chat);
		contentView_text = (TextView) findViewById(R.id.voicecall_content_chat);
	}

	@Override
	protected void onSetUpView() {
		// Messages without the attribute default to false and are labelled as voice calls.
		if (message.getBooleanAttribute(ChatFragment.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
			typeView.setText("视频通话");
		} else {
			typeView.setText("语音通话");
		}
		String text = "";
		// Only a text body supplies the shown text; any other body type leaves the content empty.
		if (message.getBody() instanceof TextMessageBody) {
			text = ((TextMessageBody) message.getBody()).getMessage();
		}
		contentView_text.setText(text);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
	}
}
