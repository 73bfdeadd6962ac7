/*
 * Shows saved insurance products in MyProductPreActivity. Each row has the product name, either
 * the company logo or the company name, three labelled facts and a nested ListView of guarantee
 * items. The guarantee string is split by stringchangelist into BaoZhang items, which feed a
 * per-row ContentAdapter. setListViewHeight then sizes that nested list so every item shows. The
 * delete button calls back into the activity with the product id, and it is hidden when the
 * adapter is built for chat viewing.
 */
package com.cn7782.insurance.adapter.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.myproduct.MyProductPreActivity;
import com.cn7782.insurance.model.MyProductBean;
import com.cn7782.insurance.util.ComProMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyProductAdapter extends BaseAdapter {

	/**
	 * Typed as the concrete activity rather than Context so the delete click can call
	 * deleteProduct on it.
	 */
	public MyProductPreActivity mContext;
	private List<MyProductBean> mList;
	private String managerId;
	private boolean is_chat;

	ComProMapping map = null;

	class ViewHolder {
		public TextView name, spname, suitable_Crowd, buy_age, guarantee_period,
				add_g, qu_g;
		public ImageView iv_pro_company;
		public ListView list;
		public View view;
	}

	public MyProductAdapter(MyProductPreActivity context,
			List<MyProductBean> list, String mId, boolean is_chat) {
		map = new ComProMapping();
		mContext = context;
		mList = list;
		managerId = mId;
		this.is_chat = is_chat;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyProductBean msg = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_product_listview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.spname = (TextView) convertView.findViewById(R.id.spname);
			holder.iv_pro_company = (ImageView) convertView
					.findViewById(R.id.iv_pro_company);
			holder.suitable_Crowd = (TextView) convertView
					.findViewById(R.id.suitable_Crowd);
			holder.buy_age = (TextView) convertView.findViewById(R.id.buy_age);
			holder.guarantee_period = (TextView) convertView
					.findViewById(R.id.guarantee_period);
			holder.add_g = (TextView) convertView.findViewById(R.id.add_g);
			holder.add_g.setVisibility(View.GONE);
			holder.qu_g = (TextView) convertView.findViewById(R.id.qu_g);

			// 聊天中查看时隐藏删除按钮
			holder.qu_g.setVisibility(is_chat == true ? View.GONE : View.VISIBLE);

			holder.view = convertView.findViewById(R.id.view);
			holder.list = (ListView) convertView.findViewById(R.id.listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(msg.getName());
		holder.spname.setText(msg.getSpname());
		holder.suitable_Crowd.setText("适用人群：" + msg.getSuitable_Crowd());
		holder.buy_age.setText("投保年龄：" + msg.getBuy_age());
		holder.guarantee_period.setText("保障期限：" + msg.getGuarantee_period());

		// getSrcFromCom returns -1 when no logo exists for the company name; the row then shows
		// the spname text instead of the image.
		int resID = map.getSrcFromCom(msg.getC_name());
		if (resID != -1) {
			holder.spname.setVisibility(View.GONE);
			holder.iv_pro_company.setVisibility(View.VISIBLE);
			holder.iv_pro_company.setImageResource(resID);
		} else {
			holder.spname.setVisibility(View.VISIBLE);
			holder.iv_pro_company.setVisibility(View.GONE);
		}

		// A null guarantee string passes the first test but fails the null check, so it is hidden
		// like an empty one. A fresh ContentAdapter is built on every bind, and the nested list
		// must be measured after setAdapter because setListViewHeight reads the adapter.
		if (!"".equals(msg.getGuarantee_content())
				&& msg.getGuarantee_content() != null) {
			holder.list.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
			holder.list.setAdapter(new ContentAdapter(mContext,
					stringchangelist(msg.getGuarantee_content())));
			setListViewHeight(holder.list);
		} else {
			holder.list.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
			holder.list.setAdapter(null);
		}

		holder.qu_g.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.deleteProduct(msg.getId());

			}
		});
		return convertView;
	}

	/**
	 * Items are separated by "|" and each item is "content,amount". For example, "A,100|B,200"
	 * gives two BaoZhang items (A, "100") and (B, "200"). An item with no comma keeps a null
	 * amount. Because String.split drops trailing empty pieces, a trailing "|" adds no item.
	 */
	public List<BaoZhang> stringchangelist(String str) {
		List<BaoZhang> list = new ArrayList<BaoZhang>();
		if (str.contains("|")) {
			String[] strarr = str.split("\\|");
			for (int i = 0, len = strarr.length; i < len; i++) {
				String[] strarr1 = strarr[i].split(",");
				BaoZhang bz = new BaoZhang();
				bz.setContent(strarr1[0]);
				if (strarr1.length > 1) {
					bz.setNum(strarr1[1]);
				}
				list.add(bz);
			}
		} else {
			String[] strarr1 = str.split(",");
			BaoZhang bz = new BaoZhang();
			bz.setContent(strarr1[0]);
			if (strarr1.length > 1) {
				bz.setNum(strarr1[1]);
			}
			list.add(bz);
		}
		return list;
	}

	/**
	 * Holds one guarantee line: its description and its amount as unparsed text.
	 */
	class BaoZhang implements Serializable {
		private String content;
		private String num;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

	}

	class ContentAdapter extends BaseAdapter {

		public MyProductPreActivity mContext;
		private List<BaoZhang> mList;

		public ContentAdapter(MyProductPreActivity context,
				List<BaoZhang> blist) {
			mContext = context;
			mList = blist;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final BaoZhang msg = mList.get(position);
			ViewHolder1 holder;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_product_baozhang_content_item, null);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.sum = (TextView) convertView.findViewById(R.id.num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			holder.content.setText(msg.getContent());
			// The amount must be an integer string, or parseInt throws. Amounts above 10000 are
			// divided by 10000 with integer division and labelled 万元: 250000 shows "25万元", 15000
			// shows "1万元" and 10000 stays "10000元". A null or empty amount leaves the sum text
			// unchanged.
			if (!"".equals(msg.getNum()) && msg.getNum() != null) {
				int s = Integer.parseInt(msg.getNum());
				if (s > 10000) {
					s = s / 10000;
					holder.sum.setText(new StringBuilder().append(s)
							.append("万元").toString());
				} else {
					holder.sum.setText(new StringBuilder().append(s)
							.append("元").toString());
				}
			}
			return convertView;
		}

		class ViewHolder1 {
			public TextView content, sum;
		}
	}

	/**
	 * Adds up each item's natural height, measured with unspecified specs, plus the dividers
	 * between items. The nested ListView then shows all items without scrolling inside the outer
	 * row. For example, three 40px items with 1px dividers give 120 + 2 = 122px. Nothing changes
	 * when no adapter is set.
	 */
	public void setListViewHeight(ListView listview) {
		ListAdapter adapter = listview.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);

				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}

			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}
}
