// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * Supplies the app's own chat rows. getCustomChatRowType answers 1..getCustomChatRowTypeCount()
 * for a message the app draws itself and 0 for the others, which get EaseUI's text row; the row
 * comes from getCustomChatRow (null also means EaseUI's row).
 */
public interface EaseCustomChatRowProvider {

	int getCustomChatRowTypeCount();

	int getCustomChatRowType(EMMessage message);

	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
