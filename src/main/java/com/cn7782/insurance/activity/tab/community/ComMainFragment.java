/*
 * Hosts the community forum screen: a swipeable page per label, a tab strip that restyles the
 * selected tab, a grid popup for jumping to a label, and a "more" dropdown that leads to posting,
 * the user's own posts, joined posts and profile. Labels come from a local cache, with two fixed
 * entries, "最新" and "热门", inserted in front. That one list drives the pager adapter, the grid
 * adapter and the tab restyling, so a page index is also a grid position and a tab index. Actions
 * that need a user check the token id refreshed in onResume and offer login first when it is
 * empty.
 */
package com.cn7782.insurance.activity.tab.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.activity.tab.more.PersonalDataActivity;
import com.cn7782.insurance.activity.tab.more.UserPersonalDataActivity;
import com.cn7782.insurance.adapter.Community_LableAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.SheQuLabel;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose list of labels is built once in onCreateView, which then shares it with all of
 * the views below.
 */
public class ComMainFragment extends BaseFragment {

	private PagerSlidingTabStrip tabs;
	FragmentManager fragmentManager;

	private ViewPager pager;
	private MyPagerAdapter adapter;
	private View contextView;
	private ImageView select;
	private PopupWindow popup;
	private GridView gd;

	/** 顶部更多的按钮 **/
	private ImageView menuBtn;

	private FragmentTabHost mTabHost;

	FragmentTransaction fragmentTransaction;
	private ImageView freshBtn;

	private String id;

	Intent tempIntent;

	private ArrayList<SheQuLabel> communityLabels = new ArrayList<SheQuLabel>();

	private PopupWindow popMore;

	/**
	 * Returned by getInstance when set; otherwise getInstance builds a fresh fragment.
	 */
	static ComMainFragment comMainFragment;

