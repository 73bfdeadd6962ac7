// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;

import java.io.File;

/**
 * One-to-one chat screen, built in code: title bar, message list and input. The peer comes from
 * the argument "userId" (the host activity's extras when the fragment has no arguments). Order:
 * onCreateView builds the views; onActivityCreated runs initView (which calls
 * registerExtendMenuItem) then setUpView (which opens the conversation and marks it read).
 */
public class EaseChatFragment extends EaseBaseFragment {

	/** What the app adds to the chat screen. */
	public interface EaseChatFragmentListener {
		/** Called before each message is sent, to set its attributes. */
		void onSetMessageAttributes(EMMessage message);

		/** The title bar's right button was tapped. */
		void onEnterToChatDetails();

		void onAvatarClick(String username);

		/** True when the tap was handled. */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		/** True when the item was handled. */
		boolean onExtendMenuItemClick(int itemId, View view);

		/** The app's chat rows, or null. */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	private static final int CHATTYPE_SINGLE = 1;

	protected Bundle fragmentArgs;
	protected int chatType;
	protected String toChatUsername;
	protected EaseChatMessageList messageList;
	protected EaseChatInputMenu inputMenu;
	protected EMConversation conversation;
	protected ClipboardManager clipboard;
	/** The message last long-pressed. */
	protected EMMessage contextMenuMessage;
	protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
	protected EaseChatFragmentListener chatFragmentListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentArgs = getArguments();
		if (fragmentArgs == null && getActivity() != null) {
			fragmentArgs = getActivity().getIntent().getExtras();
		}
		if (fragmentArgs == null) {
			fragmentArgs = new Bundle();
		}
		// chatType is only handed on to the message list. EaseUI also uses it for group and
		// chat-room chats, where it picks the conversation, the title and the chat type of each
		// sent message.
		chatType = fragmentArgs.getInt("chatType", CHATTYPE_SINGLE);
		toChatUsername = fragmentArgs.getString("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleBar = new EaseTitleBar(getActivity());
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		messageList = new EaseChatMessageList(getActivity());
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		inputMenu = new EaseChatInputMenu(getActivity());
		root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	protected void initView() {
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		extendMenuItemClickListener = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
			@Override
			public void onClick(int itemId, View view) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onExtendMenuItemClick(itemId, view);
				}
			}
		};
		registerExtendMenuItem();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendTextMessage(content);
			}
		});
	}

	/**
	 * Registers the extend menu items (inputMenu.registerExtendMenuItem). EaseUI's own picture
	 * and location items are not offered here.
	 */
	protected void registerExtendMenuItem() {
	}

	@Override
	protected void setUpView() {
		titleBar.setTitle(EaseUserUtils.getUserNick(toChatUsername));
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onEnterToChatDetails();
				}
			}
		});
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
			@Override
			public boolean onBubbleClick(EMMessage message) {
				return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				contextMenuMessage = message;
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(message);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onAvatarClick(username);
				}
			}
		});
		// The list shows all of the conversation's messages at once. EaseUI loads them in pages
		// and fetches older ones when the list is pulled down.
		messageList.init(toChatUsername, chatType,
				chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Messages may have been sent from other screens (red packet, product) meanwhile.
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			messageList.refreshSelectLast();
		}
	}

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	protected void sendTextMessage(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		File videoFile = new File(videoPath);
		if (!videoFile.exists()) {
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		message.addBody(new VideoMessageBody(videoFile, thumbPath, videoLength, videoFile.length()));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	protected void sendFileByUri(Uri uri) {
		String filePath = null;
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				}
				cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// Files of any size are sent here. EaseUI refuses a file over 10 MB with a toast.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.addBody(new NormalFileMessageBody(file));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	/** Lets the app set the attributes, sends the message and shows it. */
	protected void sendMessage(EMMessage message) {
		if (chatFragmentListener != null) {
			chatFragmentListener.onSetMessageAttributes(message);
		}
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		messageList.refreshSelectLast();
	}
}
