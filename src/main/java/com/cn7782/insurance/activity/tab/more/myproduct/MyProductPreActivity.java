/*
 * Shows the signed-in manager's products in a pull-to-refresh list. It first fills the list from
 * an ACache copy, then reloads it from the server shortly after each resume. Every load result
 * goes through freshListView, which updates the shared listproduct that backs the adapter, writes
 * it back to the cache and toggles the empty-state layout. Tapping an item either opens the
 * product web page or, when started for chat, sends the product as an IM message and closes.
 * deleteProduct removes an item on the server and then, through handler1, from the list and cache.
 */
package com.cn7782.insurance.activity.tab.more.myproduct;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.WebViewProduct;
import com.cn7782.insurance.adapter.tab.MyProductAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.MyProductBean;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.TransformJson;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的产品列表页面
 */
public class MyProductPreActivity extends MyBaseActivity implements
		View.OnClickListener {

	private ImageView freshBtn;
	private PullToRefreshListView listview;
	/**
	 * Backing list handed to MyProductAdapter in init; it is only changed in place (clear, addAll,
	 * remove), so the adapter shows every change after notifyDataSetChanged.
	 */
	private List<MyProductBean> listproduct = new ArrayList<MyProductBean>();
	private MyProductAdapter myProductAdapter = null;
	private String managerId = "";
	private ACache aCache;
	/**
	 * Key under which listproduct is stored in ACache and read back at start and when offline.
	 */
	private String cache_name = "MyProductPreActivity";
	/**
	 * Chat mode, read from the launching intent; it makes an item tap send a message instead of
	 * opening a page.
	 */
	private boolean is_chat = false;
	private TextView add_btn;
	private LinearLayout add_layout;
	private ImageView back;
	private int index = 1;
	/**
	 * Chat peer details from the intent; they stay empty strings when the extras are absent.
	 */
	private String userName = "", nickname = "", headurl = "", type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_product);
		managerId = SharepreferenceUtil.getUserId();
		// init must run first because it creates aCache, the list view and the adapter that
		// initMyproduct uses to show the cached list.
		init();
		initMyproduct();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set again on every resume, replacing the earlier ones.
		initializeListeners();
		// After 600 ms a refresh is started in code, which reaches onPullDownToRefresh and so
		// queryOrgList; each return to the screen therefore reloads from the server.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				freshMessage();
			}
		}, 600);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Both the refresh icon and the add button open the add-product screen; the list reloads
		// on the next onResume.
		case R.id.freshBtn:
			getProductlib();
			break;
		case R.id.add_btn:
			getProductlib();
			break;
		default:
			break;
		}
	}

	public void freshMessage() {
		// Avoids starting a second load while one runs, showing a wait toast instead.
		if (listview.isRefreshing()) {
			ToastUtil.showToastShort(this, "正在加载中，请稍后");
		} else {
			if (listview != null) {
				// Mode is narrowed to PULL_FROM_START so the manual refresh counts as a pull-down;
				// the refresh callbacks widen it back to BOTH.
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listview.setRefreshing(true);
			}
		}
	}

	private void initializeListeners() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both directions run the same query with no page parameter, so a pull-up also
				// reloads the whole list.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				queryOrgList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				queryOrgList();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Positions are one ahead of listproduct indices: a tap on the first product
				// arrives as 1 and maps to index 0.
				MyProductBean pro = listproduct.get(arg2 - 1);
				// Product page URL is the server base plus the product id and fixed query flags
				// for in-app display.
				String url = HttpClient.server("http://203.0.113.10:8066/insu-web/product/")
						+ pro.getId() + "?scene=app&isShowBtn=1&isFree=0";
				if (!is_chat) {
					Intent intent = new Intent(MyProductPreActivity.this,
							WebViewProduct.class);
					intent.putExtra("url", url);
					intent.putExtra("name", pro.getName());
					intent.putExtra("pro_id", pro.getId());
					intent.putExtra("code", pro.getCode());
					intent.putExtra("maxage", pro.getMax_age());
					intent.putExtra("minage", pro.getMin_age());
					intent.putExtra("discount", pro.getDiscount());
					intent.putExtra("backlastName", "产品");
					startActivity(intent);
				} else {
					// The message body is only the placeholder "[产品]"; the product itself travels
					// in the is_product and product_field attributes, sent to userName.
					EMMessage message_product = EMMessage
							.createSendMessage(EMMessage.Type.TXT);
					TextMessageBody txtBody1 = new TextMessageBody("[产品]");

					String msgid1 = UUID.randomUUID().toString();
					message_product.setReceipt(userName);

					message_product.setAttribute("is_product", true);
					message_product.setAttribute("product_field",
							TransformJson.getProductJson(pro));
					// The sender profile goes as a JSON string attribute; a JSON error is only
					// logged, keeping the fields already put.
					JSONObject jo = new JSONObject();
					try {
						jo.put("nick_name", nickname);
						jo.put("avatar", headurl);
						jo.put("user_type",type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					message_product.setAttribute("im_user",jo.toString());
					message_product.addBody(txtBody1);
					message_product.setMsgId(msgid1);

					try {
						EMChatManager.getInstance().sendMessage(
								message_product);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					// The screen closes after the send attempt, whether or not sending threw.
					finish();
				}

			}

		});
	}

	private void initMyproduct() {
		// A missing cache leaves the list untouched; otherwise the cached items show before the
		// server answers.
		List<MyProductBean> listproduct = (List<MyProductBean>) aCache
				.getAsObject(cache_name);
		if (listproduct != null) {
			freshListView(listproduct);
		}
	}

	/**
	 * 联网请求接口,获取我的产品数据
	 */
	private void queryOrgList() {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String port = "myProduct/getMyProduct";
			String tokenId = PreferenceUtils.getPrefString(this, "token_id", "");
			RequestParams params = new RequestParams();
			// Without a stored token no request is sent; the spinner stops and the user is asked
			// to log in.
			if (!"".equals(tokenId)) {
				params.put("managerId", managerId);
				params.put("tokenId", tokenId);
				HttpClient.postintegral(port, params,
						new MyAsyncHttpResponseHandler(this, null) {
							@Override
							public void onStart() {
								super.onStart();
							}

							public void onSuccess(int arg0, String json) {
								super.onSuccess(arg0, json);
								LogUtil.i("cd", "publish >> " + json);
								// Starts empty, so a parse failure below yields an empty list that
								// clears both the display and the cache.
								List<MyProductBean> listproduct = new ArrayList<MyProductBean>();
								listview.onRefreshComplete();
								if (ParseJson.isSuccess(json)) {
									try {
										JSONTokener jsonParser = new JSONTokener(
												json);
										JSONObject person = (JSONObject) jsonParser
												.nextValue();

										String data = person
												.getString("productList");
										Type listType = new TypeToken<ArrayList<MyProductBean>>() {
										}.getType();
										listproduct = new Gson().fromJson(data,
												listType);

									} catch (Exception ex) {
										ex.printStackTrace();
									}
									index = 1;
									// A result replaces the shown list only while index is 1. Each
									// failed load lowers index by one, never below zero, and each
									// successful load sets it back to 1.
									if (index == 1) {
										freshListView(listproduct);
									}
									// An empty result turns pull-up off.
									if (listproduct.size() == 0) {
										listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								} else {
									// A server-side error keeps the shown items:
									// freshListView(null) only rewrites the cache and the
									// empty-state view.
									listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									freshListView(null);
									if (index > 0) {
										index--;
									}
								}
							}

							@Override
							public void onFailure(Throwable arg0,
									String tipInfo) {
								super.onFailure(arg0, tipInfo);
								// A network failure keeps the current list in the same way and
								// shows the handler's tip text, if any.
								listview.onRefreshComplete();
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								freshListView(null);
								if (index > 0) {
									index--;
								}
								if (!TextUtils.isEmpty(tipInfo))
									ToastUtil.showToastShort(
											MyProductPreActivity.this, tipInfo);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								listview.onRefreshComplete();
							}
						});
			} else {
				listview.onRefreshComplete();
				ToastUtil.showToastShort(this, "请先登录");
			}
		} else {
			netdisable();
		}
	}

	private void netdisable() {
		// The background step is empty; the task only makes the toast and the cache fallback run
		// in onPostExecute on the UI thread after this call returns.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(MyProductPreActivity.this,
						getResources().getString(R.string.net_disable));
				listview.onRefreshComplete();
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// With no cache this passes null, which keeps the current items.
				List<MyProductBean> listproduct = (List<MyProductBean>) aCache
						.getAsObject(cache_name);
				freshListView(listproduct);
				super.onPostExecute(result);
			};
		};
		netDisableTask.execute();
	}

	/**
	 * Items are replaced only for a non-null result. For example, an empty list shows add_layout,
	 * while null with three items shown keeps them and hides it.
	 */
	private void freshListView(List<MyProductBean> result) {
		listview.setVisibility(View.VISIBLE);
		add_layout.setVisibility(View.GONE);

		if (result != null) {
			listproduct.clear();
			listproduct.addAll(result);
		}
		aCache.put(cache_name, (Serializable) listproduct);
		myProductAdapter.notifyDataSetChanged();
		if (listproduct != null && listproduct.size() != 0) {
			add_layout.setVisibility(View.GONE);
		} else {
			add_layout.setVisibility(View.VISIBLE);
		}
	}

	private void loadMoreListView(List<MyProductBean> result) {
		if (result != null && result.size() > 0) {
			listproduct.addAll(result);
		}
		aCache.put(cache_name, (Serializable) listproduct);
		myProductAdapter.notifyDataSetChanged();
		if (listproduct != null && listproduct.size() != 0) {
			add_layout.setVisibility(View.GONE);
		} else {
			add_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// aCache must exist before initMyproduct or freshListView runs.
		aCache = ACache.get(this);
		back = (ImageView) findViewById(R.id.back);
		freshBtn = (ImageView) findViewById(R.id.freshBtn);
		listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_product);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		add_layout = (LinearLayout) findViewById(R.id.add_layout);
		add_btn = (TextView) findViewById(R.id.add_btn);
		// Each extra is read only if present, so the defaults hold when the screen is opened
		// outside chat.
		if (getIntent().hasExtra("is_chat")) {
			is_chat = getIntent().getBooleanExtra("is_chat", false);
		}
		if (getIntent().hasExtra("username_chat")) {
			userName = getIntent().getStringExtra("username_chat");
		}
		if (getIntent().hasExtra("is_chat_nickname")) {
			nickname = getIntent().getStringExtra("is_chat_nickname");
		}
		if (getIntent().hasExtra("is_chat_headurl")) {
			headurl = getIntent().getStringExtra("is_chat_headurl");
		}
		if (getIntent().hasExtra("is_chat_usertype")) {
			type = getIntent().getStringExtra("is_chat_usertype");
		}
		// The adapter gets the same listproduct instance, so the in-place edits elsewhere are what
		// it displays.
		myProductAdapter = new MyProductAdapter(this, listproduct, managerId,
				is_chat);
		listview.setAdapter(myProductAdapter);
		// The refresh icon, which opens the add screen, is hidden in chat mode.
		freshBtn.setVisibility(is_chat ? View.GONE : View.VISIBLE);
		back.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		freshBtn.setOnClickListener(this);
	}

	/*** 跳转添加产品页面 */
	private void getProductlib() {
		Intent intent = new Intent();
		intent.setClass(this, AddMyProductPreActivity.class);
		startActivity(intent);
	}

	/**
	 * 删除产品
	 */
	public void deleteProduct(final String id) {
		// The server deletes first; the local row is removed only after a success reply, which is
		// passed to handler1 with what 1 and the id.
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String port = "myProduct/deleteProduct";
			String tokenId = PreferenceUtils.getPrefString(this, "token_id", "");
			RequestParams params = new RequestParams();
			params.put("productId", id);
			params.put("managerId", managerId);
			params.put("tokenId", tokenId);
			HttpClient.postintegral(port, params,
					new MyAsyncHttpResponseHandler(this, null) {

						@Override
						public void onStart() {
							super.onStart();
						}

						public void onSuccess(int arg0, String json) {
							if (ParseJson.isSuccess(json)) {
								// The list change goes through handler1, created with the
								// activity, so it runs on that handler's thread.
								Message me = new Message();
								me.what = 1;
								me.obj = id; 
								handler1.sendMessage(me);
							} else {
								ToastUtil.showMessage(
										MyProductPreActivity.this, "取消关联失败");
							}
						};

						@Override
						public void onFailure(Throwable arg0, String tipInfo) {
							super.onFailure(arg0, tipInfo);
							ToastUtil
									.showMessage(MyProductPreActivity.this, "网络不通");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} else {
			ToastUtil.showMessage(this, "网络不通");
		}
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String id = (String) msg.obj;
				// Only the first item with a matching id is removed; an unknown id leaves the list
				// as is, but the cache is still rewritten.
				for (int i = 0; i < listproduct.size(); i++) {
					if (id.equals(listproduct.get(i).getId())) {
						listproduct.remove(listproduct.get(i));
						break;
					}
				}
				// 删除后更新本地缓存
				aCache.put(cache_name, (Serializable) listproduct);
				// Removing the last item hides the list and shows the add layout instead of
				// refreshing the adapter.
				if (listproduct.size() > 0) {
					myProductAdapter.notifyDataSetChanged();
				} else {
					listview.setVisibility(View.GONE);
					add_layout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		}

	};

}
