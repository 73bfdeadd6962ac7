/*
 * Builds the home tab: the first onCreateView inflates the layout, wires the entry buttons and
 * news list, shows cached news, and starts the banner and news requests; later calls return the
 * same view. The banner request fills the ConvenientBanner, which turns pages only between
 * onResume and onPause. The news request refills the shared newsList through showNews and stores
 * the raw JSON in ACache under "MOREINFOMATION" only when parsing succeeds, so the next start can
 * show it at once. Each entry button and each news row opens another screen through onClick or the
 * list listener.
 */
package com.cn7782.insurance.activity.tab.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebViewPostUrl;
import com.cn7782.insurance.activity.tab.home.Social.SocialActivity;
import com.cn7782.insurance.activity.tab.information.InfordetailActivity;
import com.cn7782.insurance.activity.tab.information.InformationFragment;
import com.cn7782.insurance.activity.tab.information.InformationMainActivity;
import com.cn7782.insurance.activity.tab.more.InsuProductActivity;
import com.cn7782.insurance.activity.tab.more.InsuProductJWActivity;
import com.cn7782.insurance.activity.tab.more.freeinsu.FreeInsuActivity;
import com.cn7782.insurance.activity.tab.organization.OrganizationMainActivity;
import com.cn7782.insurance.adapter.tab.HomeNewsAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.BannerPicture;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.view.ConvenientBanner.CBViewHolderCreator;
import com.cn7782.insurance.view.ConvenientBanner.ConvenientBanner;
import com.cn7782.insurance.view.ConvenientBanner.NetworkImageHolderView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页（主界面第 1 个标签）：广告轮播（homePage/queryBanner）、各功能入口和最新资讯（最多 8 条）。
 * 资讯的原始 JSON 存在 ACache 的 MOREINFOMATION 下，资讯界面先显示它。
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/** 资讯缓存的键，InformationFragment 读取 */
	private static final String NEWS_CACHE_KEY = "MOREINFOMATION";
	/** 轮播自动翻页间隔（毫秒） */
	private static final long BANNER_TURNING_TIME = 4000;

	private View rootView;
	private ConvenientBanner<BannerPicture> banner;
	private HomeNewsAdapter newsAdapter;
	private List<InsuranceInformation> newsList = new ArrayList<InsuranceInformation>();
	private ACache aCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tab bar may have been hidden elsewhere; it is made visible each time this view is
		// requested.
		FragmentTabHost tabHost = (FragmentTabHost) getActivity().findViewById(
				android.R.id.tabhost);
		if (tabHost != null && tabHost.getVisibility() == View.GONE) {
			tabHost.setVisibility(View.VISIBLE);
		}
		// rootView is kept in the fragment, so initView and both requests run once per fragment
		// instance, not on every tab switch.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
			initView(rootView);
			queryBanner();
			queryNews();
		}
		// The view is kept between tab switches; it must leave its old parent first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void initView(View view) {
		// aCache must be set before the cached news is read at the end of this method.
		aCache = ACache.get(getActivity());
		banner = (ConvenientBanner<BannerPicture>) view.findViewById(R.id.home_banner);

		// Each id must exist in the layout, otherwise findViewById returns null and
		// setOnClickListener throws.
		int[] entries = { R.id.home_entry_manager, R.id.home_entry_company,
				R.id.home_entry_social, R.id.home_entry_free, R.id.home_entry_product,
				R.id.home_entry_travel, R.id.home_entry_jw, R.id.home_entry_picc,
				R.id.home_news_more };
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(this);
		}

		ListView newsListView = (ListView) view.findViewById(R.id.home_news_list);
		newsAdapter = new HomeNewsAdapter(getActivity(), newsList);
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter is built on newsList itself, so the row position indexes that list
				// directly.
				InsuranceInformation information = newsList.get(position);
				Intent intent = new Intent(getActivity(), InfordetailActivity.class);
				intent.putExtra(InformationFragment.MESSAGE_INTENT_KEY, information);
				intent.putExtra(InformationFragment.INTENT_COM_ID_KEY, information.getMessage_id());
				intent.putExtra(InformationFragment.NEWS_DETAIL_SOURCE, 2);
				startActivity(intent);
			}
		});
		// The cached news show until the request returns.
		String cached = aCache.getAsString(NEWS_CACHE_KEY);
		// Cached news shows immediately; if it cannot be parsed the list simply stays empty until
		// the request returns.
		if (cached != null) {
			showNews(cached);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with stopTurning in onPause so the banner does not turn while the tab is in the
		// background.
		banner.startTurning(BANNER_TURNING_TIME);
	}

	@Override
	public void onPause() {
		super.onPause();
		banner.stopTurning();
	}

	/**
	 * 首页广告
	 */
	private void queryBanner() {
		// Without a network no request is sent, and nothing in this class retries later.
		if (!CheckNetUtil.isNetworkAvailable(getActivity())) {
			return;
		}
		HttpClient.postintegral("homePage/queryBanner", new RequestParams(),
				new MyAsyncHttpResponseHandler(getActivity(), null) {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						if (!ParseJson.isSuccess(json)) {
							return;
						}
						List<BannerPicture> pictures = ParseJson.parse_bannerPic(json);
						// The fragment may be detached by the time the reply arrives;
						// getActivity() is then null and the banner is left alone.
						if (pictures == null || getActivity() == null) {
							return;
						}
						// setPageIndicator takes the normal dot drawable first, then the focused
						// one.
						banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
							@Override
							public NetworkImageHolderView createHolder() {
								return new NetworkImageHolderView();
							}
						}, pictures).setPageIndicator(new int[] { R.drawable.banner_point_normal,
								R.drawable.banner_point_focused });
					}
				});
	}

	/**
	 * 最新资讯（与资讯界面同一类别），原始 JSON 存入缓存
	 */
	private void queryNews() {
		if (!CheckNetUtil.isNetworkAvailable(getActivity())) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("message_type", "6");
		// base_time is the current time in milliseconds, sent as text.
		params.put("base_time", new Date().getTime() + "");
		params.put("new_or_older", "2");
		params.put("count", "10");
		HttpClient.postInformation("get_messages_list_nopage.html", params,
				new MyAsyncHttpResponseHandler(getActivity(), null) {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						// The && makes showNews run only for a success reply and the cache be
						// written only when parsing worked, so a bad reply never overwrites good
						// cached news.
						if (JsonUtil.isReturnSuccess(json) && showNews(json)) {
							aCache.put(NEWS_CACHE_KEY, json);
						}
					}
				});
	}

	/**
	 * 显示资讯的前 8 条；JSON 无法解析时不变并返回 false
	 */
	private boolean showNews(String json) {
		// A null result means the JSON could not be parsed; the rows already on screen are kept.
		List<InsuranceInformation> list = ParseInsurance.parse(json, true);
		if (list == null) {
			return false;
		}
		// The same list object is cleared and refilled because the adapter holds this reference;
		// assigning a new list would leave it showing the old rows.
		newsList.clear();
		newsList.addAll(list);
		newsAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onClick(View v) {
		// An unknown id leaves intent null, so nothing is started.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_entry_manager:
			intent = new Intent(getActivity(), InsumanagerMainActivity.class);
			break;
		case R.id.home_entry_company:
			intent = new Intent(getActivity(), OrganizationMainActivity.class);
			break;
		case R.id.home_entry_social:
			intent = new Intent(getActivity(), SocialActivity.class);
			break;
		case R.id.home_entry_free:
			intent = new Intent(getActivity(), FreeInsuActivity.class);
			break;
		case R.id.home_entry_product:
			intent = new Intent(getActivity(), InsuProductActivity.class);
			break;
		case R.id.home_entry_travel:
			intent = new Intent(getActivity(), InsuProductActivity.class);
			// Same product screen as the product entry, with is_supportonline set to true.
			intent.putExtra("is_supportonline", true);
			break;
		case R.id.home_entry_jw:
			intent = new Intent(getActivity(), InsuProductJWActivity.class);
			break;
		case R.id.home_entry_picc:
			intent = new Intent(getActivity(), WebViewPostUrl.class);
			break;
		case R.id.home_news_more:
			intent = new Intent(getActivity(), InformationMainActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
