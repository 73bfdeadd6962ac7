// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first, as chat rows: the app's rows from the
 * EaseCustomChatRowProvider, EaseChatRowText for the others.
 */
public class EaseMessageAdapter extends BaseAdapter {

	/** Own row types: text received, text sent. */
	private static final int OWN_TYPE_COUNT = 2;

	private final Context context;
	private final EMConversation conversation;
	private final EaseCustomChatRowProvider customRowProvider;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private EaseChatMessageList.MessageListItemClickListener itemClickListener;

	public EaseMessageAdapter(Context context, EMConversation conversation, EaseCustomChatRowProvider customRowProvider) {
		this.context = context;
		this.conversation = conversation;
		this.customRowProvider = customRowProvider;
		this.messages = conversation.getAllMessages();
	}

	public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/** Reloads the messages of the conversation and redraws. */
	public void refresh() {
		messages = conversation.getAllMessages();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return OWN_TYPE_COUNT + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		if (customRowProvider != null) {
			int custom = customRowProvider.getCustomChatRowType(message);
			if (custom > 0) {
				return OWN_TYPE_COUNT + custom - 1;
			}
		}
		return message.direct == EMMessage.Direct.RECEIVE ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		EaseChatRow row;
		if (convertView instanceof EaseChatRow) {
			row = (EaseChatRow) convertView;
		} else {
			row = null;
			if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
				row = customRowProvider.getCustomChatRow(message, position, this);
			}
			if (row == null) {
				// Any message the provider does not claim, video and file included, is drawn as a
				// text row, and there are only the two own view types. EaseUI gives each message
				// type (text, image, voice, video, file, location) its own sent and received row.
				row = new EaseChatRowText(context, message, position, this);
			}
		}
		row.setUpView(message, position, itemClickListener);
		return row;
	}
}
