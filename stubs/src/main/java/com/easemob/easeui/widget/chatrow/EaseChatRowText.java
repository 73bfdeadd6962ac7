// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;

/**
 * EaseUI's own row: the message text in a bubble (green when sent, grey when received); video and
 * file messages show their digest.
 */
public class EaseChatRowText extends EaseChatRow {

	private TextView bubbleText;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		bubbleText = new TextView(context);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		bubbleText.setPadding(pad, pad, pad, pad);
		bubbleText.setTextColor(Color.BLACK);
		bubbleText.setMaxWidth((int) (240 * getResources().getDisplayMetrics().density));
		addView(bubbleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		contentView = bubbleText;
	}

	@Override
	protected void onFindViewById() {
	}

	@Override
	protected void onSetUpView() {
		bubbleText.setBackgroundColor(message.direct == EMMessage.Direct.SEND ? Color.rgb(0xa8, 0xe0, 0x6b) : Color.rgb(0xe6, 0xe6, 0xe6));
		bubbleText.setText(EaseCommonUtils.getMessageDigest(message));
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
	}
}
