/*
 * Hosts the message section: a two-page ViewPager holding the conversation list and the
 * followed-agents list, with two text tabs above it whose selected state follows the current page.
 * When built it makes the activity's tab host visible and starts LoginActivity if no token is
 * stored. It shows a hint dot when the invite-message table has unread entries, and checks this
 * again on each resume. Tab clicks move the pager and page swipes update the tabs, so both paths
 * keep the same selection.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.db.imdb.InviteMessgeDao;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.cn7782.insurance.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IMMainFragment extends BaseFragment implements android.view.View.OnClickListener{
	
	private TextView conversation,contact;
	
	private ViewPager pager;
	
	private View mainview;
	
	private FragmentManager fragmentManager;
	
	private FragmentTabHost mTabHost;
	
	private CircleImageView unreadimage;
	
	private InviteMessgeDao inviteMessgeDao;
	
	private List<Fragment> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A child fragment manager is used, so the pager's pages are nested inside this fragment.
		fragmentManager = getChildFragmentManager();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		mainview = inflater.inflate(R.layout.fragment_im_main, container, false);
		// The tab host is looked up in the hosting activity, not in this layout, and is made
		// visible again if it is hidden.
		mTabHost = (FragmentTabHost)getActivity().findViewById(android.R.id.tabhost);;
		if (mTabHost.getVisibility() == View.GONE) {
			mTabHost.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(SharepreferenceUtil.getTokenId()))
		{
			// The flag is set before login starts, and the view is still built whether or not a
			// token exists.
			BaseApplication.is_chatLogin = true;
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}
		init();
		refresh();
		
		return mainview;
	}
	
	
	private void init(){
		
		conversation = (TextView) mainview.findViewById(R.id.tv_conversation);
		contact = (TextView) mainview.findViewById(R.id.tv_contact);
		unreadimage = (CircleImageView) mainview.findViewById(R.id.unread_hint_IM);
		
		
		pager = (ViewPager) mainview.findViewById(R.id.pager_immain);
		IMpagerListener pagerListener = new IMpagerListener();
		IMPagerAdapter adapter = new IMPagerAdapter(fragmentManager);
		
		// The adapter reads list only in getItem, so list must be filled before the pager asks for
		// its first page.
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(pagerListener);
		
		
		// Index 0 holds conversations and index 1 followed agents; this order matches the page
		// numbers used in onClick and onPageSelected.
		list = new ArrayList<Fragment>();
		list.add(new ConversationListFragment());
		list.add(new FavouriteFragment());
		
		UmengEvent.FuncUse(getActivity(), BaseApplication.userType_umeng, "Message");
		
		conversation.setSelected(true);
		contact.setSelected(false);
		
		conversation.setOnClickListener(this);
		contact.setOnClickListener(this);
	}
	
	/**
	 * The DAO is created once and reused; the hint is visible only when the unread invite count is
	 * above zero.
	 */
	private void refresh(){
		if(inviteMessgeDao == null){
			inviteMessgeDao = new InviteMessgeDao(getActivity());
		}
		if(inviteMessgeDao.getUnreadMessagesCount() > 0){
			unreadimage.setVisibility(View.VISIBLE);
		}else{
			unreadimage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_conversation:
			conversation.setSelected(true);
			contact.setSelected(false);
			pager.setCurrentItem(0);
			break;
		case R.id.tv_contact:
			conversation.setSelected(false);
			contact.setSelected(true);
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	
	public class IMpagerListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Position 0 selects the conversation tab; any other position selects the contact tab.
			if(position == 0){
				conversation.setSelected(true);
				contact.setSelected(false);
			}else{
				conversation.setSelected(false);
				contact.setSelected(true);
			}
		}
		
	}
	
	public class IMPagerAdapter extends FragmentPagerAdapter{

		public IMPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two fragments added to list in init.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}
}
