/*
 * Shows community posts in a list, each row with title, author, time, comment text, city, a
 * top-post marker, an optional label and the author's avatar. Label names come from a cached list
 * that the constructor reads once, and the flag passed in decides whether the label is shown at
 * all. Tapping a shown label switches the host activity's ViewPager to a page derived from the
 * label's index. Avatars load through Universal Image Loader with one options object and one
 * listener shared by all rows.
 */
package com.cn7782.insurance.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.Community;
import com.cn7782.insurance.model.SheQuLabel;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ComListAdapter extends BaseAdapter {
	private Activity mContext;
	private boolean mishide;
	/**
	 * Replaced in the constructor by the cached list, which may be null.
	 */
	private ArrayList<SheQuLabel> communityLabels = new ArrayList<SheQuLabel>();
	public DisplayImageOptions mOptions;
	private List<Community> mList;
	private ImageLoadingListener mAnimateFirstListener;
	

	/**
	 * An Activity is required because the label click looks up the pager in this activity's view
	 * tree.
	 */
	public ComListAdapter(Activity context, List<Community> list, boolean ishide) {
		this.mContext = context;
		this.mList = list;
		mishide = ishide;
		
		mOptions = DisplayImageUtil.initialize(R.drawable.umeng_socialize_default_avatar);
		mAnimateFirstListener = new AnimateFirstDisplayListener();
		// This is null when the cache holds no labels. getView then hides nothing and shows no
		// label.
		communityLabels = (ArrayList<SheQuLabel>) ACache.get(mContext)
				.getAsObject("cache_commnnity_labels");
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void setData(List<Community> list) {
		this.mList = list;
	}

	/**
	 * Leaves an empty list, so getCount gives 0 once the list is redrawn; like setData, it does
	 * not notify.
	 */
	public void clearData() {
		this.mList = new ArrayList<Community>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_listview_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.community_title);
			holder.user = (TextView) convertView
					.findViewById(R.id.community_user);
			holder.time = (TextView) convertView
					.findViewById(R.id.community_time);
			holder.city = (TextView) convertView
					.findViewById(R.id.community_city);
			holder.leble = (TextView) convertView
					.findViewById(R.id.community_leble);
			holder.top = (TextView) convertView
					.findViewById(R.id.tv_com_top);
			holder.comment = (TextView) convertView
					.findViewById(R.id.community_comment);
			holder.message_image = (ImageView) convertView
					.findViewById(R.id.community_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Community us = mList.get(position);
		String contentText = " " + us.getComments();

		holder.title.setText(us.getTitle());
		holder.user.setText(us.getUsername());
		holder.time.setText(us.getAddtime());
		holder.comment.setText(contentText);
		LogUtil.i("ck", us.getAddtime());
		// Set explicitly even when empty, so a recycled row doesn't keep the previous post's city.
		if (TextUtils.isEmpty(us.getCity())) {
			holder.city.setText("");
		} else {
			holder.city.setText(us.getCity());
		}
		// Only the exact string "1" shows the top marker; anything else hides it with GONE, so it
		// takes no space.
		if(us.getTop().equals("1"))
		{
			holder.top.setVisibility(View.VISIBLE);
			
		}else {
			holder.top.setVisibility(View.GONE);
		}

		if (communityLabels != null) {

			if (mishide) {
				holder.leble.setVisibility(View.VISIBLE);
				holder.leble.setText("");
				// Cleared first so a recycled row never keeps the previous post's label text or
				// index.
				holder.leble.setTag(null);
				// The loop has no break, so if several labels share an id the last one wins. If
				// none matches, the label stays empty and has no tag.
				for (int i = 0; i < communityLabels.size(); i++) {
					if (us.getLabel_id().equals(
							communityLabels.get(i).getLabelId())) {
						holder.leble.setText(communityLabels.get(i).getName());
						holder.leble.setTag(i);
					}

				}
				// The listener reads the tag when tapped, not at bind time, so it uses the label
				// of the post the row shows now. Example: a match at index 0 moves the pager to
				// page 2, and index 3 moves it to page 5.
				holder.leble.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() == null) {
							return;
						}
						ViewPager pager = (ViewPager) mContext
								.findViewById(R.id.pager);
						pager.setCurrentItem((Integer) v.getTag() + 2);
					}
				});
			} else {
				holder.leble.setVisibility(View.GONE);
			}
		}
		// The avatar load runs whether or not labels are cached.
		String url = ImageUrlUtil.ImageUrlSplice(us.getUserpic());
		// Each bind starts a load for this row's image view with the options and listener made in
		// the constructor.
		ImageLoader.getInstance().displayImage(url, holder.message_image,
				mOptions, mAnimateFirstListener);

		return convertView;
	}

	/**
	 * Holds the row's views, looked up once per inflated row and kept in its tag.
	 */
	class ViewHolder {
		public TextView title;
		public TextView user;
		public TextView time;
		public TextView comment;
		public TextView city;
		public TextView leble;
		public ImageView message_image;
		public TextView day;
		public TextView like;
		public LinearLayout lin_lebname;
		public int labelIndex = -1;
		public TextView top;
	}
}
