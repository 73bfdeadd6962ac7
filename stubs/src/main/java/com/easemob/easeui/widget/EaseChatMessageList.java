// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.adapter.EaseMessageAdapter;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * The message list of the chat screen: shows the conversation with toChatUsername and follows it
 * on refresh.
 */
public class EaseChatMessageList extends ListView {

	/** Taps on the rows, passed on to the chat screen. */
	public interface MessageListItemClickListener {
		/** True when the tap was handled; else the row handles it. */
		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);
	}

	private EaseMessageAdapter messageAdapter;
	private MessageListItemClickListener itemClickListener;

	public EaseChatMessageList(Context context) {
		super(context);
		setDivider(null);
		setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
	}

	/** Shows the conversation with toChatUsername (chatType: single chat), with the app's rows. */
	public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
		messageAdapter = new EaseMessageAdapter(getContext(), EMChatManager.getInstance().getConversation(toChatUsername),
				customChatRowProvider);
		messageAdapter.setItemClickListener(itemClickListener);
		setAdapter(messageAdapter);
		refreshSelectLast();
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		this.itemClickListener = listener;
		if (messageAdapter != null) {
			messageAdapter.setItemClickListener(listener);
		}
	}

	/** Reloads the messages (safe from any thread). */
	public void refresh() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			return;
		}
		if (messageAdapter != null) {
			messageAdapter.refresh();
		}
	}

	/** Reloads the messages and scrolls to the newest. */
	public void refreshSelectLast() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					refreshSelectLast();
				}
			});
			return;
		}
		if (messageAdapter != null) {
			messageAdapter.refresh();
			if (messageAdapter.getCount() > 0) {
				setSelection(messageAdapter.getCount() - 1);
			}
		}
	}
}
