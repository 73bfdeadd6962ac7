/*
 * Binds each Message to a conversation row showing avatar, name, last text and time. Rows reuse
 * views through a ViewHolder stored in the view tag. The unread dot shows only after the caller
 * sets table_msg to false and the message is marked unread.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.Message;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 旧版聊天的对话列表：头像、昵称、最后一条消息和时间，未读的对话显示红点。
 * table_msg 为 true 时列表还没有和本地记录核对过已读状态，此时不显示红点。
 */
public class MsgListAdapter extends BaseAdapter {

	/**
	 * The field is public so the owning screen can change it; rows show the new state only when
	 * they are bound again.
	 */
	public boolean table_msg = true;

	private Context context;
	private List<Message> data;

	public MsgListAdapter(Context context, List<Message> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The row count is the list size; the list is read directly, so changes appear after the
		// adapter is refreshed.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take their holder
		// from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.img_msg_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_msg_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.unread = convertView.findViewById(R.id.img_msg_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message msg = data.get(position);
		holder.name.setText(msg.getUser_name());
		holder.content.setText(msg.getMsg_content());
		holder.time.setText(msg.getMsg_time());
		String head = msg.getUser_image();
		// A null or empty avatar path skips the image loader and sets the default head directly.
		// Setting it here also clears any avatar left on a recycled row.
		if (head != null && head.length() > 0) {
			// The stored path is turned into a full URL by ImageUrlUtil before loading, with the
			// default head used by the display options.
			ImageLoader.getInstance().displayImage(ImageUrlUtil.ImageUrlSplice(head), holder.head,
					DisplayImageUtil.initialize(R.drawable.default_head));
		} else {
			holder.head.setImageResource(R.drawable.default_head);
		}
		// The dot is visible only when table_msg is false and the message is not read. For
		// example, table_msg false with is_read false shows it; every other combination hides it
		// with GONE.
		holder.unread.setVisibility(!table_msg && !msg.isIs_read() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Holds the row's child views so getView does not search the layout again for recycled rows.
	 */
	class ViewHolder {
		ImageView head;
		TextView name, content, time;
		View unread;
	}
}
