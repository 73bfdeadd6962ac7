// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.List;

/**
 * Rows of the conversation list, built in code: the peer's nick and the time of the last message,
 * then the last message and the unread count.
 */
public class EaseConversationAdapter extends BaseAdapter {

	private final Context context;
	private final List<EMConversation> conversations;

	public EaseConversationAdapter(Context context, List<EMConversation> conversations) {
		this.context = context;
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		TextView name;
		TextView time;
		TextView message;
		TextView unread;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		holder.name.setText(EaseUserUtils.getUserNick(conversation.getUserName()));
		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			holder.time.setText(EaseCommonUtils.getTimestampString(last.getMsgTime()));
			holder.message.setText(EaseCommonUtils.getMessageDigest(last));
		} else {
			holder.time.setText("");
			holder.message.setText("");
		}
		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unread.setText(String.valueOf(unread));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Rows built here show no avatar, and the adapter has no filter. EaseUI inflates its row from
	 * a layout that also shows the peer's avatar and a mark when the last sent message failed, and
	 * its adapter filters conversations by name for the search box.
	 */
	private View createRow(Holder holder) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad, pad, pad);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		holder.name = new TextView(context);
		holder.name.setTextColor(Color.BLACK);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.name.setSingleLine(true);
		top.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.time = new TextView(context);
		holder.time.setTextColor(Color.GRAY);
		top.addView(holder.time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		holder.message = new TextView(context);
		holder.message.setTextColor(Color.GRAY);
		holder.message.setSingleLine(true);
		holder.message.setEllipsize(TextUtils.TruncateAt.END);
		bottom.addView(holder.message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		holder.unread = new TextView(context);
		holder.unread.setTextColor(Color.WHITE);
		holder.unread.setBackgroundColor(Color.RED);
		holder.unread.setGravity(Gravity.CENTER);
		holder.unread.setPadding(pad / 2, 0, pad / 2, 0);
		bottom.addView(holder.unread, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
