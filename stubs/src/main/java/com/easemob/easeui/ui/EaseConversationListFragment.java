// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The logged-in user's conversations, built in code: title bar, a "附近的人" (people nearby) row
 * whose click the app sets, and the list. The list holds the conversations that have messages,
 * newest last message first, below the one getKeFuConversation pins at the top (customer service
 * in the app).
 */
public class EaseConversationListFragment extends EaseBaseFragment {

	/** Told which conversation was tapped. */
	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
	protected EaseConversationList conversationListView;
	/** The "people nearby" row above the list. */
	protected TextView searchNearbyView;

	private EaseConversationListItemClickListener listItemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleBar = new EaseTitleBar(getActivity());
		titleBar.setLeftLayoutVisibility(View.GONE);
		titleBar.setRightLayoutVisibility(View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		searchNearbyView = new TextView(getActivity());
		searchNearbyView.setText("附近的人");
		searchNearbyView.setTextColor(Color.BLACK);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		searchNearbyView.setPadding(pad, pad, pad, pad);
		root.addView(searchNearbyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		conversationListView = new EaseConversationList(getActivity());
		root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	protected void initView() {
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listItemClickListener != null) {
					listItemClickListener.onListItemClicked(conversationListView.getItem(position));
				}
			}
		});
	}

	@Override
	protected void setUpView() {
		conversationList.addAll(loadConversationList());
		conversationListView.init(conversationList);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.listItemClickListener = listener;
	}

	/** Sets what a tap on the "people nearby" row does. */
	public void setSearchNearbyClickListener(View.OnClickListener listener) {
		searchNearbyView.setOnClickListener(listener);
	}

	/** The conversation pinned at the top of the list; none here, the app names its own. */
	protected EMConversation getKeFuConversation() {
		return null;
	}

	/** Conversations with messages, newest last message first, the pinned one on top. */
	protected List<EMConversation> loadConversationList() {
		EMConversation pinned = getKeFuConversation();
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null
					&& (pinned == null || !pinned.getUserName().equals(conversation.getUserName()))) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				EMMessage lastA = a.getLastMessage();
				EMMessage lastB = b.getLastMessage();
				long timeA = lastA == null ? 0 : lastA.getMsgTime();
				long timeB = lastB == null ? 0 : lastB.getMsgTime();
				return timeA == timeB ? 0 : (timeA > timeB ? -1 : 1);
			}
		});
		if (pinned != null) {
			list.add(0, pinned);
		}
		return list;
	}

	/** Reloads the conversations and redraws (safe from any thread). */
	public void refresh() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			return;
		}
		conversationList.clear();
		conversationList.addAll(loadConversationList());
		if (conversationListView != null) {
			conversationListView.refresh();
		}
	}
}
