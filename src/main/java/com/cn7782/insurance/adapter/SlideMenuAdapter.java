/*
 * Feeds the slide-out menu list from one SlideMenuItem list: the first four entries render as menu
 * rows and every later entry as a recommended-app row. Menu rows take an icon resource, a title,
 * an optional remark and an optional arrow. App rows show name and description, and load their
 * icon over the network through an ImageLoader created once per adapter. The recommendation title
 * appears only above position 4, the first app row.
 */
package com.cn7782.insurance.adapter;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.SlideMenuItem;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.lazyload.ImageLoader;

import java.util.List;

public class SlideMenuAdapter extends BaseAdapter {
	private Context context;
	private List<SlideMenuItem> slideMenuItems;
	private ListView listView;
	private static final String TAG = "slidemenuadapter";
	private ImageLoader mImageLoader;

	public SlideMenuAdapter(Context context, List<SlideMenuItem> slideMenuItems,
			ListView listView) {
		LogUtil.d(TAG,"SlideMenuAdapter  slideMenuItems.size" + slideMenuItems.size());
		this.context = context;
		this.slideMenuItems = slideMenuItems;
		this.listView = listView;
		// One loader per adapter, shared by every app row that this adapter binds.
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		LogUtil.d(TAG,"slideMenuItems.size" + slideMenuItems.size());
		return slideMenuItems.size();
	}
	@Override
	public Object getItem(int position) {
		return slideMenuItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d(TAG,"SlideMenuAdapter  getView" );
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.slidemenu_item, null);
			holder = new ViewHolder();
			// Tagging before the fields are filled works because the tag holds this same holder
			// object.
			convertView.setTag(holder);
			holder.ly_menuItem = (LinearLayout) convertView.findViewById(R.id.ly_menuItem);
			holder.help_item_head_iv = (ImageView) convertView.findViewById(R.id.help_item_head_iv);
			holder.help_content_tv = (TextView) convertView
					.findViewById(R.id.help_content_tv);
			holder.help_status_tv = (TextView) convertView
					.findViewById(R.id.help_status_tv);
			holder.help_item_iv = (ImageView) convertView
					.findViewById(R.id.help_item_iv);
			holder.tv_apprecommdTitle = (TextView) convertView.findViewById(R.id.tv_apprecommdTitle);
			holder.ly_apprecommditm = (LinearLayout) convertView.findViewById(R.id.ly_apprecommditm);
			holder.img_appicon = (ImageView) convertView.findViewById(R.id.img_appicon);
			holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
			holder.tv_appdesc = (TextView) convertView.findViewById(R.id.tv_appdesc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 前四项为菜单项，其后为推荐应用
		if (position<4) {
			// Both row layouts live in one inflated view, so each bind hides the other kind;
			// otherwise a recycled view could show parts of both.
			holder.ly_menuItem.setVisibility(View.VISIBLE);
			holder.tv_apprecommdTitle.setVisibility(View.GONE);
			holder.ly_apprecommditm.setVisibility(View.GONE);
			holder.help_item_head_iv.setImageResource(slideMenuItems.get(position).getImageId());
			holder.help_content_tv.setText(slideMenuItems.get(position).getItemTitle());
			// getItemRemark must be non-null; an empty remark hides the status text.
			if (slideMenuItems.get(position).getItemRemark().length()!=0) {
				holder.help_status_tv.setVisibility(View.VISIBLE);
				holder.help_status_tv.setText(slideMenuItems.get(position)
						.getItemRemark());
			}else{
				holder.help_status_tv.setVisibility(View.GONE);
			}
			// The arrow image shows only for items that ask for it.
			if (slideMenuItems.get(position).isShowImageNav()) {
				holder.help_item_iv.setVisibility(View.VISIBLE);
			}else{
				holder.help_item_iv.setVisibility(View.GONE);
			}
		}else{
			LogUtil.d(TAG, "--------show  apprecommed---");
			holder.ly_menuItem.setVisibility(View.GONE);
			holder.ly_apprecommditm.setVisibility(View.VISIBLE);
			
			// Example: with 7 entries, positions 4, 5 and 6 are app rows, and only 4 shows the
			// section title.
			if (position==4) {
				holder.tv_apprecommdTitle.setVisibility(View.VISIBLE);
			}else{
				holder.tv_apprecommdTitle.setVisibility(View.GONE);
			}
			 holder.tv_appname.setText(slideMenuItems.get(position).getApp_name());
			 holder.tv_appdesc.setText(slideMenuItems.get(position).getApp_desc());
			 // The item's icon path is appended to the base address that HttpClient.server
			 // returns.
			 String imageUrl = HttpClient.server("http://www.appserver.example/") + slideMenuItems.get(position).getApp_icon();
			 LogUtil.d("coder", "imageUrl:" + imageUrl);
			 mImageLoader.DisplayImage(imageUrl, holder.img_appicon,false);
		}
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout ly_menuItem;
		ImageView help_item_head_iv;
		TextView help_content_tv;
		TextView help_status_tv;
		ImageView help_item_iv;
		
		//显示优质推荐app的标题栏
		TextView tv_apprecommdTitle;
		//显示具体内容的的行的窗口。
		LinearLayout ly_apprecommditm;
		ImageView img_appicon;
		TextView tv_appname;
		TextView tv_appdesc;
		
		
	}

}
