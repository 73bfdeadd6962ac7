/*
 * Lists the insured persons of a policy, one row each. Rows are recycled through a ViewHolder.
 * Name, birth date and ID number are shown as stored, while the sex and ID-type codes are turned
 * into text by getInsuSting.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.insuerdetaill;
import com.cn7782.insurance.util.getInsuSting;

import java.util.List;

/**
 * 保单详情中的被保险人列表：姓名、性别、出生日期、证件类型和证件号码
 */
public class OrderdetailListAdapter extends BaseAdapter {

	private Context context;
	private List<insuerdetaill> data;

	/**
	 * The list is kept as given, so later changes to it appear once the adapter is refreshed.
	 */
	public OrderdetailListAdapter(Context context, List<insuerdetaill> data) {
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
		// A new row is inflated and its five text views are looked up only once; recycled rows
		// take their holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.orderdetail_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_orderdetail_name);
			holder.sex = (TextView) convertView.findViewById(R.id.tv_orderdetail_sex);
			holder.birdata = (TextView) convertView.findViewById(R.id.tv_orderdetail_birdata);
			holder.type = (TextView) convertView.findViewById(R.id.tv_orderdetail_type);
			holder.number = (TextView) convertView.findViewById(R.id.tv_orderdetail_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		insuerdetaill person = data.get(position);
		holder.name.setText(person.name);
		// Sex is stored as a code and turned into display text by getInsuSting.getsex.
		holder.sex.setText(getInsuSting.getsex(person.sex));
		// The birth date is shown exactly as stored, with no formatting.
		holder.birdata.setText(person.birdata);
		// The ID type is likewise a code turned into text by getInsuSting.gettype.
		holder.type.setText(getInsuSting.gettype(person.type));
		holder.number.setText(person.number);
		return convertView;
	}

	/**
	 * Caches the five text views of a row so they are not looked up again.
	 */
	class ViewHolder {
		TextView name, sex, birdata, type, number;
	}
}
