/*
 * Lists the user's saved shipping addresses in a pull-to-refresh list and returns the chosen one
 * to the caller. The list is reloaded from the server on each onResume and each pull. queryAddList
 * clears and refills addrList in place, which the adapter shares, then notifies the adapter.
 * Tapping a row or pressing confirm puts an Address in the "address" extra and finishes with
 * RESULT_FIRST_USER; confirm uses addrObj. Deleting runs from a row's delete button through
 * showdialog to delAddr, which then reloads the list.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.address.Address;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 收货地址选择页面 **/
public class AddressSelectorActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView lv_addr_list;
	private AddrSelecterAdapter adapter;
	/**
	 * The adapter holds this same list object, so loads clear and refill it rather than swapping
	 * in a new list.
	 */
	private List<Address> addrList = null;
	private ImageView iv_back;
	private TextView tv_add;
	private Button btn_comfirm, btn_del;
	/**
	 * Address returned by the confirm button: the first item of the latest successful load, or
	 * null when that load parsed no items.
	 */
	private Address addrObj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_selector);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not in onCreate, also picks up changes made in InsuAddressActivity after
		// returning from it.
		queryAddList();
	}

	/**
	 * Builds three identical sample Address entries in a fresh list.
	 */
	private void initData() {
		addrList = new ArrayList<Address>();

		Address addr = new Address();
		addr.city = "深圳市";
		addr.province = "广东省";
		addr.zone = "南山区";
		addr.detail = "示例大厦A座101";
		addr.name = "张三";
		addr.mobile = "13000000000";
		addr.zipcode = "545000";

		Address addr2 = new Address();
		addr2.city = "深圳市";
		addr2.province = "广东省";
		addr2.zone = "南山区";
		addr2.detail = "示例大厦A座101";
		addr2.name = "张三";
		addr2.mobile = "13000000000";
		addr2.zipcode = "545000";

		Address addr3 = new Address();
		addr3.city = "深圳市";
		addr3.province = "广东省";
		addr3.zone = "南山区";
		addr3.detail = "示例大厦A座101";
		addr3.name = "张三";
		addr3.mobile = "13000000000";
		addr3.zipcode = "545000";

		addrList.add(addr);
		addrList.add(addr2);
		addrList.add(addr3);

	}

	/** 初始化view **/
	private void initView() {
		// Created before the adapter so that both refer to this one list.
		addrList = new ArrayList<Address>();
		adapter = new AddrSelecterAdapter(this, addrList);
		lv_addr_list = (PullToRefreshListView) findViewById(R.id.lv_addr_list);
		lv_addr_list.getRefreshableView().setAdapter(adapter);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		btn_comfirm = (Button) findViewById(R.id.btn_comfirm);
		btn_del = (Button) findViewById(R.id.btn_del);
		// BOTH enables pulling from the top and from the bottom of the list.
		lv_addr_list.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initListener() {
		// A pull either way reloads the list, and queryAddList ends the refresh.
		lv_addr_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryAddList();
			}
		});
		lv_addr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 包含下拉刷新的头部，需减一
				Intent resultIntent = getIntent();
				// Example: with the header at position 0, tapping the first address gives position
				// 1, which maps to addrList index 0.
				resultIntent.putExtra("address",
						(Serializable) addrList.get(position - 1));
				// RESULT_FIRST_USER is the code the caller gets for a returned address, here and
				// from the confirm button.
				setResult(Activity.RESULT_FIRST_USER, resultIntent);
				finish();
			}
		});

		iv_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_comfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_add:
			// Opens the editor with no "address" extra, unlike a row's edit button; a newly added
			// entry shows up through the onResume reload.
			Intent intent = new Intent(this, InsuAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_comfirm:
			// getIntent is the launching intent, so any extras the caller passed in are returned
			// alongside the address.
			Intent resultIntent = getIntent();
			// If no query has succeeded yet or the list is empty, addrObj is null and the extra
			// carries null.
			resultIntent.putExtra("address", addrObj);
			setResult(Activity.RESULT_FIRST_USER, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the user id, token and address id. A "true" common_return reloads the list and shows a
	 * success toast; any other value shows a failure toast. When offline it does nothing and shows
	 * no message.
	 */
	private void delAddr(String id) {
		// 判断是否有网络
		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("user_id", SharepreferenceUtil.getUserId());
			params.put("tokenId", SharepreferenceUtil.getTokenId());
			params.put("id",id);
			HttpClient.postAddressUrl("productPaper/delAddress",
					params, new MyAsyncHttpResponseHandler(this, null) {
						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							try {
								JSONObject jobj = new JSONObject(json);
								// optString yields an empty string for a missing key, so a reply
								// without common_return counts as a failure.
								if (jobj.optString("common_return").equals(
										"true")) {
									queryAddList();
									ToastUtil.showMessage(
											AddressSelectorActivity.this,
											"删除成功");
								}else{
									ToastUtil.showMessage(
											AddressSelectorActivity.this,
											"删除失败");
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON only logs the stack trace; no
								// toast is shown.
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Sends the user id with a page_count of 10 and, on a "true" reply, replaces the whole list
	 * with the parsed addresses.
	 */
	private void queryAddList() {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("user_id",SharepreferenceUtil.getUserId());
			params.put("page_count", "10");
			HttpClient.postAddressUrl("productPaper/getAddress", params,
					new MyAsyncHttpResponseHandler(this,
							null) {
						@Override
						public void onFinish() {
							super.onFinish();
							// Ends the pull-to-refresh animation when the request completes.
							lv_addr_list.onRefreshComplete();
						}

						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							try {
								JSONObject jobj = new JSONObject(json);
								if (jobj.optString("common_return").equals(
										"true")) {
									// The list is cleared only on a "true" reply, so a rejected or
									// malformed response leaves the previous rows on screen.
									addrList.clear();
									addrList.addAll(ParseJson
											.parseAddress(json));
									adapter.notifyDataSetChanged();

									// Example: three parsed addresses make the first one addrObj;
									// zero parsed addresses set it to null for confirm.
									if (addrList.size() > 0) {
										addrObj = addrList.get(0);
									} else {
										addrObj = null;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			// Offline, no callback will end the refresh, so it is ended here; otherwise the
			// animation would keep running.
			lv_addr_list.onRefreshComplete();
		}
	}

	/**
	 * 地址适配器
	 */
	class AddrSelecterAdapter extends BaseAdapter {
		/**
		 * Used to start the edit screen from a row's edit button.
		 */
		Context context = null;
		LayoutInflater inflater = null;
		/**
		 * Same object as addrList, so getCount follows every clear and refill.
		 */
		List<Address> dataList = null;

		/**
		 * 构造函数
		 * 
		 * @param dataList
		 */
		AddrSelecterAdapter(Context context, List<Address> dataList) {
			this.context = context;
			this.dataList = dataList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Child views are looked up only for newly inflated rows; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_address, null);

				ViewHolder holder = new ViewHolder();
				holder.ll_container = (LinearLayout) convertView
						.findViewById(R.id.ll_container);
				holder.ll_target_address = (LinearLayout) convertView
						.findViewById(R.id.ll_target_address);
				holder.tv_i_name = (TextView) convertView
						.findViewById(R.id.tv_i_name);
				holder.tv_mobile = (TextView) convertView
						.findViewById(R.id.tv_mobile);
				holder.tv_zip_code = (TextView) convertView
						.findViewById(R.id.tv_zip_code);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.editor = (RelativeLayout) convertView
						.findViewById(R.id.address_editor);
				holder.delete = (RelativeLayout) convertView
						.findViewById(R.id.address_delete);
				convertView.setTag(holder);
			}

			// Declared final so the row's click listeners can capture it; the listeners are set
			// again on every call, so a recycled row always acts on the address it currently
			// shows.
			final Address addr = dataList.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv_i_name.setText(addr.name);

			 holder.tv_mobile.setText(addr.mobile);
			 holder.tv_zip_code.setText(addr.zipcode);
			 holder.tv_i_name.setText(addr.name);
			
			// Joins province, city, zone and detail with no separators, e.g. 广东省深圳市南山区示例大厦A座101; a
			// null part is appended as the text "null".
			StringBuilder sb = new StringBuilder();
			sb.append(addr.province);
				sb.append(addr.city);
				sb.append(addr.zone);
			sb.append(addr.detail);
			holder.tv_address.setText(sb.toString());

			holder.editor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							InsuAddressActivity.class);
					// The edited address is shown after the onResume reload when the editor
					// returns.
					intent.putExtra("address", addr);
					context.startActivity(intent);
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion waits for confirmation; addr.id is the value delAddr sends as "id".
					showdialog(addr.id);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the child views found once per inflated row so getView avoids repeated findViewById
	 * calls.
	 */
	protected class ViewHolder {
		LinearLayout ll_container;
		LinearLayout ll_target_address;
		TextView tv_i_name;
		TextView tv_mobile;
		TextView tv_zip_code;
		TextView tv_address;
		LinearLayout ll_edit;
		ImageView iv_edit;
		RelativeLayout editor;
		RelativeLayout delete;
	}

	/**
	 * The cancel button's listener does nothing; only the confirm button calls delAddr with the
	 * given id.
	 */
	private void showdialog(final String id) {
		AlertDialogComment dialog = new AlertDialogComment(this);
		dialog.builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg("确认删除当前地址吗？");
		dialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delAddr(id);
					}
				});
		dialog.show();
	}
}
