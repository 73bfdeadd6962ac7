/*
 * Hosts the order tabs in a ViewPager whose MyPagerAdapter creates one InsuOrderListFragment per
 * label. The label at index i is paired with the state code str_state[i], and index 0 gets an
 * empty state. A PagerSlidingTabStrip shows the labels and restyles the selected one. A drop-down
 * PopupWindow holds a GridView of the same labels and moves the pager to the chosen position.
 * onCreate calls finish when no user id is stored. initialize must run before initializeViews,
 * because the adapter and tabs read communityLabels. showDialog_Layout must run before
 * initPopuWindow, which uses the grid it builds.
 */
package com.cn7782.insurance.activity.tab.more;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.community.ComMainFragment;
import com.cn7782.insurance.adapter.InsuOrderAdapter;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InsuOrderManageActivity extends FragmentActivity implements OnClickListener {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private GridView gd;
	private RelativeLayout back;
	private PopupWindow popup;
	private ImageView select;
	
	
	/**
	 * Parallel to the labels from initialize: page i uses str_state[i], so both arrays must keep
	 * the same length and order.
	 */
	private String[] str_state = {"","CS00","CS30","CS10","CS20","CS40","CS50","CS60","CS70"};
	private List<String> communityLabels = new ArrayList<String>();
	
	static  ComMainFragment comMainFragment;
	/**
	 * Returns the static instance if one has been set, otherwise a new ComMainFragment that is not
	 * stored.
	 */
	public static ComMainFragment getInstance(){
		return comMainFragment == null ? new ComMainFragment() : comMainFragment;
	}
	
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinsuorder);
		if (TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
			this.finish();
		}
		select = (ImageView) findViewById(R.id.choose_insuorder);
		fragmentManager = getSupportFragmentManager();
		
		initialize();
		initializeViews();
		initializeListeners();
		showDialog_Layout();
		initPopuWindow();
	}
	public void initializeViews() {
		back = (RelativeLayout) findViewById(R.id.back_insuorder);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_insuorder);
		pager = (ViewPager) findViewById(R.id.pager_insuorder);
		
		adapter = new MyPagerAdapter(fragmentManager);
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels for the current density, e.g. 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Keeps one neighbouring page on each side attached, so moving to an adjacent tab keeps
		// that tab's view.
		pager.setOffscreenPageLimit(1);

		tabs.setViewPager(pager);
		// The first tab is styled as selected by hand, because ViewPager does not call
		// onPageSelected for the starting page.
		TextView tv = (TextView) tabs.tabsContainer.getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.main_green));
		tabs.setIndicatorColor(getResources().getColor(R.color.blue_title_bar));
		// A zero-height indicator hides the bar; the selection shows only through text colour and
		// size.
		tabs.setIndicatorHeight(0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		back.setOnClickListener(this);
	}
	
	private void initialize() {
		String[] str_label = {"全部","赠险","承保中","待支付","核保中","已过期","被拒保","已撤销","已退款"};
		communityLabels = Arrays.asList(str_label);
	}

	private void initializeListeners() {
		tabs.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtil.i("ck", "page>" + position);
				// Loops over the label count, which equals the number of tabs, making the selected
				// tab green at 20 sp and the rest gray at 15 sp.
				for (int i = 0; i < communityLabels.size(); i++) {
					View v = tabs.tabsContainer.getChildAt(i);
					if (v instanceof TextView && i == position) {
						TextView tab = (TextView) v;
						tab.setTextColor(getResources().getColor(R.color.main_green));
						tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					} else {
						TextView tab = (TextView) v;
						tab.setTextColor(getResources().getColor(R.color.gray));
						tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	/**
	 * 自定义布局
	 */
	public void showDialog_Layout() {

		int screenHeigth = getResources().getDisplayMetrics().heightPixels;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		View view = getLayoutInflater().inflate(R.layout.chooseview2, null);

		gd = (GridView) view.findViewById(R.id.community_labels_gd);
		gd.setSelector(new ColorDrawable(0));
		// The popup spans the screen width and height / 2.5, e.g. 768 px on a 1920 px tall screen.
		popup = new PopupWindow(view, screenWidth, (int) (screenHeigth / 2.5));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// A background drawable is set along with focusable and outside-touchable so a touch
		// outside the popup dismisses it.
		popup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the window to 0.9 and flips the arrow while the popup is open; the dismiss
				// listener restores 1.0 and the down arrow.
				lp.alpha = 0.9f;
				getWindow().setAttributes(lp);
				select.setImageResource(R.drawable.vp_up);
				popup.showAsDropDown(select, 0, 0);
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				select.setImageResource(R.drawable.vp_down);
			}
		});

	}
	

	private void initPopuWindow() {
		gd.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The grid and the pager both use communityLabels, so a grid position is also a
				// pager position.
				pager.setCurrentItem(position);
				popup.dismiss();
			}
		});
		InsuOrderAdapter aa = new InsuOrderAdapter(this, communityLabels);
		gd.setAdapter(aa);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the Umeng analytics agent so it can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

/**
 * FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for a position,
 * so each tab's state must come from newInstance arguments.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return communityLabels.get(position);
		}

		@Override
		public int getCount() {
			return communityLabels.size();
		}

		@Override
		public Fragment getItem(int position) {
			// e.g. position 3 creates the fragment for "CS10", and position 0 one with an empty
			// state.
			return InsuOrderListFragment.newInstance(str_state[position]);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Only the back control is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.back_insuorder:
			finish();
			break;
		}
	}

}
