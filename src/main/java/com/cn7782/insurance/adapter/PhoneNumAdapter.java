/*
 * Backs the list of contact options for one insurance company: one row per hotline number,
 * followed by two fixed rows for nearby branches and the official website. getView chooses the row
 * kind from the position relative to count, which the constructor sets to the number list size
 * plus two. Number rows dial through callPhoneNum, which opens the dialer and saves the call to
 * history. The two fixed rows call searchPoi and interOfficalWeb. Each of the three actions sets
 * isCall, which the host reads through isCall(), and searchPoi needs the context to be an
 * Activity.
 */
package com.cn7782.insurance.adapter;

import android.app.Activity;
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

import com.baidu.mapapi.search.MKSearch;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.InsuranceOfficaWebActivity;
import com.cn7782.insurance.activity.PoiListActivity;
import com.cn7782.insurance.model.HisCallModel;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.InsuranceNamePhoneNum;
import com.cn7782.insurance.model.MyAddress;
import com.cn7782.insurance.model.MyPoiInfo;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.LocateUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumAdapter extends BaseAdapter {
	private Context context;
	private boolean isCall;
	private List<InsuranceNamePhoneNum> insurancePhoneNums;
	private Insurance currentInsurance;
	/**
	 * Set once in the constructor, so the positions of the last two rows stay tied to the list
	 * size at construction time.
	 */
	private int count;
	private String phoneNumberName = "";

	// 查询附近网点的结果列表
	private List<MyPoiInfo> officalPoiInfos;
	private List<MyPoiInfo> otherPoiInfos;
	// 正在搜索的保险公司短名
	private String insuranceName;
	// 检索的关键字
	private String searchKey;

	private int clickPosition;
	private int insurancephonenumsSize;
	private MyAddress myAddress;// 当前位置信息
	private static final int VIEWPOI_REQUESTCODE = 3;// 从附近网点进入列表的请求码
	private String clickPhoneNumNames;

	/**
	 * Time in milliseconds of the last dial that was not within 2000 ms of the one before it. It
	 * starts at 0, so the first dial only records the time.
	 */
	private long exitTime;
	private static final String TAG = "phonenumadapter";
	MKSearch mSearch = null;// 搜索模块
	private BaseApplication app;

	/**
	 * currentBank must be non-null, because its company name gives insuranceName and its seo key
	 * gives searchKey. With an empty number list count is 2, so only the two fixed rows show.
	 */
	public PhoneNumAdapter(Context context,
			List<InsuranceNamePhoneNum> insurancePhoneNums,
			Insurance currentBank) {
		this.context = context;
		this.insurancePhoneNums = insurancePhoneNums;
		this.currentInsurance = currentBank;
		// 在数目的基础上另外加两个，一个是附近网点，一个是官方网站
		this.count = insurancePhoneNums.size() + 2;
		this.app = BaseApplication.getInstance();
		this.officalPoiInfos = new ArrayList<MyPoiInfo>();
		this.otherPoiInfos = new ArrayList<MyPoiInfo>();
		this.insuranceName = CommonUtil
				.getInsuranceShotName(currentBank.getComp_name());
		this.searchKey = currentBank.getSeo_key();
		this.insurancephonenumsSize = insurancePhoneNums.size();
		for (InsuranceNamePhoneNum insurancePhoneNum : insurancePhoneNums) {
			LogUtil.e(TAG, insuranceName.toString());
		}
	}

	public boolean isCall() {
		return isCall;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	/**
	 * Rows carry no item object: every position gives null here and 0 as its id, so row data is
	 * read only inside getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and caches the three child views only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.phonenum_item, null);
			holder = new ViewHolder();
			holder.ly_item = (LinearLayout) convertView
					.findViewById(R.id.ly_item);
			holder.tv_phonenum = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			holder.btn_location = (ImageButton) convertView
					.findViewById(R.id.btn_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 列表的倒数第二项为附近网点
		if (position == count - 2) {
			// Example: with four numbers count is 6, so position 4 lands here and position 5 takes
			// the website branch. Listeners are set again on every bind because a recycled view
			// may still carry a number row's listeners.
			holder.btn_location
					.setBackgroundResource(R.drawable.icon_location_home);
			holder.tv_phonenum.setText("附近网点");
			holder.ly_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchPoi();
				}
			});
			holder.btn_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchPoi();
				}
			});
		} else if (position == count - 1) {
			holder.btn_location.setBackgroundResource(R.drawable.icon_web);
			// The label is the company's short name followed by the website suffix.
			holder.tv_phonenum
					.setText(currentInsurance.getSp_comp_name() + "官方网站");
			holder.ly_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					interOfficalWeb();
				}
			});
			holder.btn_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					interOfficalWeb();
				}
			});
		} else {
			holder.btn_location
					.setBackgroundResource(R.drawable.icon_call_normal1);
			// Positions below count - 2 index straight into the number list, so position 0 is the
			// first number.
			final InsuranceNamePhoneNum currentBankPhoneNum = insurancePhoneNums
					.get(position);
			// This field is only scratch for the current bind and is overwritten by each later
			// row. getPhoneNum must not be null, since length() is called on it.
			this.phoneNumberName = currentBankPhoneNum.getPhoneNum();
			if (this.phoneNumberName.length() == 0) {
				holder.tv_phonenum.setText(context
						.getString(R.string.phonenum_none));
			} else {
				// 去掉号码中的"-"，如4000-888-000转成4000888000
				if (this.phoneNumberName.startsWith("4")) {
					holder.tv_phonenum.setText("咨询热线 "
							+ this.phoneNumberName.replace("-", ""));
				} else {
					holder.tv_phonenum.setText("咨询热线 "
							+ this.phoneNumberName.replace("-", ""));
				}
			}
			LogUtil.d(TAG, "position:" + position + "phoneNumberName:"
					+ this.phoneNumberName);
			// The listener reads the number again from the captured row object rather than from
			// phoneNumberName, because that field belongs to whichever row was bound last. The
			// dialed string keeps any hyphens that the label hides.
			holder.ly_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String tellPhoneNumber = currentBankPhoneNum
							.getPhoneNum();
					if (tellPhoneNumber.length() == 0) {
						ToastUtil.showMessage(context, R.string.phonenum_none);
					} else {
						// Numbers that CommonUtil.isStartWith800 flags are never dialed; a tip
						// toast shows instead.
						if (!CommonUtil.isStartWith800(tellPhoneNumber)) {
							callPhoneNum(tellPhoneNumber);
						} else {
							 ToastUtil.showMessage(context, R.string.call_800_tip);
						}
					}
				}
			});
			// The call icon repeats the row's behaviour, so a tap on either dials the same number.
			holder.btn_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String tellPhoneNumber = currentBankPhoneNum
							.getPhoneNum();
					// 当前没有电话时
					if (tellPhoneNumber.length() == 0) {
						ToastUtil.showMessage(context, R.string.phonenum_none);
					} else {
						// 当电话不以800开头时
						if (!CommonUtil.isStartWith800(tellPhoneNumber)) {
							callPhoneNum(tellPhoneNumber);
							// 当电话以800开头时，不处理、弹出提示信息。
						} else {
							ToastUtil.showMessage(context, R.string.call_800_tip);
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 拨打某一电话
	 * 
	 * @param phoneNumber
	 */
	private void callPhoneNum(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		isCall = true;
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
		// 两秒内再次拨打时提示授权拨打电话权限
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// Example: dials at 10000 ms and 11500 ms. The first stores 10000; the second comes
			// 1500 ms later, so it shows the permission toast and leaves exitTime at 10000.
			exitTime = System.currentTimeMillis();
		} else {
			ToastUtil.showMessage(context, "您还没有授权拨打电话权限，为保证该功能正常使用，请授权应用拨打电话权限。");
		}
		// The history entry is saved once the dialer has been started, whether or not the user
		// completes the call.
		HisCallModel hisCallModel = new HisCallModel();
		hisCallModel.setCallBankName(currentInsurance.getComp_name());
		hisCallModel.setCallBankPhonNum(phoneNumber);
		SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);
	}

	/**
	 * 联网查看官方网站
	 */
	private void interOfficalWeb() {
		isCall = true;
		// The website screen opens only when a network is available; it receives the whole company
		// object as the "data" extra.
		if (!CheckNetUtil.isNetworkAvailable(context)) {
			ToastUtil.showMessage(context, R.string.not_connected_network);
		} else {
			Intent intent = new Intent(context, InsuranceOfficaWebActivity.class);
			intent.putExtra("data", currentInsurance);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取当前坐标，进入附近网点搜索状态
	 */
	private void searchPoi() {
		isCall = true;
		// Reads the application's cached location on every tap.
		myAddress = app.getMyAddress();
		if (!LocateUtil.isLocateEnabled(context)) {
			ToastUtil.showMessage(context, R.string.gps_not_opened);
		} else {
			LogUtil.d("coder", "----search---");
			// With no location yet, the application is asked to start locating, and the user has
			// to tap again once a location exists.
			if (myAddress == null) {
				ToastUtil.showMessage(context, R.string.has_not_getlocation_tip);
				app.requestLocationInfo();
			} else {
				LogUtil.d("coder", "" );
				if (!CheckNetUtil.isNetworkAvailable(context)) {
					ToastUtil.showMessage(context, R.string.not_connected_network);
				} else {
					Intent intent = new Intent(context, PoiListActivity.class);
					// The cast requires the adapter's context to be an Activity; any other context
					// throws ClassCastException here.
					intent.putExtra("data", currentInsurance);
					((Activity) context).startActivityForResult(intent,
							VIEWPOI_REQUESTCODE);
				}
			}
		}
	}

	/**
	 * 一个内部类，用于缓存用户加载的组框
	 */
	public static class ViewHolder {
		/**
		 * Cached child views of one row, stored in the row's tag.
		 */
		public LinearLayout ly_item;
		public TextView tv_phonenum;
		public ImageButton btn_location;
	}

}
