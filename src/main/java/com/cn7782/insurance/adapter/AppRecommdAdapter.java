/*
 * Binds a list of recommended apps to rows that show an icon, a name and a description. getView
 * reuses the row layout through a ViewHolder kept in the view's tag and fills both texts from the
 * item at that position. It then asks AsyncImageLoader for the icon, whose address is the item's
 * icon path appended to the value HttpClient.server returns. The ListView passed to the
 * constructor is kept so the load callback can find the row's icon by its url tag once the
 * drawable arrives.
 */
package com.cn7782.insurance.adapter;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.AppRecommd;
import com.cn7782.insurance.util.AsyncImageLoader;
import com.cn7782.insurance.util.LogUtil;

import java.util.List;

public class AppRecommdAdapter extends BaseAdapter {
	private List<AppRecommd> appRecommds;
	private Context context;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	public AppRecommdAdapter(Context context, List<AppRecommd> listitem,
			ListView listView) {
		this.context = context;
		this.appRecommds = listitem;
		this.listView = listView;
		// One loader per adapter, shared by every row this adapter binds.
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return appRecommds.size();
	}

	public Object getItem(int position) {
		return appRecommds.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apprecommd_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.img_appicon = (ImageView) convertView
					.findViewById(R.id.img_appicon);
			holder.tv_appname = (TextView) convertView
					.findViewById(R.id.tv_appname);
			holder.tv_appdesc = (TextView) convertView
					.findViewById(R.id.tv_appdesc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_appname.setText(appRecommds.get(position).getApp_name());
		holder.tv_appdesc.setText(appRecommds.get(position).getApp_desc());
		String imgUrl = HttpClient.server("http://www.app-host.example/")+appRecommds.get(position).getApp_icon();
		LogUtil.d("coder", "imageUrl:"+imgUrl);
		// the callback looks the icon view up by its url tag
		holder.img_appicon.setTag(imgUrl);
		// A drawable returned here is shown at once, and null means only the callback can deliver
		// it later. The callback matches by tag, so if the row was rebound to another url before
		// the load ends, nothing matches and the late image is not put into the wrong row.
		Drawable cachedImage = asyncImageLoader.loadDrawable(context, imgUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			// Placeholder that stays until the callback sets the real icon.
			holder.img_appicon.setImageResource(R.drawable.ic_launcher);
		} else {
			holder.img_appicon.setImageDrawable(cachedImage);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img_appicon;
		TextView tv_appname;
		TextView tv_appdesc;
	}
}
