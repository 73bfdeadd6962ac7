/*
 * Lists a user's recommendation applications from CurrentPlanBean records. Each row shows the
 * city, the creation time, the start-to-end period and a status label. The numeric
 * recommend_status picks the label text and colour, and a non-empty remark is shown under it. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.cn7782.insurance.adapter.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.CurrentPlanBean;

import java.util.List;

public class MyApplicationRecordAdapter extends BaseAdapter {

	public Context mContext;
	private List<CurrentPlanBean> mList;

	class ViewHolder {
		public TextView name, state, stime, jtime, succeed,causeTextView;
		public LinearLayout addview;
	}

	public MyApplicationRecordAdapter(Context context,
			List<CurrentPlanBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The record is fetched before inflation so the same bean fills both new and recycled
		// rows.
		final CurrentPlanBean msg = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_record_listview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.stime = (TextView) convertView.findViewById(R.id.stime);
			holder.jtime = (TextView) convertView.findViewById(R.id.jtime);
			holder.succeed = (TextView) convertView.findViewById(R.id.succeed);
			holder.addview = (LinearLayout) convertView.findViewById(R.id.addview);
			holder.causeTextView = (TextView) convertView.findViewById(R.id.causeTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText("申请"+msg.getCity()+"推荐");
		holder.stime.setText(msg.getCreatetime());
		// The period reads "start 至 end", built from the two time strings exactly as stored.
		holder.jtime.setText(new StringBuilder().append(msg.getStart_time())
				.append(" 至 ").append(msg.getEnd_time()).toString());
		String status = msg.getRecommend_status();
		// recommend_status must be numeric text: Integer.parseInt throws NumberFormatException on
		// null or other text. A value outside 1-4 matches no case, so a recycled row keeps its
		// previous state, remark and colours.
		switch (Integer.parseInt(status)) {
		case 1:
			holder.state.setText("审核中");
			holder.state.setTextColor(mContext.getResources().getColor(R.color.recommend_bg_color));
			// Only the exact empty string hides the remark. A null remark is not equal to "", so
			// the row becomes visible and StringBuilder appends it as the text "null".
			if ("".equals(msg.getStatus_remark())) {
				holder.succeed.setVisibility(View.GONE);
			} else {
				holder.succeed.setVisibility(View.VISIBLE);
				holder.succeed.setText(new StringBuilder().append(msg.getStatus_remark()).toString());
			}
			holder.addview.setVisibility(View.GONE);
			break;
		case 2:
			holder.state.setText("已通过");
			holder.state.setTextColor(mContext.getResources().getColor(R.color.recommend_bg_color));
			if ("".equals(msg.getStatus_remark())) {
				holder.succeed.setVisibility(View.GONE);
			} else {
				holder.succeed.setVisibility(View.VISIBLE);
				holder.succeed.setText(new StringBuilder().append(msg.getStatus_remark()).toString());
			}
			holder.addview.setVisibility(View.GONE);
			break;
		case 3:
			holder.state.setText("未通过");
			// Statuses 3 and 4 use the tred colour, while 1 and 2 use recommend_bg_color; every
			// case hides addview.
			holder.state.setTextColor(mContext.getResources().getColor(R.color.tred));
			if ("".equals(msg.getStatus_remark())) {
				holder.succeed.setVisibility(View.GONE);
			} else {
				holder.succeed.setVisibility(View.VISIBLE);
				holder.succeed.setText(new StringBuilder().append(msg.getStatus_remark()).toString());
			}
			holder.addview.setVisibility(View.GONE);
			break;
			
		case 4:
			holder.state.setText("已过期");
			holder.state.setTextColor(mContext.getResources().getColor(R.color.tred));
			if ("".equals(msg.getStatus_remark())) {
				holder.succeed.setVisibility(View.GONE);
			} else {
				holder.succeed.setVisibility(View.VISIBLE);
				holder.succeed.setText(new StringBuilder().append(msg.getStatus_remark()).toString());
			}
			holder.addview.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

}
