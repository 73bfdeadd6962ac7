/*
 * Shows a paged list of insurance products for the company stored under "comp_id", fetched from
 * product/queryProductList into a pull-to-refresh list. onCreate builds the views and listeners,
 * then schedules a pull-down refresh. Pull-down fetches page 1 and replaces the rows; pull-up
 * fetches the next page and appends. The field index holds the page last requested and is rolled
 * back when a request fails, while mdata is the list the adapter reads. Tapping a row opens that
 * product's web page, and the add button opens AddNewProductActivity.
 */
package com.cn7782.insurance.activity.tab.more.myproduct;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.WebViewProduct;
import com.cn7782.insurance.adapter.tab.AddMyProductAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddMyProductPreActivity extends MyBaseActivity implements OnClickListener {
    private RelativeLayout back;
    private PullToRefreshListView mlist;
    /**
     * Page number sent as page_index: set to 1 by pull-down, raised by one on pull-up, and lowered
     * by one on failure so the failed page is requested again.
     */
    private int index;
    /**
     * The rows the adapter draws; after init() it is only cleared and refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private List<Product> mdata = new ArrayList<Product>();
    private AddMyProductAdapter adapter;

    private String managerId="";
    private TextView nothing_tip;
    private String comp_id="";
    private String userName="";
    private TextView mcollection; //新增产品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_product);
        // Read before init() because the adapter is built there and is given managerId.
        managerId = SharepreferenceUtil.getUserId();
        comp_id=SharepreferenceUtil.getPrefrerences("comp_id");
        init();
        initializeListeners();

        // The first load is posted to the main thread to run 600 ms after onCreate instead of
        // running inline.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                freshMessage();
            }
        }, 600);

    }


    /**
     * Starts a pull-down load from code: setRefreshing(true) makes the list call
     * onPullDownToRefresh. If a load is already running, it only shows a wait toast.
     */
    public void freshMessage() {
        if (mlist.isRefreshing()) {
            ToastUtil.showToastShort(this, "正在加载中，请稍后");
        }else{
            if(mlist!=null){
                // Mode is narrowed to pull-from-start first so that the refresh started from code
                // is the pull-down kind.
                mlist.setMode(Mode.PULL_FROM_START);
                mlist.setRefreshing(true);
            }

        }

    }

    private void initializeListeners() {
        mlist.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables pull-up in case an empty page or a failure had restricted the list to
                // pull-down only.
                mlist.setMode(Mode.BOTH);
                index = 1;
                String type="";
                String company = comp_id;
                String sortType="";
                String collect_id="";
                // Type, sort and product-id filters are sent empty, so only the company narrows
                // the query.
                queryOrgList(type, company, collect_id, sortType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mlist.setMode(Mode.BOTH);
                // Example: after pages 1 and 2 have loaded, index becomes 3; if that request
                // fails, index goes back to 2.
                index = index+1;
                String type="";
                String company = comp_id;
                String sortType="";
                queryOrgList(type, company,"", sortType);
            }
        });

        mlist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is lowered by one before indexing mdata, because the code
                // counts the list's rows one ahead of the data.
                Product pro = mdata.get(position - 1);
                // The product page URL is the server base plus the product id and fixed query
                // flags; the extras below pass the product's fields to WebViewProduct together
                // with collection=true.
                String url=HttpClient.server("http://203.0.113.10:8066/insu-web/product/")+pro.getPro_id()+"?scene=app"+"&isShowBtn=1&isFree=0";//点击后跳到webviewProduct的链接
                Intent intent = new Intent(AddMyProductPreActivity.this,
                        WebViewProduct.class);
                intent.putExtra("url", url);//传递的链接参数
                intent.putExtra("collection",true);
                intent.putExtra("name",pro.getPro_name());
                intent.putExtra("pro_id",pro.getPro_id());
                intent.putExtra("code",pro.getCode());
                intent.putExtra("maxage",pro.maxage);
                intent.putExtra("minage",pro.minage);
                intent.putExtra("discount",pro.discount);
                intent.putExtra("backlastName","产品");
                startActivity(intent); //跳转到webview界面
            }
        });
    }

    /**
     * Posts a request for one page of 10 items. When the response arrives, the current index
     * decides the outcome: 1 replaces the list and any other value appends.
     */
    private void queryOrgList(String type, String company, String collection_id,String sortType) {
        if (CheckNetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("page_index", index + "");
            params.put("page_count", "10");
            params.put("company", company);
            params.put("product_insu_type", type);
            params.put("productIds", collection_id);
            params.put("condition_sort", sortType);
            HttpClient.postintegral("product/queryProductList", params, new MyAsyncHttpResponseHandler(this,null) {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(int statusCode,  String json) {
                    super.onSuccess(statusCode, json);
                    LogUtil.i("cd", "publish >> " + json);
                    // Stops the refresh indicator before the rows are rebuilt.
                    mlist.onRefreshComplete();
                    if (ParseJson.isSuccess(json)) {
                        List<Product> list = ParseJson.parse_product(json, true);
                        if (index == 1) {
                            freshListView(list);
                        } else {
                            loadMoreListView(list);
                        }
                        // An empty page turns pull-up off so no further pages are asked for; the
                        // next pull-down turns it back on.
                        if (list.size() == 0) {
                            mlist.setMode(Mode.PULL_FROM_START);
                        }
                    } else {
                        // A server-reported failure keeps the current rows (freshListView(null)
                        // only redraws) and rolls back the page. Example: a failed pull-down moves
                        // index from 1 to 0, so the next pull-up asks for page 1 again and
                        // replaces the list.
                        mlist.setMode(Mode.PULL_FROM_START);
                        freshListView(null);
                        if (index > 0) {//刷新失败索引恢复
                            index--;
                        }

                        ToastUtil.showToastShort(AddMyProductPreActivity.this, getResources().getString(R.string.get_message_failure));

                    }
                }

                @Override
                public void onFailure(Throwable error, String tipInfo) {
                    super.onFailure(error, tipInfo);
                    mlist.onRefreshComplete();
                    mlist.setMode(Mode.PULL_FROM_START);
                    freshListView(null);
                    if (index > 0) {//刷新失败索引恢复
                        index--;
                    }
                    // A toast is shown only when the handler supplied a message.
                    if(!TextUtils.isEmpty(tipInfo)){
                        ToastUtil.showToastShort(AddMyProductPreActivity.this, tipInfo);
                    }
                }


                @Override
                public void onFinish() {
                    super.onFinish();
                    // Also stops the indicator here, whichever result callback ran before.
                    mlist.onRefreshComplete();
                }
            });

        } else {
            netdisable();
        }
    }

    /**
     * Without a network, the toast and the list reset run in onPostExecute of an AsyncTask with an
     * empty background step, so they happen on the main thread after the current call returns
     * rather than immediately.
     */
    private void netdisable() {
        AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                ToastUtil.showToastShort(AddMyProductPreActivity.this, getResources().getString(R.string.net_disable));
                mlist.onRefreshComplete();
                mlist.setMode(Mode.PULL_FROM_START);
                freshListView(null);
                super.onPostExecute(result);
            }

        };
        netDisableTask.execute();
    }


    /**
     * Replaces mdata's contents with result, or keeps them when result is null, then redraws and
     * shows the empty tip only when no rows remain.
     */
    private void freshListView(List<Product> result) {
        if (result != null) {
            mdata.clear();
            mdata.addAll(result);
        }

        adapter.notifyDataSetChanged();
        if (mdata == null || mdata.size() == 0) {
            nothing_tip.setVisibility(View.VISIBLE);
        } else {
            nothing_tip.setVisibility(View.GONE);
        }

    }

    /**
     * Appends one page; a null or empty page leaves the rows as they are, but the view and the
     * empty tip are still updated.
     */
    private void loadMoreListView(List<Product> result) {
        if (result != null && result.size() > 0) {
            mdata.addAll(result);
        }
        adapter.notifyDataSetChanged();
        if (mdata == null || mdata.size() == 0) {
            nothing_tip.setVisibility(View.VISIBLE);
        } else {
            nothing_tip.setVisibility(View.GONE);
        }
    }


    private void init() {
        mcollection = (TextView) findViewById(R.id.tv_pro_collection);
        nothing_tip = (TextView) findViewById(R.id.product_nothing_tip);
        back = (RelativeLayout) findViewById(R.id.comback_product);
        mlist = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_product);
        // The list is created here, before the adapter, so the adapter and mdata share it from now
        // on.
        mdata = new ArrayList<Product>();
        // Pull-down and pull-up are both allowed at start.
        mlist.setMode(Mode.BOTH);
        adapter = new AddMyProductAdapter(this, mdata, managerId);
        mlist.setAdapter(adapter);

        back.setOnClickListener(this);
        mcollection.setOnClickListener(this); //新增产品
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comback_product:
                finish();
                break;
            case R.id.tv_pro_collection:  //点击新增产品的响应事件
                getProductlib();
                break;
            default:
                break;
        }
    }

    private void getProductlib() {
        Intent intent = new Intent(this,AddNewProductActivity.class);
        // Request code 1 marks this launch when its result comes back.
        startActivityForResult(intent, 1);
    }

}
