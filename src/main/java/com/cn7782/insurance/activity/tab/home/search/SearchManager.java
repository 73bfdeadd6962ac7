/*
 * Keeps a short keyword history in shared preferences and starts searches from it. The history is
 * one "&"-joined string under "search_histroy", oldest first and capped at five entries; it is
 * read into mdata newest first for the history list, and tapping an entry copies it into the
 * keyword box. Both search buttons first record the keyword, then start SearchResultActivity with
 * it and, for the nearby search, the stored coordinates. When that activity returns, the list and
 * its visibility are rebuilt from preferences.
 */
package com.cn7782.insurance.activity.tab.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.tab.SearchHistory_Adapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/***
 * 查询信息管理 
 *
 */
public class SearchManager extends MyBaseActivity implements View.OnClickListener{
	
	private TextView clearsearch;
	private SearchHistory_Adapter adapter;
	private MyListView listViewHistory;
	private EditText search_content_key;
	private View line;
	/**
	 * History keywords for the list, newest first; later code changes this list in place and calls
	 * notifyDataSetChanged rather than building a new adapter.
	 */
	private List mdata;
	private TextView searchNearBtn;
	private GestureDetector mGestureDetector;
	private TextView searchAll;
	private TextView searchNone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_manager);
		initialize();
		initializeViews();
		// Listeners come after initializeViews because they use listViewHistory, which is looked
		// up there.
		initializeListeners();
	}
	
	private void initialize() {
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
	}
	
	private void initializeViews() {
		searchNearBtn = (TextView) findViewById(R.id.search_nearby);
		searchAll = (TextView) findViewById(R.id.search_all);
		searchNone = (TextView) findViewById(R.id.searchNone);
		clearsearch = (TextView) findViewById(R.id.clear_searchhistroy);
		search_content_key = (EditText) findViewById(R.id.search_content_key);
		line = findViewById(R.id.search_line);
		listViewHistory = (MyListView) findViewById(R.id.list_searchHistory);
		//获取存放在sharedpreferences中搜索过的信息
		String str_searchhistroy =  SharepreferenceUtil.getPrefrerences("search_histroy");
		//把字符串用&拆分，生成字符串数组
		List<String> hdata=Arrays.asList(str_searchhistroy.split("&"));
		
		//创建一个存放历史浏览key值的集合
		mdata=new ArrayList<String>(hdata);
		//使List中的集合倒序排列
		Collections.reverse(mdata);
		
		//使用适配器
		adapter = new SearchHistory_Adapter(mdata, this);
		// The Arrays.asList result is copied into an ArrayList because the clear button and
		// onActivityResult clear and refill mdata, which a fixed-size list cannot do. An empty
		// stored string splits into one empty entry, so visibility below is decided from the raw
		// string rather than from mdata.
		listViewHistory.setAdapter(adapter);
		
		//判断该字符床为null或是0
		if (TextUtils.isEmpty(str_searchhistroy)){
			// The same four-view switch is repeated in onActivityResult.
			searchNone.setVisibility(View.VISIBLE);
			listViewHistory.setVisibility(View.GONE);
			clearsearch.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			searchNone.setVisibility(View.GONE);
			listViewHistory.setVisibility(View.VISIBLE);
			clearsearch.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
		
		searchNearBtn.setOnClickListener(this);
		searchAll.setOnClickListener(this);
		clearsearch.setOnClickListener(this);
	}
	
	private void initializeListeners() {
		// The tapped position indexes mdata directly, so rows must keep mdata's newest-first
		// order; the keyword is only filled in and no search starts.
		listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//把得到的key遍历出来，赋值给关键字的输入框
				search_content_key.setText((String)mdata.get(position));
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_nearby:
				// History is saved before jumpToTargetClass checks its input, so a non-empty keyword
				// is recorded even when the jump is refused.
				SavaSearchHistroy();
				// true makes jumpToTargetClass require a stored location; false searches without
				// one.
				jumpToTargetClass(SearchResultActivity.class, true);
				break;
			case R.id.search_all:
				SavaSearchHistroy();
				jumpToTargetClass(SearchResultActivity.class, false);
				break;
			case R.id.clear_searchhistroy:
				// The key is set to the empty string rather than removed, and later reads treat
				// that as no history.
				SharepreferenceUtil.savePrefrerence("search_histroy", "");
				mdata.clear();
				//刷新适配器
				adapter.notifyDataSetChanged();
				//隐藏清除历史记录
				clearsearch.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				//显示提示无搜索记录
				searchNone.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	/*******
	 * 保存搜索到的记录
	 */
	private void SavaSearchHistroy() {
		// A keyword is added only if it is non-empty, not yet stored and free of "&", which would
		// split it into two entries on the next read. With fewer than five entries it is appended,
		// and an empty store, which splits to one empty element, takes the keyword alone. With
		// five, the oldest is dropped, so "a&b&c&d&e" plus "f" becomes "b&c&d&e&f".
		String prehistroy = SharepreferenceUtil.getPrefrerences("search_histroy");
		String[] array = prehistroy.split("&");
		String searchcontent = search_content_key.getText().toString();
		List<String> arraylist = Arrays.asList(array);
		if(!TextUtils.isEmpty(searchcontent) && !searchcontent.contains("&") && !arraylist.contains(searchcontent)){//判断集合中卫哟咩有输入的字符串
			if(array.length < 5){
				if(TextUtils.isEmpty(prehistroy)){
					prehistroy = searchcontent;
				}else {
					searchcontent = "&" + searchcontent;
					prehistroy = prehistroy + searchcontent;
				}
			}else{
				// Only indices 1 to 4 are kept, so this branch always yields five entries.
				String s = array[1]+"&"+array[2]+"&"+array[3]+"&"+array[4]+"&"+searchcontent;
				prehistroy = s;
			}
			SharepreferenceUtil.savePrefrerence("search_histroy", prehistroy);
		}
	}

	@SuppressWarnings("rawtypes")
	private void jumpToTargetClass(Class targetClass,boolean nearBy) {
		Intent intent = new Intent(this,targetClass);
		String inameString = search_content_key.getText().toString();
		// An empty keyword shows a toast and starts nothing.
		if(TextUtils.isEmpty(inameString)){
			ToastUtil.showMessage(this, "请输入查找的关键字");
		}else{
			intent.putExtra("iname", inameString);
			intent.putExtra("nearBy", nearBy);
			intent.putExtra("title", "搜索结果");
			intent.putExtra("is_msg", true);
			if(nearBy){
				// "lng" is sent as addr_jd and "lat" as addr_wd; if either is empty the nearby
				// search is abandoned with a toast.
				String addr_jd = SharepreferenceUtil.getPrefrerences("lng");
				String addr_wd = SharepreferenceUtil.getPrefrerences("lat");
				if(TextUtils.isEmpty(addr_wd) || TextUtils.isEmpty(addr_jd)){
					ToastUtil.showMessage(this, "没有定位到您当前的位置");
					return;
				}else{
					intent.putExtra("addr_jd", addr_jd);
					intent.putExtra("addr_wd", addr_wd);
				}
			}
			// onActivityResult does not check request code 113; it reloads history after any
			// returned activity.
			startActivityForResult(intent, 113);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// History is reread because SavaSearchHistroy saved the keyword before the search started.
		// mdata is replaced only when the stored string is non-empty; otherwise the switch below
		// hides the list.
		String str_searchhistroy =  SharepreferenceUtil.getPrefrerences("search_histroy");
		if(!TextUtils.isEmpty(str_searchhistroy)){
			List<String> ndata = Arrays.asList(str_searchhistroy.split("&"));
			mdata.clear();
			mdata.addAll(ndata);
			Collections.reverse(mdata);
			adapter.notifyDataSetChanged();
		}
		if (TextUtils.isEmpty(str_searchhistroy)){
			searchNone.setVisibility(View.VISIBLE);
			listViewHistory.setVisibility(View.GONE);
			clearsearch.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			searchNone.setVisibility(View.GONE);
			listViewHistory.setVisibility(View.VISIBLE);
			clearsearch.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so every touch also goes through normal dispatch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
