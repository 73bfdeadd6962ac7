/*
 * Fills a Gallery with InsurancePhoto thumbnails and lays an upload progress bar over items whose
 * small-image url is in the progress map. Callers get that live map through getUploadData, put
 * progress values into it and must trigger a redraw themselves. The cell size is chosen once, in
 * the constructor, from the stored "martixtype" preference. setData keeps the given list by
 * reference, and getData returns that same list.
 */
package com.cn7782.insurance.adapter.tab;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.constant.MartixConstants;
import com.cn7782.insurance.model.tab.InsurancePhoto;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private Context context;

	private List<InsurancePhoto> imgLinks;

	/**
	 * Read only in the constructor, so a later change to the preference does not affect an adapter
	 * that already exists.
	 */
	int martixType;

	// upload progress keyed by the small image url
	private Map<String, Integer> mUploadData;

	public ImageAdapter(Context context) {
		this.context = context;
		imgLinks = new ArrayList<InsurancePhoto>();
		martixType = BaseApplication.getInstance().preferences.getInt(
				"martixtype", MartixConstants.MartixType);
		// Hashtable methods are synchronized and reject null keys and values. An image url used as
		// a key must therefore not be null.
		mUploadData = new Hashtable<String, Integer>();
	}

	/**
	 * Returns the live map, not a copy. Writes by the caller are seen on the next getView.
	 */
	public Map<String, Integer> getUploadData() {
		return mUploadData;
	}

	public void setData(List<InsurancePhoto> map) {
		this.imgLinks = map;
	}

	public List<InsurancePhoto> getData() {
		return this.imgLinks;
	}

	@Override
	public int getCount() {
		return imgLinks.size();

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_person_photo_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.img_name = (ImageView) convertView
					.findViewById(R.id.img_name);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgUrl;
		// An entry for this url means the upload is being tracked. For example, a stored 40 shows
		// the bar at 40 out of the bar's maximum.
		if (mUploadData.get(imgLinks.get(position).getImg_url_small()) != null) {
			holder.progress.setVisibility(View.VISIBLE);
			holder.progress.setProgress(mUploadData.get(imgLinks.get(position)
					.getImg_url_small()));
		} else {
			// Hiding the bar here matters for recycled rows, which would otherwise keep the
			// previous item's visible bar.
			holder.progress.setVisibility(View.GONE);
		}
		// A "file:" url goes to the loader unchanged. Any other url gets the server base added in
		// front.
		if (imgLinks.get(position).getImg_url_small().startsWith("file:")) {
			ImageLoader.getInstance().displayImage(
					imgLinks.get(position).getImg_url_small(), holder.img_name,
					DisplayImageUtil.initialize(R.drawable.default_head));
		} else {
			imgUrl = HttpClient.server("http://203.0.113.10:8066/insu-web/")
					+ imgLinks.get(position).getImg_url_small();
			ImageLoader.getInstance().displayImage(imgUrl, holder.img_name,
					DisplayImageUtil.initialize(R.drawable.default_head));
		}
		// Type 1 gives 100x100 px cells, and types 2 and 3 give 120x120. Any other value gives
		// square cells a quarter of the screen height on each side, so a height of 1920 gives
		// 480x480.
		switch (martixType) {
		case 1:
			convertView.setLayoutParams(new Gallery.LayoutParams(100, 100));
			break;
		case 2:
			convertView.setLayoutParams(new Gallery.LayoutParams(120, 120));
			break;
		case 3:
			convertView.setLayoutParams(new Gallery.LayoutParams(120, 120));
			break;
		default:
			convertView.setLayoutParams(new Gallery.LayoutParams(
					(int) (GlobalConstant.screenHeightPixels / 4),
					(int) (GlobalConstant.screenHeightPixels / 4)));
		}

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView img_name;

		ProgressBar progress;
	}

}
