/*
 * Binds chat messages into two row layouts chosen by ChatDetail.isIs_left. A left row is either a
 * text bubble with the head_url avatar or, for any msg_type other than "1", a media card whose tap
 * opens WebActivityCommon with the message URL. A right row shows the text, the avatar from the
 * "headUrl" preference and a formatted timestamp. getItemViewType and getViewTypeCount report the
 * two layouts, so a recycled view only comes back to a row of the same side. That keeps the holder
 * fields that side reads non-null.
 */
package com.cn7782.insurance.adapter.tab;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.model.tab.ChatDetail;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private List<ChatDetail> mdata;
	private Context context;
	private String head_url;
	/**
	 * View types must run from 0 to getViewTypeCount() - 1; TYPE1 marks left rows and TYPE2 right
	 * rows.
	 */
	private static final int TYPE1 = 0;
	private static final int TYPE2 = 1;

	public ChatListAdapter(List<ChatDetail> mdata, String head_url,
			Context context) {
		super();
		this.mdata = mdata;
		// The other party's avatar path, used on every left text row.
		this.head_url = head_url;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		ChatDetail cd = mdata.get(position);
		return cd.isIs_left() ? TYPE1 : TYPE2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatDetail cd = mdata.get(position);
		ViewHolder holder;
		// The holder fills only the fields of the inflated side and leaves the rest null. They are
		// never read for that side because recycling is kept per view type.
		if (convertView == null) {
			holder = new ViewHolder();
			if(cd.isIs_left()){		
				convertView = LayoutInflater.from(context).inflate(
						R.layout.left_chat, null);
				holder.rel_chat = (RelativeLayout) convertView.findViewById(R.id.rel_chat);
				holder.lin_web = (LinearLayout) convertView.findViewById(R.id.lin_web);
				holder.rel_web = (RelativeLayout) holder.lin_web.findViewById(R.id.rel_web);
				holder.left_head = (ImageView) convertView.findViewById(R.id.image_left);
				holder.content_left = (TextView) convertView.findViewById(R.id.chat_content_left);
				holder.media_title = (TextView) convertView.findViewById(R.id.media_title);
				holder.media_msgtime = (TextView) convertView.findViewById(R.id.media_msgtime);
				holder.media_msgabstr = (TextView) convertView.findViewById(R.id.media_msgabstr);
				holder.media_image = (ImageView) convertView.findViewById(R.id.media_image_left);
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.right_chat, null);
				holder.content_right = (TextView) convertView.findViewById(R.id.chat_content_right);
				holder.right_head = (ImageView) convertView.findViewById(R.id.image_right);
				holder.timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(cd.isIs_left()){
			// Both sections live in the left layout, so each bind hides the one this message does
			// not use.
			if(cd.getMsg_type().equals("1")){
				holder.rel_chat.setVisibility(View.VISIBLE);
				holder.lin_web.setVisibility(View.GONE);
				holder.content_left.setText(cd.getMsg_content());
				ImageLoader.getInstance().displayImage(ImageUrlUtil.ImageUrlSplice(head_url),
						holder.left_head,
						DisplayImageUtil.initialize(R.drawable.default_head));
			}else{
				holder.rel_chat.setVisibility(View.GONE);
				holder.lin_web.setVisibility(View.VISIBLE);
				holder.media_title.setText(cd.getMsg_title());
				// msg_time must be a numeric string, or parseLong throws; the number is formatted
				// by DateUtility.TimeTransform with 2.
				long time = Long.parseLong(cd.getMsg_time());
				holder.media_msgtime.setText(DateUtility.TimeTransform(time, 2));
				holder.media_msgabstr.setText(cd.getMsg_abstr());	
				String str_mediaimageurl = cd.getMsg_image();
				// Paths longer than six characters that do not start with "http" are treated as
				// relative and get the server base prefixed. Example: "img/a.png" (9 characters)
				// is prefixed, while an http or https URL is used as is.
				if(str_mediaimageurl.length() > 6 && !str_mediaimageurl.substring(0, 4).equals("http"))
					str_mediaimageurl = HttpClient.server("http://203.0.113.10:8066/insu-web/")+str_mediaimageurl;
				ImageLoader.getInstance().displayImage(str_mediaimageurl, holder.media_image,
						DisplayImageUtil.initialize(R.drawable.default_head));
				// Set on every bind, so a reused card opens the URL of the message it now shows.
				holder.lin_web.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,WebActivityCommon.class);
						intent.putExtra("url", cd.getMsg_url());
						context.startActivity(intent);
					}
				});
				// Returning false leaves the long press unconsumed.
				holder.lin_web.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
			}
			
		}else{
			holder.content_right.setText(cd.getMsg_content());
			// The user's own avatar is read from preferences on each bind rather than kept in the
			// adapter.
			ImageLoader.getInstance().displayImage(
					ImageUrlUtil.ImageUrlSplice(SharepreferenceUtil
							.getPrefrerences("headUrl")), holder.right_head,
					DisplayImageUtil.initialize(R.drawable.default_head));
			long time=Long.parseLong(cd.getMsg_time());		
			holder.timestamp.setText(DateUtility.TimeTransform(time,2));
		}

		return convertView;
	}

	class ViewHolder {
		public TextView content_left;
		public ImageView left_head;
		public RelativeLayout rel_chat;
		public LinearLayout lin_web;
		public RelativeLayout rel_web;
		public TextView timestamp;
		public TextView content_right;
		public ImageView right_head;
		public TextView media_msgabstr;
		public TextView media_msgtime;
		public TextView media_title;
		public ImageView media_image;
	}
}
