// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget;

import android.content.Context;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.adapter.EaseConversationAdapter;

import java.util.List;

/**
 * The list view of the conversation list screen, over the fragment's list of conversations.
 */
public class EaseConversationList extends ListView {

	private EaseConversationAdapter adapter;

	public EaseConversationList(Context context) {
		super(context);
	}

	/** Shows conversationList (the list object itself: refresh after changing it). */
	public void init(List<EMConversation> conversationList) {
		adapter = new EaseConversationAdapter(getContext(), conversationList);
		setAdapter(adapter);
	}

	public EMConversation getItem(int position) {
		return adapter.getItem(position);
	}

	/** Redraws after the conversation list changed. */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
