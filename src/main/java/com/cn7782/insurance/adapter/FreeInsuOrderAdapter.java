/*
 * Lists free insurance orders, one row per InsuOrder, with the product name and the insured
 * person's name, sex, phone and ID number. Each row also shows the relation, the order date, the
 * sponsor and the policy number. Each row's views are looked up once and kept in a ViewHolder in
 * the row's tag, and getView copies the order's fields straight into them.
 */
package com.cn7782.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.InsuOrder;

import java.util.HashMap;
import java.util.List;

public class FreeInsuOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<InsuOrder> order;
	private HashMap<String,String> insu_product = null;
	private Context context;
	private ImageView iv_com_logo;
	
	
	public FreeInsuOrderAdapter(Context context,
			List<InsuOrder> order) {
		this.context = context;
		this.order = order;
		inflater = LayoutInflater.from(context);
		
		// Maps three product codes to display names; getView itself takes each product name from
		// the order.
		insu_product = new HashMap<String,String>();
		insu_product.put("JSWY", "平安驾驶员意外险");
		insu_product.put("WYCX", "平安公共交通意外险");
		insu_product.put("SEWYCX", "平安少儿公共交通意外险");
	}

	@Override
	public int getCount() {
		// The list must not be null; only its reference is kept, so later changes to it show once
		// the list is redrawn.
		return order.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_free_order, null);
			holder = new ViewHolder();
			holder.tv_productName = (TextView)convertView.findViewById(R.id.tv_productName);
			holder.tv_insued_name = (TextView)convertView.findViewById(R.id.tv_insued_name);
			holder.tv_insued_sex = (TextView)convertView.findViewById(R.id.tv_insued_sex);
			holder.tv_insued_phone = (TextView)convertView.findViewById(R.id.tv_insued_phone);
			holder.tv_relation = (TextView)convertView.findViewById(R.id.tv_relation);
			holder.tv_orderdata = (TextView)convertView.findViewById(R.id.tv_orderdata);
			holder.tv_policy_no = (TextView)convertView.findViewById(R.id.tv_policy_no);
			holder.tv_sponsor = (TextView)convertView.findViewById(R.id.tv_sponsor);
			holder.tv_idCard = (TextView)convertView.findViewById(R.id.tv_idCard);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_productName.setText(order.get(position).productName);
		holder.tv_insued_name.setText(order.get(position).insued_name);
		String sex = order.get(position).insued_sex;
		// Only "M" shows the male label; null or any other value shows the female one.
		holder.tv_insued_sex.setText("M".equals(sex)?"男":"女");
		holder.tv_insued_phone.setText(order.get(position).insued_phone);
		holder.tv_relation.setText(order.get(position).relation);
		holder.tv_orderdata.setText(order.get(position).orderdata);
		holder.tv_sponsor.setText(order.get(position).sponsor);
		holder.tv_policy_no.setText(order.get(position).policy_no);
		holder.tv_idCard.setText(order.get(position).insued_cardnumner);
		return convertView;
	}
	
	/**
	 * Filled in getView when a row is first inflated and reused on later binds.
	 */
	class ViewHolder { 
		TextView tv_productName;
		TextView tv_insued_name;
		TextView tv_insued_sex;
		TextView tv_insued_phone;
		TextView tv_relation;
		TextView tv_orderdata;
		TextView tv_sponsor;
		TextView tv_policy_no;
		TextView tv_idCard;
	}
	
}
