/*
 * List adapter over a list of Product that uses a ViewHolder for recycled rows. Each row's action
 * button opens WebActivityCommon. A product with a pro_id gets the product page and its details;
 * one without gets only its tipUrl.
 */
package com.cn7782.insurance.activity.tab.more.freeinsu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Product;

import java.util.ArrayList;

/**
 * 免费保险列表：每行一个产品。服务器的免费产品进入产品页免费领取（is_free 为 0 表示免费，
 * 带免费额度 quota 和天数 day_num）；固定的三项只有说明页 tipUrl。
 */
public class FreeInsuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's list itself, not a copy, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Product> data;

	public FreeInsuAdapter(Context context, ArrayList<Product> data) {
		this.context = context;
		this.data = data;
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
		// Inflated against the parent but not attached, so the row gets the list's layout params.
		// Recycled rows reuse the holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_free_insu, parent,
					false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name_free_insu);
			holder.company = (TextView) convertView.findViewById(R.id.company_free_insu);
			holder.action = (TextView) convertView.findViewById(R.id.get_free_insu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Product pro = data.get(position);
		holder.name.setText(pro.pro_name);
		holder.company.setText(pro.comp_name == null ? "" : pro.comp_name);
		// Whether pro_id is present decides the row type on its own; a null or empty id means a
		// fixed entry.
		final boolean isServerProduct = !TextUtils.isEmpty(pro.pro_id);
		holder.action.setText(isServerProduct ? "免费领取" : "查看详情");
		// A fresh listener is set on every bind, so a recycled row never keeps the previous
		// product.
		holder.action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivityCommon.class);
				if (isServerProduct) {
					intent.putExtra("url", HttpClient.server("http://203.0.113.10:8066/insu-web/product/")
							+ pro.pro_id + "?scene=app&isShowBtn=1&isFree=0");
					intent.putExtra("name", pro.pro_name);
					intent.putExtra("maxage", pro.maxage);
					intent.putExtra("minage", pro.minage);
					intent.putExtra("pro_id", pro.pro_id);
					intent.putExtra("code", pro.code);
					intent.putExtra("discount", pro.discount);
					// Always 0 here, the value that marks the product as free.
					intent.putExtra("is_free", 0);
					intent.putExtra("quota", pro.quota);
					// A null day count is sent as 0.
					intent.putExtra("day_num", pro.day_num == null ? 0 : pro.day_num.intValue());
				} else {
					// Fixed entries get only the URL and the back label, with no product data.
					intent.putExtra("url", pro.tipUrl);
				}
				intent.putExtra("backlastName", "免费保险");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView company;
		TextView action;
	}
}
