/*
 * Shows a paged list of free insurance products fetched from the server, with three fixed products
 * kept as the last rows, and lets the user open an information form for one of those three fixed
 * products or share it. onCreate builds the views and listeners, seeds the three fixed items,
 * requests page 1 and, 50 ms later, puts the list into its refreshing state. Pull-down and pull-up
 * share the index field as the page number. Each response either replaces the list or is inserted
 * before the fixed tail, and a failed request steps index back by one. Sharing goes through the
 * Umeng social service and posts an integral action when a share succeeds.
 */
package com.cn7782.insurance.activity.tab.more.freeinsu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.util.UMengUtil5;
import com.cn7782.insurance.util.UmengEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back button and the six free and share labels itself; onClick maps each
 * view id to its action.
 */
public class FreeInsuActivity extends MyBaseActivity implements OnClickListener{

	private RelativeLayout back;
	private PullToRefreshListView lv_free_insu;
	/**
	 * Backing list for the adapter: server products come first, then the three fixed items from
	 * loadFixItem as the last three entries, which loadMoreListView relies on.
	 */
	private ArrayList<Product> mdata;
	private FreeInsuAdapter adapter;
	/**
	 * Fed every touch in dispatchTouchEvent; what a gesture does is decided by MyGestureListener.
	 */
	private GestureDetector mGestureDetector; 
	public UMengUtil5 umengUtil;
	private TextView tv_f1,tv_f2,tv_f3;
	private TextView tv_s1,tv_s2,tv_s3;
	/**
	 * type1..3 and url1..3 pair up by number with the tv_free and tv_share labels; loadFixItem
	 * repeats the same names and addresses as literals, so change both places together.
	 */
	private final String type1="平安驾驶员意外险";
	private final String type2="平安公共交通意外险";
	private final String type3="平安少儿公共交通意外险";
	private final String url1=HttpClient.server("http://www.insu-app.example/insu-web/admin/insu/customPage/K14374023254905504");
	private final String url2=HttpClient.server("http://www.insu-app.example/insu-web/admin/insu/customPage/K14374023904457729");
	private final String url3=HttpClient.server("http://www.insu-app.example/insu-web/admin/insu/customPage/K14374024319457323");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeinsu);
		// Order matters: initview creates the views and mdata that initListener, loadFixItem and
		// queryFreeInsu all use.
		initview();
		initListener();
		loadFixItem();
		queryFreeInsu();
		UmengEvent.FuncUse(this, BaseApplication.userType_umeng, "FreeBX");
		// Deferred by 50 ms through a Handler on the main thread: it redraws the seeded items,
		// ends any refresh already showing, then shows the refreshing header again.
		new Handler().postDelayed(new Runnable(){

			public void run() {
				freshListView(null);
                if (lv_free_insu.isRefreshing()) {
                    lv_free_insu.onRefreshComplete();
                }
                if ( lv_free_insu!= null) {
                	lv_free_insu.setRefreshing(true);
                }
                adapter.notifyDataSetChanged();
			}
			
		}, 50);
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// Both directions share the index field as the 1-based page number: pull-down resets it to
		// 1 so the response replaces the list, and pull-up advances it so the response is inserted
		// before the fixed items.
		lv_free_insu.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // 顶部刷新时执行的方法，查询最新保险信息
    		public void onPullDownToRefresh(
    				PullToRefreshBase<ListView> refreshView) {
    			// Mode goes back to BOTH because an earlier empty page or error may have narrowed
    			// it to pull-from-start only.
    			lv_free_insu.setMode(Mode.BOTH);
    			index = 1;// 页数
    			queryFreeInsu();
    		}

    		// 底部刷新时执行的方法，加载更多
            public void onPullUpToRefresh(
            		PullToRefreshBase<ListView> refreshView) {
            	lv_free_insu.setMode(Mode.BOTH);
            	index++;
                queryFreeInsu();
            }
        });
		//item监听
		lv_free_insu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		index = 1;
	}

    /**
     * Current page, shared by queryFreeInsu and its response handler; it stays at the requested
     * page on success and steps back by one on error.
     */
    protected int index = 1;
	/**
	 * Posts the page index with a page size of 10, and the response is routed by index: 1 replaces
	 * the list, any other value adds to it. Without a network it only shows the offline notice
	 * through netdisable.
	 */
	private void queryFreeInsu() {
    	if (CheckNetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("page_index", index + "");
            params.put("page_count", "10");
            HttpClient.postintegral("product/queryFreeProduct", params,
                    new MyAsyncHttpResponseHandler(FreeInsuActivity.this, null) {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, String responseString) {
                            super.onSuccess(statusCode, responseString);
                            LogUtil.i("cd", "publish >> " + responseString);
                            lv_free_insu.onRefreshComplete();
                            if (ParseJson.isSuccess(responseString)) {
                                List<Product> list = ParseJson
                                        .parse_product(responseString,true);

                                // Example: after two successful pull-ups index is 3, so the new
                                // items go in before the fixed three; a pull-down resets index to
                                // 1 and the list is rebuilt.
                                if (index == 1) {//刷新
                                	freshListView(list);
                                } else {//加载更多
                                	loadMoreListView(list);
                                }

                                // An empty page means there is no more data, so pull-up stays off
                                // until the next pull-down sets BOTH again.
                                if (list.size() == 0) {
                                	lv_free_insu.setMode(Mode.PULL_FROM_START);// 仅可下拉刷新
                                }
                            } else {
                            	lv_free_insu.setMode(Mode.PULL_FROM_START);// 上拉刷新出错，重置模式。
                            	freshListView(null);//刷新列表显示
                            	// Stepping back lets the next pull-up ask for the same page again:
                            	// if page 3 fails, index becomes 2 and the next pull-up requests
                            	// 3. If page 1 fails, index drops to 0, and the next pull-up
                            	// requests page 1, which is handled as a refresh.
                            	if (index>0) {
                            		index--;
                            	}
                                ToastUtil.showToastShort(FreeInsuActivity.this,
                                		FreeInsuActivity.this.getResources().getString(
                                                R.string.get_message_failure));
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // Same recovery as an unsuccessful response, except that the toast
                            // shows the handler's content text, and only when that text is
                            // non-empty.
                            super.onFailure(error, content);
                            lv_free_insu.onRefreshComplete();
                            lv_free_insu.setMode(Mode.PULL_FROM_START);// 上拉刷新出错，重置模式。
                        	freshListView(null);//刷新列表显示
                        	if (index>0) {
                        		index--;
                        	}
                            if (!TextUtils.isEmpty(content)) {
                                ToastUtil.showToastShort(FreeInsuActivity.this, content);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success and after failure, so the refresh header is
                            // cleared whichever path ran.
                            lv_free_insu.onRefreshComplete();
                        }
                    });

        } else {
            netdisable();
        }
	}
	
	
	
	/**
	 * 初始化各种UI
	 */
	public void initview(){
		// Must run before initListener and loadFixItem, which use the lv_free_insu and mdata
		// created here.
		back = (RelativeLayout) findViewById(R.id.comback_free1);
		tv_f1=(TextView) findViewById(R.id.tv_free1);
		tv_f2=(TextView) findViewById(R.id.tv_free2);
		tv_f3=(TextView) findViewById(R.id.tv_free3);
		tv_s1=(TextView) findViewById(R.id.tv_share1);
		tv_s2=(TextView) findViewById(R.id.tv_share2);
		tv_s3=(TextView) findViewById(R.id.tv_share3);
		
		lv_free_insu=(PullToRefreshListView) findViewById(R.id.lv_free_insu);
		mdata=new ArrayList<Product>();
		lv_free_insu.setMode(Mode.BOTH);
		adapter=new FreeInsuAdapter(FreeInsuActivity.this, mdata);
		lv_free_insu.setAdapter(adapter);
		
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		back.setOnClickListener(this);
		tv_f1.setOnClickListener(this);
		tv_f2.setOnClickListener(this);
		tv_f3.setOnClickListener(this);
		tv_s1.setOnClickListener(this);
		tv_s2.setOnClickListener(this);
		tv_s3.setOnClickListener(this);
		
	};
	/**
	 * Free labels open the form with positions 0 to 2, while share labels pass 1 to 3 to share;
	 * both use the matching typeN name.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_free1:
			FreeInsuActivity.this.finish();
			break;
		case R.id.tv_free1:
			jump_activity(type1,url1,0);
			break;
		case R.id.tv_share1:
			share(type1, 1);
			break;
		case R.id.tv_free2:
			jump_activity(type2,url2,1);
			break;
		case R.id.tv_share2:
			share(type2, 2);
			break;
		case R.id.tv_free3:
			jump_activity(type3,url3,2);
			break;
		case R.id.tv_share3:
			share(type3, 3);
			break;
		default:
			break;
		}
	}
	/**
	 * 打开填写信息界面
	 * @param insutype
	 * @param url
	 */
	public void jump_activity(String insutype ,String url,int selectposition_insu){
		// Passes the product name, its page address and the 0-based position to
		// informationwriteActivity as the insutype, url and selectposition extras.
		Intent intent = new Intent(FreeInsuActivity.this,informationwriteActivity.class);
		intent.putExtra("insutype", insutype);
		intent.putExtra("url", url);
		//0、1、2分别对应三种免费保险
		intent.putExtra("selectposition", selectposition_insu);
		startActivity(intent);
	}
	
	/**
	 * Builds the share text from the product name and hands it to the UMengUtil5 instance,
	 * together with a fixed title, the site address and index (1 to 3 from onClick), before
	 * opening the share panel.
	 */
	public void share(String insu,int index){
		String content="来保险专家免费领取一份"+insu+"吧！";
		String title="免费领保险";
		umengUtil = UMengUtil5.getUmengUtilInstance();
		umengUtil.initUmengInfo(FreeInsuActivity.this, "http://www.insu-app.example", content, title,index);
		shareUM(umengUtil);
	}
	/**
	 * 友盟分享组件
	 */
	public void shareUM(UMengUtil5 umengUtil){
		// Nothing happens when the util has no social service; otherwise the listener is
		// registered before the panel opens, so its callbacks fire for this share.
		if(umengUtil.getUMSocialService()!=null){
            umengUtil.getUMSocialService().registerListener(new Share_CallBack(){

                @Override
                public void onStart() {
                	SHARE_MEDIA sm=SocializeConfig.getSelectedPlatfrom();
                    // TextUtils.isEmpty is also true for null, so a missing user id becomes an
                    // empty string.
                    String user_id = TextUtils.isEmpty(SharepreferenceUtil.getUserId()) ? "" : SharepreferenceUtil.getUserId();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pn", sm + "");
                    map.put("pd", user_id);
                    map.put("dv", "Android");
                }

				public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
					// Only status code 200 counts as a completed share and earns the share
					// integral; any other code is ignored.
					if(stCode==200){//分享成功
						IntegralPostUtil.IntegralAction(
								GlobalConstant.INTEGRAL_FXBX, FreeInsuActivity.this,
								false);
					}
					
				}   
			});
			//打开分享面板
			umengUtil.getUMSocialService().openShare(this, false);
		}
	}
	
	/**
	 * 友盟分享组件
	 */
	public void shareUM1(UMengUtil umengUtil){
		// Same flow as shareUM, but for the UMengUtil type instead of UMengUtil5.
		if(umengUtil.getUMSocialService()!=null){
            umengUtil.getUMSocialService().registerListener(new Share_CallBack(){

                @Override
                public void onStart() {
                	SHARE_MEDIA sm=SocializeConfig.getSelectedPlatfrom();
                    String user_id = TextUtils.isEmpty(SharepreferenceUtil.getUserId()) ? "" : SharepreferenceUtil.getUserId();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pn", sm + "");
                    map.put("pd", user_id);
                    map.put("dv", "Android");
                }

				public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
					if(stCode==200){//分享成功
						IntegralPostUtil.IntegralAction(
								GlobalConstant.INTEGRAL_FXBX, FreeInsuActivity.this,
								false);
					}
					
				}   
			});
			//打开分享面板
			umengUtil.getUMSocialService().openShare(this, false);
		}
	}
	/**
	 * A null result only redraws. A non-null result, even an empty one, rebuilds the list as that
	 * result plus the three fixed items; for example, 10 products give 13 rows.
	 */
	private void freshListView(List<Product> result) {
    	if (result!=null) {
    		mdata.clear();
            mdata.addAll(result);
            loadFixItem();
		}
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Appends, so it must only run on an empty or just-cleared list or the fixed items repeat;
     * onCreate calls it once, on the empty list from initview.
     */
    private void loadFixItem() {
    	if (mdata!=null) {
    		Product pro1=new Product();
        	pro1.pro_name="平安驾驶员意外险";
        	pro1.tipUrl=HttpClient.server("http://www.insu-app.example/insu-web/admin/insu/customPage/K14374023254905504");
        	Product pro2=new Product();
        	pro2.pro_name="平安公共交通意外险";
        	pro2.tipUrl=HttpClient.server("http://www.insu-app.example/insu-web/admin/insu/customPage/K14374023904457729");
        	Product pro3=new Product();
        	pro3.pro_name="平安少儿公共交通意外险";
        	pro3.tipUrl=HttpClient.server("http://www.insu-app.example/insu-web/admin/insu/customPage/K14374024319457323");
        	mdata.add(pro1);
        	mdata.add(pro2);
        	mdata.add(pro3);
		}
    }
    private void loadMoreListView(List<Product> result) {
    	if (result!=null&&result.size()>0) {
    		// Inserts at size minus 3, just before the fixed tail: with 13 rows and 10 new
    		// products they go in at position 10, giving 23 rows with the fixed three still last.
    		// A null or empty page only redraws.
    		mdata.addAll(mdata.size()-3, result);
		}
        adapter.notifyDataSetChanged();
    }
	 /**
     * 网络不可用 提示
     */
    private void netdisable() {
        // The background step is empty, and onPostExecute runs back on the main thread, so the
        // toast and list reset happen after the current call returns rather than inside it.
        AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                ToastUtil.showToastShort(FreeInsuActivity.this, FreeInsuActivity.this.getResources().getString(
                        R.string.net_disable));
                lv_free_insu.onRefreshComplete();
                lv_free_insu.setMode(Mode.PULL_FROM_START);// 上拉刷新出错，重置模式。
            	freshListView(null);//刷新列表显示
                super.onPostExecute(result);
            }

        };
        netDisableTask.execute();
    }
    /**
     * Every touch passes through the gesture detector first; the result of normal dispatch is
     * returned unchanged, so child views still get the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
