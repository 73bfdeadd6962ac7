/*
 * Binds each ManagerImageBean to a row showing a circular avatar and a name. addObject replaces
 * the whole backing list with a copy of the caller's list and then notifies observers, so each
 * call is a full snapshot, not an append. getView inflates a new row on every call and does not
 * reuse convertView. Avatars load through the shared ImageLoader instance, with options built
 * around the default head drawable.
 */
package com.cn7782.insurance.adapter.tab;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.ManagerImageBean;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HSVAdapter extends BaseAdapter {
	private Context context;

	private List<ManagerImageBean> imgLinks;

	public HSVAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount returns 0 until addObject is first called.
		imgLinks = new ArrayList<ManagerImageBean>();
	}

	@Override
	public int getCount() {
		return imgLinks.size();

	}

	@Override
	public ManagerImageBean getItem(int location) {
		return imgLinks.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears the list and then copies the entries in, so the adapter never holds the caller's
	 * list. Later changes to that list do not show until addObject is called again.
	 */
	public void addObject(List<ManagerImageBean> map) {
		imgLinks.clear();
		imgLinks.addAll(map);
		// Without this call, attached views would keep drawing the old row count and items.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.gallery_managers_photo_item, null);
		CircleImageView img_head = (CircleImageView) view
				.findViewById(R.id.img_head);
		TextView textname = (TextView) view.findViewById(R.id.textname);
		textname.setText(imgLinks.get(position).getI_name());
		String imgUrl;
		// local files are shown directly, server paths are relative to the web root
		if (imgLinks.get(position).getHead_img().startsWith("file:")) {
			ImageLoader.getInstance().displayImage(
					imgLinks.get(position).getHead_img(), img_head,
					DisplayImageUtil.initialize(R.drawable.default_head));
		} else {
			// A path that does not start with "file:" is joined by plain string concatenation to
			// the base returned by HttpClient.server.
			imgUrl = HttpClient.server("http://203.0.113.10:8066/insu-web/")
					+ imgLinks.get(position).getHead_img();
			ImageLoader.getInstance().displayImage(imgUrl, img_head,
					DisplayImageUtil.initialize(R.drawable.default_head));
		}
		return view;
	}
}
