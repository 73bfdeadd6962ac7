package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.SociPay;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社保代缴机构列表：标志、名称、业务介绍和电话
 */
public class SociPaylistAdapter extends BaseAdapter {

	/**
	 * Shows social insurance payment agencies with logo, name, description and phone number. A
	 * ViewHolder in the row tag avoids repeated view lookups. Logos load through the shared
	 * ImageLoader with a default image. An agency without a logo path gets the default image
	 * directly.
	 */
	private List<SociPay> data;
	private Context context;

	public SociPaylistAdapter(List<SociPay> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		// Inflation and view lookup happen only for new rows; recycled rows read their holder from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.socipay_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.img_socipay_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_socipay_name);
			holder.info = (TextView) convertView.findViewById(R.id.tv_socipay_info);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_socipay_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The agency is taken by position from the list given to the constructor.
		SociPay pay = data.get(position);
		holder.name.setText(pay.getName());
		holder.info.setText(pay.getInfo());
		// The phone number is shown as stored, with no formatting.
		holder.phone.setText(pay.getPhonenumber());
		String logo = pay.getImageurl();
		// A null or empty logo path never reaches the loader.
		if (logo != null && logo.length() > 0) {
			// The stored path is turned into a full URL by ImageUrlUtil, and the default list
			// image is used in the display options.
			ImageLoader.getInstance().displayImage(ImageUrlUtil.ImageUrlSplice(logo), holder.logo,
					DisplayImageUtil.initialize(R.drawable.default_list_image));
		} else {
			// Setting the default image here also replaces a logo left over on a recycled row.
			holder.logo.setImageResource(R.drawable.default_list_image);
		}
		return convertView;
	}

	/**
	 * Caches the logo and three text views of a row.
	 */
	class ViewHolder {
		ImageView logo;
		TextView name, info, phone;
	}
}
