/*
 * Shows a paged, pull-to-refresh list of InsurancePerson results from the server, using either a
 * keyword search or a location-based find request, chosen by the is_msg intent extra. onCreate
 * reads the extras and wires the views, then half a second later puts the list into its refreshing
 * state, which starts the first page load through the refresh listener. The fields pageIndex and
 * startState are shared by the pull listeners and the response handlers: they record which page is
 * wanted and whether the pending request came from a pull-down. Page 1 replaces the list and later
 * pages are appended; an empty or failed load rolls pageIndex back and switches the list between
 * both pull directions and pull-down only. On errors a no-data layout is shown, and its tip text
 * can start the refresh again.
 */
package com.cn7782.insurance.activity.tab.home.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.adapter.tab.InsurancePersonAdapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 搜索结果页面
 * 
 */
public class SearchResultActivity extends MyBaseActivity implements
        OnClickListener {

    private TextView searc_result_title;// 标题
    private TextView search_result_error_tishi, refresh_tv;// 搜索结果有误提示
    private LinearLayout no_datas_layout;// 暂无数据提示
    private PullToRefreshListView mPullRefreshListView; // 下拉listview
    private InsurancePersonAdapter insurancePersonAdapter;
    private List<InsurancePerson> mListItems;
    private Handler handler;
    /**
     * Page size sent by the keyword search only; queryResult1 sends its own literal page count.
     */
    private final int PAGE_SIZE = 10;
    private String iname, addr_jd, addr_wd, Title;
    /**
     * startState is set true by a pull-down and cleared by a pull-up or by any non-empty page, so
     * the handlers can tell a pull-down whose mode was already narrowed. is_msg defaults to true,
     * which selects the keyword search, and nearBy adds the stored city as a search range.
     */
    private boolean startState = false, is_msg, nearBy;// 记录当前的状态是下拉刷新还是上拉加载
    /**
     * One-based number of the page most recently requested; it is rolled back when that page comes
     * back empty or fails.
     */
    private int pageIndex = 1;
    private GestureDetector mGestureDetector;
    /**
     * Extra key under which the tapped InsurancePerson is passed to the personal data screen.
     */
    public static final String INTENT_KEY = "intent_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_home_search_result_activty);

        handler = new Handler();

        Intent intent = getIntent();
        iname = intent.getStringExtra("iname");
        addr_jd = intent.getStringExtra("addr_jd");
        addr_wd = intent.getStringExtra("addr_wd");

        nearBy = intent.getBooleanExtra("nearBy", false);

        Title = intent.getStringExtra("title");
        is_msg = intent.getBooleanExtra("is_msg", true);

        initViews();
        initialize();// 初始化数据
        initializeListView();
        initializeListViewListeners();
    }

    /**
     * 初始化控件并获取控件
     */
    public void initViews() {
        searc_result_title = (TextView) findViewById(R.id.searc_result_title);

        search_result_error_tishi = (TextView) findViewById(R.id.search_result_error_tishi);
        // Tag 0 marks the tip as plain text; onClick retries only when showNoDatasLayout has set
        // the tag to 1. Setting it here keeps the Integer cast in onClick from meeting a null tag.
        search_result_error_tishi.setTag(0);
        search_result_error_tishi.setOnClickListener(this);

        no_datas_layout = (LinearLayout) findViewById(R.id.no_datas_layout);

        refresh_tv = (TextView) findViewById(R.id.refresh_tv);
        refresh_tv.setOnClickListener(this);
        // The detector gets every touch through dispatchTouchEvent below, so gestures are seen
        // even over the list.
        mGestureDetector = new GestureDetector(new MyGestureListener(this));

        searc_result_title.setText(Title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes the event; normal dispatch still happens and decides the
        // result.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化数据
     */
    private void initialize() {
        // Page 1 and the pull-up state, the same values a pull-down sets before it queries.
        pageIndex = 1;
        startState = false;
    }

    /**
     * 初始化ListView
     */
    private void initializeListView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.search_result_pull_refresh_list);
        // 这里设置支持上拉下拉
        mPullRefreshListView.setMode(Mode.BOTH);

        // Deferred by 500 ms; entering the refreshing state invokes the refresh listener set in
        // initializeListViewListeners, which runs the first query.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing();
            }
        }, 500);

        // The adapter holds this same list, so freshListView and loadMoreListView change its
        // contents in place and then only notify the adapter.
        mListItems = new ArrayList<>();
        insurancePersonAdapter = new InsurancePersonAdapter(this, mListItems);

        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(insurancePersonAdapter);
    }

    /**
     * 设置上拉下拉监听 初始化ListView监听器
     */
    private void initializeListViewListeners() {
        // 给刷新列表绑定监听器 OnRefreshListener2<ListView>
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        String text = "下拉刷新...";
                        refreshView.getLoadingLayoutProxy().setPullLabel(text);

                        // A pull-down always starts again from the first page, and its result
                        // replaces the whole list.
                        pageIndex = 1;

                        startState = true;
                        if (is_msg)
                            queryResult(iname, PAGE_SIZE, nearBy, addr_wd,
                                    addr_jd);
                        else
                            queryResult1(addr_wd, addr_jd, nearBy);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String text = "上拉刷新...";
                        refreshView.getLoadingLayoutProxy().setPullLabel(text);
                        // Asks for the next page before the request goes out. If it comes back
                        // empty or fails, the handlers undo this, e.g. page 2 to 3, empty result,
                        // back to 2.
                        pageIndex++;
                        startState = false;
                        if (is_msg)
                            queryResult(iname, PAGE_SIZE, nearBy, addr_wd,
                                    addr_jd);
                        else
                            queryResult1(addr_wd, addr_jd, nearBy);

                    }
                });

        mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                // The click position is one higher than the index in mListItems, because the list
                // view from the pull-to-refresh library carries a header row at position 0;
                // position 1 is the first person.
                InsurancePerson ip = mListItems.get(arg2 - 1);

                Intent intent = new Intent(SearchResultActivity.this,
                        InsuManagerPersonalDataActivity.class);
                intent.putExtra(INTENT_KEY, ip);
                startActivity(intent);

            }
        });

    }

    /**
     * 提示当前的网络不可用
     */
    private void netdisable() {
        // The background step does nothing. The work is in onPostExecute, which runs on the UI
        // thread after it, shows the network error toast and ends the refresh indicator.
        AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                ToastUtil
                        .showMessage(SearchResultActivity.this, R.string.error_net);
                mPullRefreshListView.onRefreshComplete();
                super.onPostExecute(result);
            }
        };
        netDisableTask.execute();
    }

    /**
     * Returns false only when the stored city equals the empty string; any other value, null
     * included, lets the query go ahead.
     */
    private boolean canQuery() {
        String city_name = SharepreferenceUtil.getCity();
        return !"".equals(city_name);
    }

    // 查询结果
    private void queryResult(String iname, int pageSize, boolean nearby,
            String addr_wd, String addr_jd) {

        // With no network the list drops to pull-down only, and netdisable ends the refresh.
        // pageIndex keeps whatever value the pull listener gave it.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);
            netdisable();
        } else {
            // Nearby searches send the stored city as their range, so they stop here with a toast
            // and end the refresh when no city is known.
            if (nearby && !canQuery()) {
                ToastUtil.showMessage(SearchResultActivity.this, "您所在的城市未知，不能查询！");
                mPullRefreshListView.onRefreshComplete();
                return;
            }

            // Both entries of the stored address pair are handed to the adapter, in reverse order
            // of their array positions.
            String[] info = SharepreferenceUtil.getAddressInfo();

            insurancePersonAdapter.setAddressInfo(info[1], info[0]);
            RequestParams param = new RequestParams();
            param.put("keyWord", iname);
            if (nearby)
                param.put("ranges", SharepreferenceUtil.getCity());// 选择搜索范围
            // pageIndex and the page size go to the server as decimal strings.
            param.put("pageIndex", String.valueOf(pageIndex));
            param.put("pageCount", Integer.toString(pageSize));

            HttpClient.post("findByKeyWord", param,
                    new MyAsyncHttpResponseHandler(this, null) {
                        @Override
                        public void onSuccess(String arg0) {
                            super.onSuccess(arg0);

                            mPullRefreshListView.onRefreshComplete();
                            // Pull-up comes back after every load. It stays off here only when this was
                            // a pull-down and the mode had already been narrowed to pull-down
                            // only, as after a network error or an empty page.
                            if (!startState
                                    || mPullRefreshListView.getMode() != Mode.PULL_FROM_START)
                                mPullRefreshListView.setMode(Mode.BOTH);

                            // A reply the server marks as failed leaves only pull-down. The retry
                            // layout replaces the list only for page 1, and pageIndex is not
                            // rolled back on this path.
                            if (!JsonUtil.isReturnSuccess(arg0)) {
                                String tipInfo = JsonUtil.getFailureInfo(arg0);
                                mPullRefreshListView
                                        .setMode(Mode.PULL_FROM_START);
                                if (pageIndex == 1)
                                    showNoDatasLayout(false);
                                ToastUtil.showMessage(SearchResultActivity.this,
                                        tipInfo);
                            } else {
                                List<InsurancePerson> ipList = JSONParamUtil
                                        .getInsurancePersonList(arg0);

                                // An empty page leaves only pull-down, so no further pages are
                                // asked for. A non-empty page clears the pull-down flag and
                                // turns pull-up back on.
                                if (ipList == null || ipList.size() == 0)
                                    mPullRefreshListView
                                            .setMode(Mode.PULL_FROM_START);
                                else {
                                    startState = false;
                                    mPullRefreshListView.setMode(Mode.BOTH);
                                }

                                // An empty page after the first means the end was reached: the
                                // counter goes back to the last page that had rows. An empty first
                                // page falls through to freshListView, which shows the no-data
                                // text.
                                if (pageIndex > 1
                                        && (ipList == null || ipList.size() == 0)) {
                                    pageIndex--;
                                    ToastUtil.showMessage(
                                            SearchResultActivity.this, "已加载全部");
                                } else {
                                    // Page 1 replaces the current rows, while later non-empty
                                    // pages are added to the end.
                                    if (pageIndex == 1) {
                                        freshListView(ipList);
                                        ToastUtil.showMessage(
                                                SearchResultActivity.this,
                                                "数据加载完成！");
                                    } else if (pageIndex > 1) {
                                        loadMoreListView(ipList);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String tipInfo) {
                            super.onFailure(arg0, tipInfo);
                            // A transport failure rolls back a pull-up, restores both pull
                            // directions and, on any page, hides the list behind the retry layout.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setMode(Mode.BOTH);
                            showNoDatasLayout(false);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                    });
        }
    }

    // 查询结果
    private void queryResult1(String addr_wd, String addr_jd, boolean nearby) {

        // Same flow as queryResult, but the stored city is required whether or not nearby is set.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);
            netdisable();
        } else {

            if (!canQuery()) {
                ToastUtil.showMessage(SearchResultActivity.this, "您所在的城市未知，不能查询！");
                mPullRefreshListView.onRefreshComplete();
                return;
            }

            String[] info = SharepreferenceUtil.getAddressInfo();

            insurancePersonAdapter.setAddressInfo(info[1], info[0]);

            RequestParams param = new RequestParams();

            // Fixed filter and sort values, an empty company name, a page count of 10 and a
            // version string, followed by the coordinates from the intent.
            param.put("insuranceType", "1000");
            param.put("sortType", "6");
            param.put("comName", "");

            param.put("pageIndex", String.valueOf(pageIndex));
            param.put("pageCount", "10");
            param.put("version", "3.0");

            param.put("addr_wd", addr_wd);
            param.put("addr_jd", addr_jd);

            // Posted to the "find" action; the response handling below matches the keyword search
            // step for step, apart from logging the raw reply.
            HttpClient.post("find", param,
                    new MyAsyncHttpResponseHandler(this, null) {
                        @Override
                        public void onSuccess(String arg0) {
                            super.onSuccess(arg0);
                            LogUtil.e("home2", arg0);

                            mPullRefreshListView.onRefreshComplete();
                            // Turns pull-up back on unless this was a pull-down and the mode had
                            // already been narrowed to pull-down only.
                            if (!startState
                                    || mPullRefreshListView.getMode() != Mode.PULL_FROM_START)
                                mPullRefreshListView.setMode(Mode.BOTH);

                            if (!JsonUtil.isReturnSuccess(arg0)) {
                                String tipInfo = JsonUtil.getFailureInfo(arg0);
                                mPullRefreshListView
                                        .setMode(Mode.PULL_FROM_START);
                                if (pageIndex == 1)
                                    showNoDatasLayout(false);
                                ToastUtil.showMessage(SearchResultActivity.this,
                                        tipInfo);
                            } else {
                                List<InsurancePerson> ipList = JSONParamUtil
                                        .getInsurancePersonList(arg0);

                                // An empty page leaves only pull-down, while a non-empty page
                                // clears startState and allows pulling both ways.
                                if (ipList == null || ipList.size() == 0)
                                    mPullRefreshListView
                                            .setMode(Mode.PULL_FROM_START);
                                else {
                                    startState = false;
                                    mPullRefreshListView.setMode(Mode.BOTH);
                                }

                                // Empty pages after the first roll pageIndex back and report that
                                // everything has been loaded.
                                if (pageIndex > 1
                                        && (ipList == null || ipList.size() == 0)) {
                                    pageIndex--;
                                    ToastUtil.showMessage(
                                            SearchResultActivity.this, "已加载全部");
                                } else {
                                    if (pageIndex == 1) {
                                        freshListView(ipList);
                                        ToastUtil.showMessage(
                                                SearchResultActivity.this,
                                                "数据加载完成！");
                                    } else if (pageIndex > 1) {
                                        loadMoreListView(ipList);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String tipInfo) {
                            super.onFailure(arg0, tipInfo);
                            // Keeps pageIndex at the last page that loaded, so the next pull-up
                            // asks for the failed page again.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setMode(Mode.BOTH);
                            showNoDatasLayout(false);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                    });
        }
    }

    /**
     * Both cases hide the list. success true means the server answered with no rows, so the tip is
     * a plain non-clickable message with tag 0. false means an error, so the tip becomes a
     * clickable retry with tag 1.
     */
    private void showNoDatasLayout(boolean success) {
        if (success) {
            search_result_error_tishi.setTag(0);
            search_result_error_tishi.setText("暂无相应的经理人");
            search_result_error_tishi.setClickable(false);

        } else {
            search_result_error_tishi.setTag(1);
            search_result_error_tishi.setText("点击重新加载");
            search_result_error_tishi.setClickable(true);
        }
        no_datas_layout.setVisibility(View.VISIBLE);
        mPullRefreshListView.setVisibility(View.GONE);
    }

    // 刷新listView
    private void freshListView(List<InsurancePerson> result) {
        // An empty or null first page shows the no-data message instead of clearing the list.
        // Otherwise the shared list is replaced and the list view is shown again.
        if (result == null || result.size() == 0) {
            showNoDatasLayout(true);
        } else {
            mListItems.clear();
            mListItems.addAll(result);
            no_datas_layout.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
            insurancePersonAdapter.notifyDataSetChanged();
        }

    }

    // 上拉加载更多listView 累加
    private void loadMoreListView(List<InsurancePerson> result) {
        // Called only after the handlers have checked that result is non-empty, so it is never
        // null here.
        mListItems.addAll(result);
        insurancePersonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View arg0) {
        // The refresh text always retries. The error tip retries only while its tag is 1, as set
        // by showNoDatasLayout(false).
        switch (arg0.getId()) {
            case R.id.refresh_tv:
                mPullRefreshListView.setVisibility(View.VISIBLE);
                no_datas_layout.setVisibility(View.GONE);
                // Entering the refreshing state calls the refresh listener again, so the query
                // restarts in the same way as the first load.
                mPullRefreshListView.setRefreshing();
                break;

            case R.id.search_result_error_tishi:
                if ((Integer) search_result_error_tishi.getTag() == 1) {
                    mPullRefreshListView.setRefreshing();
                    no_datas_layout.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