	public static ComMainFragment getInstance() {
		return comMainFragment == null ? new ComMainFragment()
				: comMainFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Child manager, so the per-label list fragments belong to this fragment rather than to
		// the activity.
		fragmentManager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_community_main,
				container, false);
		select = (ImageView) contextView.findViewById(R.id.choose);
		mTabHost = (FragmentTabHost) getActivity().findViewById(
				android.R.id.tabhost);
		// The bottom tab bar is shown again here in case another screen left it hidden.
		if (mTabHost.getVisibility() == View.GONE) {
			mTabHost.setVisibility(View.VISIBLE);
		}
		// Order matters: the labels must exist before the adapters are made, and showDialog_Layout
		// assigns the grid that initPopuWindow then fills.
		initialize();
		initializeViews();
		initializeListeners();
		showDialog_Layout();
		initPopuWindow();
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.menuBtn == null) {
			this.menuBtn = (ImageView) getActivity().findViewById(
					R.id.menuBtn);
		}
		// A one-shot request to open the "社保" label: the flag is cleared once a matching tab is
		// selected, so later resumes stay on the current page. If no label has that name the flag
		// is left set.
		if(BaseApplication.baseApplication.jump_social.equals("jumpsocial")){
			for (int i = 0; i < communityLabels.size(); i++) {
				if ("社保".equals(communityLabels.get(i).getName())) {
					pager.setCurrentItem(i);
					BaseApplication.baseApplication.jump_social = "";
					break;
				}
			}
		}
		this.menuBtn.setVisibility(View.INVISIBLE);
		// Read on every resume so the login checks in the dropdown see a login or logout done in
		// another screen.
		id = SharepreferenceUtil.getTokenId();
		
	}

	public String getFragMentTag() {
		return BaseApplication.getInstance()
				.getString(R.string.fun_user_community);
	}

	/**
	 * Builds the label list: cached server labels with "最新" (id "new") at index 0 and "热门" (id
	 * "hot") at index 1.
	 */
	private void initialize() {
		SheQuLabel sheQuLabel = new SheQuLabel();
		sheQuLabel.setName("最新");
		sheQuLabel.setLabelId("new");

		SheQuLabel sheQuLabel2 = new SheQuLabel();
		sheQuLabel2.setName("热门");
		sheQuLabel2.setLabelId("hot");
		try {
			communityLabels = (ArrayList<SheQuLabel>) ACache.get(getActivity())
					.getAsObject("cache_commnnity_labels");

			// When nothing is cached a server fetch starts, but it only writes the cache; the add
			// below then throws on the null list, and the catch leaves just the two fixed labels
			// for this screen.
			if (communityLabels == null) {
				getCommunityLabels();
			}
			communityLabels.add(0, sheQuLabel);
			communityLabels.add(1, sheQuLabel2);
		} catch (Exception e) {
			communityLabels = new ArrayList<SheQuLabel>();
			communityLabels.add(0, sheQuLabel);
			communityLabels.add(1, sheQuLabel2);
		}
	}

	private void initializeViews() {
		tabs = (PagerSlidingTabStrip) contextView.findViewById(R.id.tabs);
		pager = (ViewPager) contextView.findViewById(R.id.pager);
		adapter = new MyPagerAdapter(fragmentManager);
		pager.setAdapter(adapter);
		// 4dp turned into pixels for the current density, e.g. 8 px on a 2.0 density screen.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);

		tabs.setViewPager(pager);
		UmengEvent.FuncUse(getActivity(), BaseApplication.userType_umeng,
				"BBS");
		freshBtn = (ImageView) contextView.findViewById(R.id.freshBtn);

		// Page 0 starts selected, so its tab is given the selected style by hand; onPageSelected
		// only runs on later changes.
		TextView mTextView = (TextView) tabs.tabsContainer.getChildAt(0);
		mTextView.setTextColor(getResources().getColor(R.color.main_green));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tabs.setIndicatorColor(getResources().getColor(R.color.main_green));
		// A zero-height indicator means the selected tab is shown only by its green colour and
		// 20sp size.
		tabs.setIndicatorHeight(0);
	}

	private void initializeListeners() {
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				LogUtil.i("ck", "page>" + page);
				// Every tab is restyled on each change: the selected one becomes green at 20sp,
				// the rest gray at 15sp.
				for (int i = 0; i < communityLabels.size(); i++) {
					View v = tabs.tabsContainer.getChildAt(i);
					if (v instanceof TextView && i == page) {
						TextView mTextView = (TextView) v;
						mTextView.setTextColor(getResources().getColor(
								R.color.main_green));
						mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					} else {
						TextView mTextView = (TextView) v;
						mTextView.setTextColor(getResources().getColor(
								R.color.gray));
						mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		freshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dropdown is built on the first tap and reused after that.
				if (popMore == null) {
					View contentView = LayoutInflater.from(getActivity())
							.inflate(R.layout.popup_more, null);

					LinearLayout publish = (LinearLayout) contentView
							.findViewById(R.id.publish);
					LinearLayout my_publish = (LinearLayout) contentView
							.findViewById(R.id.my_publish);
					LinearLayout my_join = (LinearLayout) contentView
							.findViewById(R.id.my_join);
					LinearLayout my_info = (LinearLayout) contentView.findViewById(R.id.my_info);
					publish.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each item closes the dropdown before it acts.
							popMore.dismiss();
							Intent nIntent = new Intent(getActivity(),
									WriteTieZiActivity.class);
							// The whole list, fixed labels included, is passed to the post editor.
							nIntent.putExtra("communityLabels", communityLabels);
							if(TextUtils.isEmpty(id)){
								showIsLoginDialog("您还未登录，马上去登录或注册？", nIntent);
							}else{
								// Started for a result so onActivityResult can return to the first
								// page after a post.
								startActivityForResult(nIntent,0);
										
							}
						}
					});
					
					my_info.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popMore.dismiss();
							if(TextUtils.isEmpty(id)){
								// No target here, so after the dialog only the login screen opens.
								showIsLoginDialog("您还未登录，马上去登录或注册？", null);
							}else{
								// The profile screen depends on the stored user type: agents get
								// PersonalDataActivity and normal users get
								// UserPersonalDataActivity.
								String type = SharepreferenceUtil.getPrefrerences("user_type");
								Class clazz = null;
								if(GlobalConstant.AGENT.equals(type)){
									clazz = PersonalDataActivity.class;
								}else if(GlobalConstant.NORMAL_USER.equals(type)){
									clazz = UserPersonalDataActivity.class;
								}
								Intent pIntent = new Intent(getActivity(), clazz);
								pIntent.putExtra("isSelf", true);
								getActivity().startActivity(pIntent);
										
							}
						}
					});
					my_publish.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popMore.dismiss();
							Intent nIntent = new Intent(getActivity(),
									MyCommentActivity.class);
							// 101 opens the "my posts" list; the "joined" item below passes 102.
							nIntent.putExtra("comment_type", 101);
							if(TextUtils.isEmpty(id)){
								showIsLoginDialog("您还未登录，马上去登录或注册？", nIntent);
							}else{
								getActivity().startActivity(nIntent);
										
							}
						}
					});
					my_join.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popMore.dismiss();
							Intent nIntent = new Intent(getActivity(),
									MyCommentActivity.class);
							nIntent.putExtra("comment_type", 102);
							if(TextUtils.isEmpty(id)){
								showIsLoginDialog("您还未登录，马上去登录或注册？", nIntent);
							}else{
								getActivity().startActivity(nIntent);
										
							}
						}
					});
					
					int screenWidth = getResources().getDisplayMetrics().widthPixels;

					// Width is two fifths of the screen, divided before multiplying: 1080 px gives
					// 1080 / 5 = 216, then 216 * 2 = 432 px.
					popMore = new PopupWindow(contentView, screenWidth / 5 * 2,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popMore.setOutsideTouchable(true);
					// A background drawable is set so that touches outside the dropdown close it.
					popMore.setBackgroundDrawable(new BitmapDrawable());
					popMore.setFocusable(true);
					popMore.update();
				}
				// Shown 15 px below the button.
				popMore.showAsDropDown(freshBtn, 0, 15);
			}
		});
	}

	/**
	 * Fetches labels only when the network is up. Each item in the "info" array becomes a label
	 * with its "label_id" and "name", and the list is cached under the same key initialize reads.
	 * Neither the current list nor the adapters change, so new labels appear only the next time
	 * the view is created.
	 */
	private void getCommunityLabels() {
		boolean isNetAvailable = CheckNetUtil
				.isNetworkAvailable(getActivity());
		if (isNetAvailable) {
			HttpClient.post("bbs/get_community_labels",
					new RequestParams(),
					new MyAsyncHttpResponseHandler(getActivity(), null) {

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							boolean isSuccess = ParseJson.isSuccess(result);
							try {
								if (isSuccess) {
									ACache aCache = ACache
											.get(getActivity());
									ArrayList<SheQuLabel> sheQuLabel = new ArrayList<SheQuLabel>();
									JSONObject jo1 = new JSONObject(result);
									JSONArray ja1 = jo1.optJSONArray("info");

									for (int i = 0; i < ja1.length(); i++) {
										SheQuLabel message = new SheQuLabel();
										JSONObject jo2 = ja1.getJSONObject(i);
										jo2.optString("des");
										String name = jo2.optString("name");
										String labelId = jo2
												.optString("label_id");
										message.setLabelId(labelId);
										message.setName(name);
										sheQuLabel.add(message);
									}
									aCache.put("cache_commnnity_labels",
											sheQuLabel);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 未登录时的对话框,可选择登录
	 * 
	 * @param content
	 * @param targetIntent
	 *            登录成功后的目的类intent
	 */
	private void showIsLoginDialog(String content, final Intent targetIntent) {
		// Asks the user to log in. The button labelled "确认" opens login, and the one labelled "取消"
		// runs no code.
		final AlertDialogComment dialog = new AlertDialogComment(getActivity());
		dialog.builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg(content);
		dialog.setNegativeButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(
						getActivity(),
						LoginActivity.class);
				if (targetIntent != null) {
					// startActivities puts the last intent on top, so login is shown first and the
					// target screen is left beneath it to show once login closes.
					getActivity()
							.startActivities(
									new Intent[] {
											targetIntent,
											loginIntent });
				} else {
					getActivity()
							.startActivity(
									loginIntent);

				}
			}
		});
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	public void freshMessage() {
	}

	/**
	 * Builds the label grid popup and makes the arrow view toggle it. The popup is as wide as the
	 * screen and 1/2.5 of its height, e.g. 1920 / 2.5 = 768 px. The window is dimmed to 0.9 while
	 * the popup is open, and the dismiss listener restores full alpha and the down arrow.
	 */
	public void showDialog_Layout() {
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.chooseview2, null);
		gd = (GridView) view.findViewById(R.id.community_labels_gd);
		// A transparent selector hides the grid's default press highlight.
		gd.setSelector(new ColorDrawable(0));
		popup = new PopupWindow(view, screenWidth, (int) (screenHeight / 2.5));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 0.9f;
				getActivity().getWindow().setAttributes(lp);
				select.setImageResource(R.drawable.vp_up);
				popup.showAsDropDown(
						contextView.findViewById(R.id.choose),
						0, 0);
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				final WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
				select.setImageResource(R.drawable.vp_down);
			}
		});
	}

	private void initPopuWindow() {
		// The grid adapter gets the same list as the pager, so a tapped grid position is also the
		// page index to open.
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				pager.setCurrentItem(position);
				popup.dismiss();
			}
		});
		Community_LableAdapter aa = new Community_LableAdapter(getActivity(),
				communityLabels);
		gd.setAdapter(aa);
	}

	/**
	 * Opens the post editor with the labels a user may post under. The label at index 0 is always
	 * removed; for users whose group type is not "1", the label with id "21" is removed as well.
	 * With [最新, 热门, id 21, B], the index of id 21 is 2, which leaves [最新, 热门, B], and removing
	 * index 0 then gives [热门, B]. If no label is left, a toast is shown and nothing opens.
	 */
	public void jumpToWriteTieziActivity() {
		Intent intent = new Intent(getActivity(), WriteTieZiActivity.class);

		if ("1".equals(PreferenceUtils.getPrefString(getActivity(),
				"user_groupType", ""))) {
			ArrayList<SheQuLabel> labels = new ArrayList<SheQuLabel>();
			labels.addAll(communityLabels);
			labels.remove(0);
			if (labels.size() == 0) {
				ToastUtil.showToastShort(getActivity(), "无分类，不能发布帖子");
				return;
			} else {
				intent.putExtra("communityLabels", labels);
			}
		} else {
			int removePosition = removePosition("21");
			ArrayList<SheQuLabel> labels = new ArrayList<SheQuLabel>();
			labels.addAll(communityLabels);
			// The "21" entry goes before index 0, since its index was found in the full list and
			// would shift by one otherwise.
			if (removePosition != -1) {
				labels.remove(removePosition);
			}
			labels.remove(0);
			if (labels.size() == 0) {
				ToastUtil.showToastShort(getActivity(), "无分类，不能发布帖子");
				return;
			} else {
				intent.putExtra("communityLabels", labels);
			}
		}
		startActivity(intent);
	}

	/**
	 * Index of the first label whose id equals the argument, or -1 when no label has that id.
	 */
	private int removePosition(String string) {
		for (int i = 0; i < communityLabels.size(); i++) {
			SheQuLabel sheQuLabel = communityLabels.get(i);
			if (string.equals(sheQuLabel.getLabelId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * One page per label, titled by label name. It reads the shared list on each call, so the list
	 * must not change while the pager is showing it.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return communityLabels.get(position).getName();
		}

		@Override
		public int getCount() {
			return communityLabels.size();
		}

		@Override
		public Fragment getItem(int position) {
			String label_id = communityLabels.get(position).getLabelId();
			String label_name = communityLabels.get(position).getName();
			// A label with an empty id gets no fragment.
			if (TextUtils.isEmpty(label_id)) {
				return null;
			} else if (label_name.equals("最新") || label_name.equals("热门")) {
				return ComListFragment.newInstance(label_id, true);
			}
			return ComListFragment.newInstance(label_id, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the post editor moves the pager to the first page, "最新".
		if (resultCode == 1)
			pager.setCurrentItem(0);
	}
}
