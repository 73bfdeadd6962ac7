/*
 * Shows nearby-branch search results as one list: the official results followed by the other
 * results, copied once in the constructor. Entries flagged as groups render as section headers.
 * Other entries render name, address, distance and a call button. When the first entry is a group
 * and the official list holds only that one entry, the header also shows an empty-result tip and
 * the company's default number with its own call button. Both call buttons use ACTION_CALL and set
 * isCall, but only per-branch calls are saved to call history.
 */
package com.cn7782.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.HisCallModel;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.MyPoiInfo;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {
	private Context context;
	private boolean isCall;
	private String[] phoneNumbers;
	private Insurance currentInsurance;
	private String officalDefaultPhoneNum;

	private List<MyPoiInfo> officalPoiInfos;
	private List<MyPoiInfo> otherPoiInfos;

	private List<MyPoiInfo> myPoiInfos;

	public PoiListAdapter(Context context,
			List<MyPoiInfo> officalPoiInfos, List<MyPoiInfo> otherPoiInfos,
			Insurance currentBank) {
		this.context = context;
		// Row order is fixed here, official entries first and then the others. officalPoiInfos is
		// still read live in getView for its size.
		this.myPoiInfos = new ArrayList<MyPoiInfo>();
		this.officalPoiInfos = officalPoiInfos;
		this.otherPoiInfos = otherPoiInfos;
		this.currentInsurance = currentBank;
		this.myPoiInfos.addAll(officalPoiInfos);
		this.myPoiInfos.addAll(otherPoiInfos);
	}

	public boolean isCall() {
		return isCall;
	}

	@Override
	public int getCount() {
		return myPoiInfos.size();
	}

	/**
	 * Out-of-range positions throw from List.get, as in getView.
	 */
	@Override
	public MyPoiInfo getItem(int position) {
		return myPoiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.poilist_item, null);
			holder = new ViewHolder();
			holder.ly_call = (LinearLayout) convertView
					.findViewById(R.id.ly_call);
			holder.tv_phonenum = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			holder.imgbtn_call = (ImageButton) convertView
					.findViewById(R.id.imgbtn_call);
			holder.imgbtn_itemcall = (ImageButton) convertView
					.findViewById(R.id.imgbtn_itemcall);
			holder.tv_searchtip = (TextView) convertView
					.findViewById(R.id.tv_searchtip);
			holder.ly_data = (LinearLayout) convertView
					.findViewById(R.id.ly_data);
			holder.tv_groupTitle = (TextView) convertView
					.findViewById(R.id.tv_groupTitle);
			holder.tv_poiname = (TextView) convertView
					.findViewById(R.id.tv_poiname);
			holder.tv_poiaddress = (TextView) convertView
					.findViewById(R.id.tv_poiaddress);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets visibility on both the header parts and the data parts, because recycled
		// views may come from the other row kind.
		final MyPoiInfo currentMyPoiInfo = myPoiInfos.get(position);
		// 如果POI信息定义为组，底下的组数据就不摆
		if (currentMyPoiInfo.isGroup()) {
			holder.tv_groupTitle.setVisibility(View.VISIBLE);
			holder.tv_groupTitle.setText(currentMyPoiInfo.getGroupTitle());
			// Reached only when the official list contains just this header entry, so its section
			// shows the empty-result tip and the company number instead of branches.
			if (position == 0 && officalPoiInfos.size() == 1) {
				holder.ly_data.setVisibility(View.GONE);
				holder.tv_searchtip.setVisibility(View.VISIBLE);
				holder.tv_searchtip.setText(R.string.search_empty_tip);
				holder.ly_call.setVisibility(View.VISIBLE);
				// getMobile must not be null. "|" is escaped because split takes a regex, so with
				// one entry the whole trimmed string is the number.
				phoneNumbers = currentInsurance.getMobile().split("\\|");
				if (phoneNumbers.length == 1) {
					holder.tv_phonenum.setText(context
							.getString(R.string.phonenum_type1)
							+ currentInsurance.getMobile());
					officalDefaultPhoneNum = currentInsurance.getMobile()
							.trim();
				} else {
					holder.tv_phonenum.setText(phoneNumbers[0]);
					// With several entries only the first is used, and the part after its first
					// ":" or "：" is dialed. For example, "A:123|B:456" shows "A:123" and dials "123".
					// Without a ":" indexOf gives -1, so the whole entry is used.
					officalDefaultPhoneNum = phoneNumbers[0].substring(
							phoneNumbers[0].replace("：", ":").indexOf(":") + 1).trim();
				}
				// ACTION_CALL places the call directly and needs the call permission. Unlike
				// callPhoneNum, this path saves no history entry.
				holder.imgbtn_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 判断是否以800开头的电话号码。
						if (!CommonUtil.isStartWith800(officalDefaultPhoneNum)) {
							Uri uri = Uri.parse("tel:" + officalDefaultPhoneNum);
							Intent intent = new Intent(Intent.ACTION_CALL, uri);
							context.startActivity(intent);
							isCall = true;
						} else {
							ToastUtil.showMessage(context,R.string.call_800_tip);
						}
					}
				});
			} else {
				// Any other header shows only its title.
				holder.ly_call.setVisibility(View.GONE);
				holder.tv_searchtip.setVisibility(View.GONE);
				holder.ly_data.setVisibility(View.GONE);
			}

		} else {

			// 不是分组数据时，隐藏分组标题
			holder.ly_call.setVisibility(View.GONE);
			holder.tv_searchtip.setVisibility(View.GONE);
			// 显示poi信息，包括poi名字，显示距离等。
			holder.tv_poiaddress.setVisibility(View.VISIBLE);
			holder.tv_distance.setVisibility(View.VISIBLE);
			holder.tv_groupTitle.setVisibility(View.GONE);
			holder.ly_data.setVisibility(View.VISIBLE);
			holder.tv_poiname.setText(currentMyPoiInfo.getName());
			holder.tv_poiaddress.setText(currentMyPoiInfo.getAddress());
			// 当没有拿到坐标数据
			if (currentMyPoiInfo.getPt().getLatitudeE6() == 0) {
				// A latitude of 0 in E6 units counts as having no coordinates. INVISIBLE hides the
				// distance text but keeps its space, so rows stay aligned.
				holder.tv_distance.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_distance.setVisibility(View.VISIBLE);
				// 当拿到坐标数据，显示距离
				if (currentMyPoiInfo.getDistance() >= 1000) {
					double distance = currentMyPoiInfo.getDistance() / 1000;
					// The "0.00" pattern always gives two decimals, so 2.5 shows as "2.50km".
					// Values below 1000 are cast to int and shown as whole meters.
					DecimalFormat df = new DecimalFormat("0.00");
					holder.tv_distance.setText(df.format(distance) + "km");
				} else {
					int distanc = (int) currentMyPoiInfo.getDistance();
					holder.tv_distance.setText(distanc + "m");
				}
			}

			// 在这里判断有没有电话
			if (currentMyPoiInfo.getPhoneNum() == null
					|| currentMyPoiInfo.getPhoneNum().length() == 0) {
				// An invisible button receives no clicks, so a listener left over from a recycled
				// row is not triggered.
				holder.imgbtn_itemcall.setVisibility(View.INVISIBLE);
			} else {

				holder.imgbtn_itemcall.setVisibility(View.VISIBLE);
				holder.imgbtn_itemcall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断是否以800开头
						if (!CommonUtil.isStartWith800(currentMyPoiInfo
								.getPhoneNum())) {
							// The 800 check runs on the raw number, but the dialed number is
							// trimmed first.
							callPhoneNum(currentMyPoiInfo.getPhoneNum().trim());
						} else {
							ToastUtil.showMessage(context, R.string.call_800_tip);
						}
					}
				});

			}

		}
		return convertView;
	}

	/**
	 * 拨打某一电话
	 * 
	 * @param phoneNumber
	 */
	private void callPhoneNum(String phoneNumber) {
		// ACTION_CALL dials at once. The company name and number are then written to the call
		// history kept in shared preferences.
		isCall = true;
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);
		HisCallModel hisCallModel = new HisCallModel();
		hisCallModel.setCallBankName(currentInsurance.getComp_name());
		hisCallModel.setCallBankPhonNum(phoneNumber);
		SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);
	}

	/**
	 * 一个内部类，用于缓存用户加载的组框
	 */
	static class ViewHolder {
		/**
		 * ly_call, tv_phonenum, imgbtn_call and tv_searchtip belong to the header's empty-result
		 * area; the rest show a branch or the group title.
		 */
		LinearLayout ly_call;
		TextView tv_phonenum;
		ImageButton imgbtn_call;
		ImageButton imgbtn_itemcall;
		TextView tv_searchtip;

		LinearLayout ly_data;
		TextView tv_groupTitle;
		TextView tv_poiname;
		TextView tv_distance;
		TextView tv_poiaddress;
	}
}
