/*
 * Shows a list of Integral records as rows with a date, a description and a signed amount. The
 * type string picks the sign, the unit label and the colour. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.Integral;

import java.text.SimpleDateFormat;
import java.util.List;

public class IntegralDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Integral> data;

	class ViewHolder {
		public TextView time, content, value;
	}

	public IntegralDetailAdapter(Context _context, List<Integral> _data) {
		context = _context;
		data = _data;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.integraldetail_adapter, null);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_intedetail_time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_intedetail_content);
			viewHolder.value = (TextView) convertView
					.findViewById(R.id.tv_intedetail_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each type code is tested with contains, and the first match wins. "11" is checked before
		// "10", so a type such as "110" is shown as a deduction. A type matching none of the four
		// codes shows the bare value, and the text colour stays as the reused view last had it.
		if (!data.isEmpty()) {
			Integral ig = data.get(position);
			String content = ig.getIntegralContent();
			String value = ig.getIntegralValue();
			String type = ig.getIntegralType();

			if (type.contains("11")) {
				value = "-" + value + "积分";
				viewHolder.value.setTextColor(context.getResources().getColor(
						R.color.green));
			} else if (type.contains("10")) {
				value = "+" + value + "积分";
				viewHolder.value.setTextColor(context.getResources().getColor(
						R.color.red));
			} else if (type.contains("50")) {
				value = "+" + value + "保币";
				viewHolder.value.setTextColor(context.getResources().getColor(
						R.color.red));
			} else if (type.contains("51")) {
				value = "-" + value + "保币";
				viewHolder.value.setTextColor(context.getResources().getColor(
						R.color.green));
			}

			viewHolder.content.setText(content);
			viewHolder.value.setText(value);
			// The time string is read as epoch milliseconds and formatted as yyyy-MM-dd in the
			// device's default time zone. If it fails to parse, the time text keeps whatever the
			// reused row showed before.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				long ltime = Long.valueOf(ig.getIntegralTime());
				String dateString = formatter.format(Long.valueOf(ltime));
				viewHolder.time.setText(dateString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}
}
