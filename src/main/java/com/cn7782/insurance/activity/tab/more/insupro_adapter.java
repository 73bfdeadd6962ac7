/*
 * Binds a list of insurance products to rows. Each row shows the name, the company (as a logo when
 * one is mapped, otherwise as text), the target group, age and term, an optional discount and
 * lowest price, and a nested list of guarantee items. stringchangelist splits a product's
 * guarantee string into BaoZhang entries, the inner ContentAdapter shows them, and
 * setListViewHeight sizes the nested list to fit all its rows. Discount and lowest price are
 * hidden when is_chat is true, and lowest price also needs id to equal "0".
 */
package com.cn7782.insurance.activity.tab.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.util.ComProMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class insupro_adapter extends BaseAdapter {

	private Context context;
	private List<Product> data;
	private boolean is_chat = false;// 是否是用以从聊天界面打开保险列表
	ComProMapping map = null;// 保险公司的图

	private String id = "";// 为"0"时才显示最低价

	public insupro_adapter(Context context, List<Product> data,
			boolean is_chat, String Id) {
		map = new ComProMapping();
		this.context = context;
		this.data = data;
		this.is_chat = is_chat;
		this.id = Id;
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

	/**
	 * Rows are recycled through a ViewHolder kept as the view tag. Each visibility below is set in
	 * both branches, so a reused row does not keep the previous product's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.insuproduct_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_pro_name);
			holder.company = (TextView) convertView
					.findViewById(R.id.tv_pro_company);
			holder.age = (TextView) convertView.findViewById(R.id.tv_pro_age);
			holder.type = (TextView) convertView.findViewById(R.id.tv_pro_type);
			holder.deadline = (TextView) convertView
					.findViewById(R.id.tv_pro_deadline);
			holder.iv_pro_company = (ImageView) convertView
					.findViewById(R.id.iv_pro_company);
			holder.tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			holder.tv_lowest_price = (TextView) convertView
					.findViewById(R.id.tv_lowest_price);
			holder.tv_discount_caption = (TextView) convertView
					.findViewById(R.id.tv_discount_caption);
			holder.tv_lowest_price_caption = (TextView) convertView
					.findViewById(R.id.tv_lowest_price_caption);
			holder.list = (ListView) convertView.findViewById(R.id.listview);
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		if (!data.isEmpty()) {
			Product pro = data.get(position);

			// A null or empty guarantee hides the nested list and its divider view and drops the
			// list's adapter. Otherwise a new ContentAdapter is built on each bind and the list
			// height is recomputed.
			if ("".equals(pro.getGuarantee_content())
					|| pro.getGuarantee_content() == null) {
				holder.list.setVisibility(View.GONE);
				holder.view.setVisibility(View.GONE);
				holder.list.setAdapter(null);
			} else {
				holder.list.setVisibility(View.VISIBLE);
				holder.view.setVisibility(View.VISIBLE);
				holder.list.setAdapter(new ContentAdapter(context,
						stringchangelist(pro.getGuarantee_content())));
				setListViewHeight(holder.list);
			}

			holder.name.setText(pro.getPro_name());
			holder.company.setText(pro.getSpname());
			holder.age.setText("适用人群：" + pro.suitable_Crowd);
			holder.type.setText("投保年龄：" + pro.getAge());
			holder.deadline.setText("保障期限：" + pro.getPro_deadline());

			// 加载保险公司logo
			int resID = map.getSrcFromCom(pro.getC_name());

			// -1 means no logo is mapped for the company name, so the text name shows instead.
			if (resID != -1) {
				holder.company.setVisibility(View.GONE);
				holder.iv_pro_company.setVisibility(View.VISIBLE);
				holder.iv_pro_company.setImageResource(resID);

			} else {
				holder.company.setVisibility(View.VISIBLE);
				holder.iv_pro_company.setVisibility(View.GONE);
			}

			// 折扣是否显示
			if (!TextUtils.isEmpty(pro.discount) && !is_chat) {
				holder.tv_discount_caption.setVisibility(View.VISIBLE);
				holder.tv_discount.setVisibility(View.VISIBLE);
				// 折扣值除以10
				double discount = (Double.parseDouble(pro.discount) / 10);
				String discountText = String.valueOf(discount);
				try {
					int i;
					if (discountText.endsWith("0")) {
						i = (int) discount;
					} else {
						i = Integer.parseInt(discountText);
					}
					holder.tv_discount.setText(i + "");
				} catch (NumberFormatException e) {
					holder.tv_discount.setText(discountText);
				}
			} else {
				holder.tv_discount_caption.setVisibility(View.INVISIBLE);
				holder.tv_discount.setVisibility(View.INVISIBLE);
			}

			// 最低价是否显示
			if (!TextUtils.isEmpty(pro.lowest_price) && !is_chat
					&& "0".equals(id)) {
				holder.tv_lowest_price.setText("￥" + pro.lowest_price);
				holder.tv_lowest_price_caption.setVisibility(View.VISIBLE);
				holder.tv_lowest_price.setVisibility(View.VISIBLE);
			} else {
				holder.tv_lowest_price_caption.setVisibility(View.INVISIBLE);
				holder.tv_lowest_price.setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	/**
	 * Entries are separated by | and each entry is content,amount. Text after a second comma is
	 * dropped, and a missing amount leaves num null. Example: "A,100000|B" gives A with 100000 and
	 * B with no amount. The caller passes only non-null, non-empty strings.
	 */
	public List<BaoZhang> stringchangelist(String guarantee) {
		List<BaoZhang> list = new ArrayList<BaoZhang>();
		if (guarantee.contains("|")) {
			String[] strarr = guarantee.split("\\|");
			for (int i = 0; i < strarr.length; i++) {
				String[] strarr1 = strarr[i].split(",");
				BaoZhang bz = new BaoZhang();
				bz.setContent(strarr1[0]);
				if (strarr1.length > 1) {
					bz.setNum(strarr1[1]);
				}
				list.add(bz);
			}

		} else {
			String[] strarr1 = guarantee.split(",");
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
	 * Sums the measured height of every row plus one divider between each pair, so the nested list
	 * is as tall as its content. Example: three rows of 40 px with a 1 px divider give 120 + 2 =
	 * 122 px. A list with no adapter is left as it is.
	 */
	public void setListViewHeight(ListView listview) {
		int totalHeight = 0;
		ListAdapter adapter = listview.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// 获取ListView的每一个Item
				View listItem = adapter.getView(i, null, listview);
				// 测量Item的高度，MeasureSpec的Mode和Size设置成UNSPECIFIED
				if (listItem != null) {
					listItem.measure(0, 0);
					// 统计所有的Item需要显示的高度值
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}

	/**
	 * One guarantee line: the content text and an amount kept as a string.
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

	/**
	 * Shows one product's guarantee lines inside its row; the nested ListView in insupro_adapter
	 * gets a new instance on each bind.
	 */
	class ContentAdapter extends BaseAdapter {
		public Context mContext;
		private List<BaoZhang> mList;

		public ContentAdapter(Context context, List<BaoZhang> list) {
			this.mContext = context;
			this.mList = list;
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

		/**
		 * num must be an integer string when present. Amounts above 10000 are shown in units of
		 * ten thousand with integer division: 200000 gives 20万元 and 15000 gives 1万元, while 10000
		 * itself shows as 10000元. A null or empty num leaves the sum text as it was.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaoZhang msg = mList.get(position);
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
			if (!"".equals(msg.getNum()) && msg.getNum() != null) {
				int s = Integer.parseInt(msg.getNum());
				if (s > 10000) {
					s = s / 10000;
					holder.sum.setText(s + "万元");
				} else {
					holder.sum.setText(s + "元");
				}

			}
			return convertView;
		}

		class ViewHolder1 {
			public TextView content;
			public TextView sum;
		}

	}

}
