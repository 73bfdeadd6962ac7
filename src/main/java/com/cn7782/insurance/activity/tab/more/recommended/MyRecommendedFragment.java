/*
 * Shows a two-page pager (current plans, then application records) under two tab labels, with a
 * back control and a link to the recommendation rules page. Tapping a tab and swiping both update
 * the labels' selected state and call the matching page's queryOrgList, so a page reloads its data
 * whenever it is shown. The pages are created in onCreateView and collected into list in init.
 * IMPagerAdapter serves them to the pager through the child fragment manager obtained in onCreate.
 */
package com.cn7782.insurance.activity.tab.more.recommended;

import com.cn7782.insurance.http.HttpClient;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;

import java.util.ArrayList;
import java.util.List;

public class MyRecommendedFragment extends BaseFragment implements View.OnClickListener {
	
	private View mainview;
	private FragmentManager fragmentManager;
	
	private TextView tv_pro_collection;
	
	private ViewPager pager;
	private List<Fragment> list;
	
	private RelativeLayout comback_product;
	
	private TextView conversation;
	private TextView contact;
	
	private Fragment fragment1;
	private Fragment fragment2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pages live inside this fragment rather than the activity, so the child manager is
		// used. It must exist before init builds the adapter.
		fragmentManager = getChildFragmentManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainview = inflater.inflate(R.layout.fragment_my_recommended_main, container,false);
		
		fragment1 = new CurrentPlanFragment();
		fragment2 = new ApplicationRecordFragment();
		init();
		return mainview;
	}
	
	private void init(){
		tv_pro_collection = (TextView)mainview.findViewById(R.id.tv_pro_collection);
		
		comback_product = (RelativeLayout)mainview.findViewById(R.id.comback_product);
		conversation = (TextView)mainview.findViewById(R.id.tv_conversation);
		contact = (TextView)mainview.findViewById(R.id.tv_contact);
		pager = (ViewPager)mainview.findViewById(R.id.pager_immain);
		
		
		IMpagerListener pagerListener  = new IMpagerListener();
		IMPagerAdapter adapter = new IMPagerAdapter(fragmentManager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(pagerListener);
		// getItem indexes into this list, so both pages must be in it before the pager asks for
		// one. Its order makes page 0 the current plans and page 1 the records.
		list = new ArrayList<Fragment>();
		list.add(fragment1);
		list.add(fragment2);
		//对话
		conversation.setSelected(true);
		contact.setSelected(false);
		
		conversation.setOnClickListener(this);
		contact.setOnClickListener(this);
		comback_product.setOnClickListener(this);
		tv_pro_collection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_product://返回产品库
			getActivity().finish();
			break;
		case R.id.tv_pro_collection:
			//推荐规则
			String sb_url = HttpClient.server("http://203.0.113.10:8066/insu-web/upload/customPage/recommendRules.html");
			// The web screen receives the rules address under url, with zoom turned off.
			Intent intent_sb = new Intent(getActivity(), WebActivityCommon.class);
			intent_sb.putExtra("url", sb_url);
			intent_sb.putExtra("zoom", false);
			startActivity(intent_sb);
			break;
		case R.id.tv_conversation://当前计划
			conversation.setSelected(true);
			contact.setSelected(false);
			// The casts rely on fragment1 and fragment2 having the concrete types created in
			// onCreateView.
			pager.setCurrentItem(0);
			((CurrentPlanFragment)fragment1).queryOrgList();
			break;
		case R.id.tv_contact://申请记录
			conversation.setSelected(false);
			contact.setSelected(true);
			pager.setCurrentItem(1);
			((ApplicationRecordFragment)fragment2).queryOrgList();
			break;
		default:
			break;
		}
	}
	
	
	public class IMpagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 is current plans. Every other index, which with two pages can only be 1, is
			// treated as records.
			if (arg0 == 0) {
				conversation.setSelected(true);
				contact.setSelected(false);
				((CurrentPlanFragment)fragment1).queryOrgList();
			} else {
				conversation.setSelected(false);
				contact.setSelected(true);
				((ApplicationRecordFragment)fragment2).queryOrgList();
			}
		}

	}

	public class IMPagerAdapter extends FragmentPagerAdapter {

		public IMPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return list.get(index);
		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two fragments placed in list.
			return 2;
		}

	}
}
