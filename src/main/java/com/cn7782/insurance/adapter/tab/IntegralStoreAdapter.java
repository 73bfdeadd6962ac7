/*
 * Binds a list of top-up offers into rows of the integral_store_adapter layout, one map per row
 * with title, number and image keys. The image value is an index into the three-entry Image array.
 * Tapping a row opens PhoneFeesget with that row's number as the cardnum extra.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.integral.PhoneFeesget;
import com.cn7782.insurance.view.AlertDialog_Chat;

import java.util.List;
import java.util.Map;

/**
 * 积分商城
 */
public class IntegralStoreAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	/**
	 * Indexed by each row's image value, so only 0, 1 and 2 are valid; for example "1" selects
	 * mobile_charge30.
	 */
	private int[] Image = new int[] { R.drawable.mobile_charge50,
			R.drawable.mobile_charge30, R.drawable.mobile_charge20, };
	Context context;
	String coin;
	String integral;
	AlertDialog_Chat dialog;

	public IntegralStoreAdapter(Context context,
			List<Map<String, String>> data, String coin, String integral) {

		this.context = context;
		this.data = data;
		this.coin = coin;
		this.integral = integral;
		dialog = new AlertDialog_Chat(context);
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

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its old views, so the texts, image and click listener are all set
		// again below for the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.integral_store_adapter, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_store_title);
		TextView number = (TextView) convertView
				.findViewById(R.id.tv_store_number);
		ImageView image = (ImageView) convertView.findViewById(R.id.ima_store);
		RelativeLayout rel = (RelativeLayout) convertView
				.findViewById(R.id.rel_store_recharge);
		if (!data.isEmpty()) {
			Map<String, String> map = data.get(position);
			// Each map must hold number, title and image, since a missing key makes toString
			// throw. The number is copied into a final local so the click listener sends this
			// row's value and not a later one.
			final String strnumber = map.get("number").toString();
			title.setText(map.get("title").toString());
			number.setText(map.get("number").toString());

			// A non-numeric value throws NumberFormatException, and anything outside 0 to 2 runs
			// past the end of Image.
			int imageid = Integer.valueOf(map.get("image").toString());

			image.setBackgroundResource(Image[imageid]);

			rel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/*** 兑换 **/
					Intent intent = new Intent(context, PhoneFeesget.class);
					intent.putExtra("cardnum", strnumber);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
