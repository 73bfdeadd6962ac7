/*
 * Shows an insurance agent's home page as three tabs (profile data, photo gallery and a paged
 * comment list) for a person passed in the intent or fetched from the server. onCreate reads the
 * saved location and intent extras, builds the views, then initData fills the profile from the
 * shared field ip. queryPersonData, queryPhoto, queryAlbum, queryComment, zan, star and
 * submitComment each send a request through HttpClient and update views in their callbacks. The
 * static flags isSelf and active, with the static commentTab and homeactivity references, let
 * other code inspect and drive this screen; finish clears both flags. Comment paging shares
 * pageIndex, state and EmptyValues between the pull-to-refresh listener, queryComment and
 * refreshCommentData.
 */
package com.cn7782.insurance.activity.tab.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.MoreInsteractive;
import com.cn7782.insurance.activity.VerifyReg;
import com.cn7782.insurance.activity.tab.ImageViewPagerActivity;
import com.cn7782.insurance.activity.tab.message.ChatDetailActivity;
import com.cn7782.insurance.adapter.tab.ImageAdapter;
import com.cn7782.insurance.adapter.tab.InsuranceCommentAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.http.PopAjaxCallBack;
import com.cn7782.insurance.model.BaseMsg;
import com.cn7782.insurance.model.tab.AlbumPhoto;
import com.cn7782.insurance.model.tab.FindPlanBase;
import com.cn7782.insurance.model.tab.ImageAlbum;
import com.cn7782.insurance.model.tab.InsteractiveInsurancePersonBase;
import com.cn7782.insurance.model.tab.InsuranceComment;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.model.tab.PhoptoBase;
import com.cn7782.insurance.model.tab.Photo;
import com.cn7782.insurance.util.ChatDialogUtil;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.DisplayUtil;
import com.cn7782.insurance.util.Distance;
import com.cn7782.insurance.util.GreenDaoControlUtil;
import com.cn7782.insurance.util.Set_StarImage;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil3;
import com.cn7782.insurance.view.MyAlertDialog;
import com.cn7782.insurance.view.TipDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 保险人主页
 */
public class HomePersonalDataActivity extends MyBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ScrollView personalDataLayout;
	private ViewGroup photoLayout;
	private Gallery gallery;
	private TextView personalSignature;
	private ViewGroup commentLayout;
	public TextView textMyself;
	private TextView attentTv;
	TextView zanTv;
	private ImageView headIv;
	private TextView nameTv; // 姓名
	private TextView topTitle;
	private TextView mypage;
	private TextView distanceTv; // 距离
	private TextView titleTv; // 职业
	private TextView describeTv; // 描述
	private TextView companyNameTv; // 公司名称
	private TextView residentAddr; // 常驻地址
	private TextView workScope;
	private TextView businessScopeTv; // 保险业务范围

	private View comment_layout_liuyan;
	private View insurance_comment_divider_line;

	private LinearLayout zanLayout;
	private LinearLayout callLayout;
	private LinearLayout starLayout;

	private LinearLayout share_layout;

	/** 一键留言layout */
	private LinearLayout messageLayout;
	/** 个人详情layout */
	private LinearLayout personalIntroductions;
	/** "我的主页"下面的菜单 */
	private LinearLayout home_personal_cunstom_operation_layout;
	/**
	 * Rating dialog built lazily by showStarDialog and reused on later opens; it is dismissed
	 * after a successful rating and in onDestroy.
	 */
	AlertDialog starWindow;
	private RatingBar serviceRating;// 服务评级
	private RatingBar professionRating;// 专业评级
	private ImageView majorStarIv1;// 专业星级
	private ImageView majorStarIv2;
	private ImageView majorStarIv3;
	private ImageView majorStarIv4;
	private ImageView majorStarIv5;
	private ImageView serviceStarIv1;// 服务星级
	private ImageView serviceStarIv2;
	private ImageView serviceStarIv3;
	private ImageView serviceStarIv4;
	private ImageView serviceStarIv5;
	/** true:是自己 */
	public static boolean isSelf = false;
	/**
	 * Set true in onCreate and false in finish; being static, it reflects only the most recently
	 * created instance.
	 */
	public static boolean active = false;

	private SharedPreferences preferences;
	public GreenDaoControlUtil daoControlUtil;
	public TextView personalDataTab;
	public TextView photoTab;
	/**
	 * Static so that the static perform() can click it from outside an instance.
	 */
	public static TextView commentTab;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static HomePersonalDataActivity homeactivity = null;
	private TextView commentTv;// 点击回复
	private EditText editComment;

	private InsuranceCommentAdapter adapter;
	private UMengUtil3 umengUtil;
	/**
	 * 1 means not following (button reads 关注) and 0 means following; initData derives it from the
	 * saved follow list, and attent flips it.
	 */
	private int attentStatus;
	/**
	 * 该字段决定加载评论还是刷新评论 为PULL_UP_STATE：加载 为PULL_DOWN_STATE：刷新
	 */
	int state;
	/**
	 * Values for state: PULL_UP_STATE makes refreshCommentData append the fetched page, and
	 * PULL_DOWN_STATE makes it replace the list.
	 */
	public final int PULL_UP_STATE = 290;
	public final int PULL_DOWN_STATE = 291;
	/**
	 * Used only in the pull-up end check; queryComment sends the literal "10" as pageCount, so the
	 * two must stay equal for the check to hold.
	 */
	public final int PAGE_SIZE = 10;
	/** 加载的第几页评论 */
	int pageIndex;
	/** 该字段标识是否已经加载了 空值|不为空的值 */
	public int EmptyValues = 1;
	/**
	 * Dialog that shows an enlarged copy of the head image; processBar and imageView live inside
	 * its layout.
	 */
	TipDialog tip;
	ProgressBar processBar;
	ImageView imageView;

	/**
	 * Person shown on this page. It stays null until queryPersonData succeeds when no intent_key
	 * extra was given, and most click handlers dereference it.
	 */
	InsurancePerson ip;
	/**
	 * Backing list shared with the comment adapter; refreshCommentData clears or appends to it,
	 * and toMoreInsteractive hands it to the next screen.
	 */
	List<InsuranceComment> commentList;
	ImageAdapter imgAdapter;
	PullToRefreshListView listview;
	/**
	 * Saved coordinates as strings. When nothing is saved they hold the literal defaults "lng" and
	 * "lat", which setTextdistance tests for.
	 */
	private String addr_jd;
	private String addr_wd;

	/** 网页地址 */
	public String weburl = "";

	/** 为0：表示发表评论 为其他：表示回复评论 */
	String dataId = "0";
	/** 标记点击回复的是那个 */
	int itemPosition;
	/**
	 * -1 when the extra is missing; 2 opens the comment tab in event and queries comments once the
	 * person has loaded.
	 */
	public int Jpushtype;

	public int oneMoreTime = 1;

	/** 查询的是否是图像数据 true刷新图像 */
	boolean isLoadPhoto, isLoadComment;
	/** 线程 进度条 */
	Thread mThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initialize sets ip and isSelf, which initializeViews reads; initData
		// writes into the views; event clicks the comment tab, which needs the list and adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_personal_data);
		umengUtil = UMengUtil3.getUmengUtilInstance();
		homeactivity = this;
		active = true;
		initialize();
		initializeViews();
		initializeListeners();
		initData();
		event();
	}

	private void initialize() {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sharedPreferences = getSharedPreferences("user", 0);
		addr_jd = sharedPreferences.getString("lng", "lng");
		addr_wd = sharedPreferences.getString("lat", "lat");
		Jpushtype = getIntent().getIntExtra("Jpushtype", -1);
		Intent intent = getIntent();
		isSelf = intent.getBooleanExtra("isSelf", false);
		// Either the person comes from the intent and is used at once, or it is fetched
		// asynchronously and ip stays null until the response arrives.
		if (intent.hasExtra("intent_key")) {
			ip = (InsurancePerson) intent.getSerializableExtra("intent_key");
			// 判断接收到的实体是否认证过
			if (ip.is_auth == 0) {
				finish();
			}
		} else {
			// Fetches the person with the stored token; on success its callback calls initData
			// again.
			queryPersonData(SharepreferenceUtil.getTokenId());
		}

		// Default is "not following"; initData corrects it from the saved follow list once ip is
		// known.
		attentStatus = 1;
		pageIndex = 1;
		commentList = new ArrayList<InsuranceComment>();

		// clikClickListener is a field initializer, so it is already set before onCreate. The
		// name, head path and id are passed empty and are filled in by refreshCommentData.
		adapter = new InsuranceCommentAdapter(this, commentList, "", "", "", clikClickListener);

		// Both flags start false so the first photo tab click triggers a query.
		isLoadPhoto = false;
		isLoadComment = false;
	}

	private void initializeViews() {
		// The tip dialog is built before initData, because the head-image click listener set there
		// shows it.
		tip = new TipDialog(this, true, true);
		FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(R.layout.home_personal_img, null);
		// Tapping anywhere on the enlarged-image layout closes the dialog.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tip.dismiss();
			}
		});
		tip.setContentView(layout);
		processBar = (ProgressBar) layout.findViewById(R.id.home_personal_process);
		imageView = (ImageView) layout.findViewById(R.id.home_personal_img);
		imageView.clearAnimation();

		textMyself = (TextView) findViewById(R.id.text_myself);
		daoControlUtil = new GreenDaoControlUtil(this);
		attentTv = (TextView) findViewById(R.id.attent_sumbit);
		attentTv.setOnClickListener(this);
		mypage = (TextView) findViewById(R.id.mypage);
		mypage.setOnClickListener(this);
		workScope = (TextView) findViewById(R.id.work_scope);

		topTitle = (TextView) findViewById(R.id.topbar_title);
		headIv = (ImageView) findViewById(R.id.home_head_img);
		nameTv = (TextView) findViewById(R.id.home_name);
		distanceTv = (TextView) findViewById(R.id.home_distance);
		titleTv = (TextView) findViewById(R.id.home_title);
		describeTv = (TextView) findViewById(R.id.home_describe);
		zanTv = (TextView) findViewById(R.id.home_zan_num);
		companyNameTv = (TextView) findViewById(R.id.company_name);
		businessScopeTv = (TextView) findViewById(R.id.business_scope);
		residentAddr = (TextView) findViewById(R.id.resident_addr);
		personalIntroductions = (LinearLayout) findViewById(R.id.personal_introductions);
		personalIntroductions.setOnClickListener(this);

		majorStarIv1 = (ImageView) findViewById(R.id.home_img_major1);
		majorStarIv2 = (ImageView) findViewById(R.id.home_img_major2);
		majorStarIv3 = (ImageView) findViewById(R.id.home_img_major3);
		majorStarIv4 = (ImageView) findViewById(R.id.home_img_major4);
		majorStarIv5 = (ImageView) findViewById(R.id.home_img_major5);
		serviceStarIv1 = (ImageView) findViewById(R.id.home_image_service1);
		serviceStarIv2 = (ImageView) findViewById(R.id.home_image_service2);
		serviceStarIv3 = (ImageView) findViewById(R.id.home_image_service3);
		serviceStarIv4 = (ImageView) findViewById(R.id.home_image_service4);
		serviceStarIv5 = (ImageView) findViewById(R.id.home_image_service5);

		// The list must be created and filled after the ten star views are found, or it would hold
		// nulls when the stars are set.
		list_image = new ArrayList<ImageView>();
		init_listimage();
		comment_layout_liuyan = findViewById(R.id.comment_layout_liuyan);
		insurance_comment_divider_line = findViewById(R.id.insurance_comment_divider_line);
		// ip is still null here when it is being fetched; initData repeats the star and visibility
		// steps after the response.
		if (ip != null) {
			// 设置星级
			Set_StarImage.setProfferLevel(ip.getProf_star(), list_image);
			Set_StarImage.setServiceLevel(ip.getService_star(), list_image);
		}

		commentTv = (TextView) findViewById(R.id.comment_txt);
		commentTv.setOnClickListener(this);
		editComment = (EditText) findViewById(R.id.comment_edit);
		final Button button = (Button) findViewById(R.id.comment_cancel_btn);
		// Switches the button label between 提交 (submit) and 取消 (cancel) as text appears or is
		// cleared; onClick reads this label to decide whether to submit or close.
		editComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					button.setText("提交");
				} else {
					button.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		callLayout = (LinearLayout) findViewById(R.id.call_layout);
		callLayout.setOnClickListener(this);
		// "我的主页"下面的菜单
		home_personal_cunstom_operation_layout = (LinearLayout) findViewById(R.id.home_personal_cunstom_operation_layout);

		messageLayout = (LinearLayout) findViewById(R.id.message_layout);
		messageLayout.setOnClickListener(this);

		// 判断是否自己发送给自己 如果是 不显示一键留言
		if (ip != null) {
			// A person viewing their own page gets no one-key message entry.
			if (SharepreferenceUtil.getUserId().equals(ip.getId())) {
				messageLayout.setVisibility(View.GONE);
			} else {
				messageLayout.setVisibility(View.VISIBLE);
			}
		}

		starLayout = (LinearLayout) findViewById(R.id.star_layout);
		starLayout.setOnClickListener(this);
		zanLayout = (LinearLayout) findViewById(R.id.zan_layout);
		zanLayout.setOnClickListener(this);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);

		personalDataLayout = (ScrollView) findViewById(R.id.personal_data_layout);
		commentLayout = (ViewGroup) findViewById(R.id.comment_layout);
		photoLayout = (ViewGroup) findViewById(R.id.photo_data_layout);

		personalDataTab = (TextView) findViewById(R.id.tab_personal_data);
		personalDataTab.setOnClickListener(this);
		photoTab = (TextView) findViewById(R.id.tab_personal_photo);
		photoTab.setOnClickListener(this);
		commentTab = (TextView) findViewById(R.id.tab_user_evaluate);
		commentTab.setOnClickListener(this);
		findViewById(R.id.interactive_more).setOnClickListener(this);
		imgAdapter = new ImageAdapter(this);
		gallery = (Gallery) findViewById(R.id.photo_gallary);
		gallery.setAdapter(imgAdapter);
		gallery.setOnItemClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.comment_list);
		listview.getRefreshableView().setAdapter(adapter);
		// Pulling from the end loads the next page unless paging is finished; pulling from the
		// start reloads page 1 and replaces the list.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Paging ends when EmptyValues is 2 or the list is shorter than full pages.
					// Example: 10 comments on page 1 gives 10/10 = 1, which is not below 1, so
					// page 2 loads; 15 comments on page 2 gives 1 < 2, so it stops.
					if (EmptyValues == 2 || commentList.size() / PAGE_SIZE < pageIndex) {
						ToastUtil.showMessage(getApplicationContext(), "已加载完成");
						listview.onRefreshComplete();
					} else {
						// Advanced before the request; refreshCommentData steps it back if the
						// page comes back empty.
						pageIndex++;
						state = PULL_UP_STATE;
						queryComment(false);
					}
				} else {
					pageIndex = 1;
					state = PULL_DOWN_STATE;
					queryComment(false);
				}
			}
		});
		// Enables both pull directions; queryComment sets this again after each response.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		// The owner's view swaps the follow button for the my-page link and hides the comment
		// input area.
		if (isSelf) {
			hidenMyselfView();
		}
	}

	/** 专业及服务星级图标list */
	List<ImageView> list_image;

	/**
	 * 初始化这个list集合
	 */
	public void init_listimage() {
		// Fills the list in fixed order, five professional stars then five service stars;
		// Set_StarImage receives the whole list for both ratings.
		list_image.add(majorStarIv1);
		list_image.add(majorStarIv2);
		list_image.add(majorStarIv3);
		list_image.add(majorStarIv4);
		list_image.add(majorStarIv5);
		list_image.add(serviceStarIv1);
		list_image.add(serviceStarIv2);
		list_image.add(serviceStarIv3);
		list_image.add(serviceStarIv4);
		list_image.add(serviceStarIv5);
	}

	/**
	 * Request code for MoreInsteractive; onActivityResult matches it to read the page index back.
	 */
	final int requestCode = 100;
	/**
	 * Keys into the BaseApplication key/value store, which carries the comment state to
	 * MoreInsteractive and back.
	 */
	final String INSTERACTIVE_DATAS_KEY = "insteractive_datas_key";
	final String INSTERACTIVE_DATAS_INDEX_KEY = "insteractive_datas_index_key";
	final String IS_SELF_KEY = "is_self";
	final String IP_KEY = "ip_obj_key";
	final String PAGE_INDEX_KEY = "page_index_key";
	final String HEAD_URL_KEY = "headUrl";

	/**
	 * Passes the comment list, owner flag, person, page index and head URL through the application
	 * store rather than intent extras; a null ip throws inside the try and the screen is not
	 * opened.
	 */
	private void toMoreInsteractive() {
		BaseApplication application = (BaseApplication) getApplication();
		try {
			application.putKeyValue(INSTERACTIVE_DATAS_KEY, commentList);
			application.putKeyValue(IS_SELF_KEY, isSelf);
			application.putKeyValue(IP_KEY, ip);
			application.putKeyValue(PAGE_INDEX_KEY, pageIndex);
			application.putKeyValue(HEAD_URL_KEY, "http://203.0.113.10:8066/insu-web/" + ip.getHead_img());
			Intent intent = new Intent(HomePersonalDataActivity.this, MoreInsteractive.class);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 隐藏我 我的*/
	private void hidenMyselfView() {
		mypage.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the follow button's space in the layout, while GONE on the comment views
		// removes theirs.
		attentTv.setVisibility(View.INVISIBLE);
		home_personal_cunstom_operation_layout.setVisibility(View.VISIBLE);
		comment_layout_liuyan.setVisibility(View.GONE);
		comment_layout_liuyan.setVisibility(View.GONE);

		insurance_comment_divider_line.setVisibility(View.GONE);
	}//查询个人信息

	/**
	 * A user_id extra overrides the token: the token is dropped and the query uses insu_id alone.
	 * With no token and no extra, no request is sent, a toast shows and the stored token is
	 * removed.
	 */
	@SuppressWarnings("deprecation")
	private void queryPersonData(String userId) {
		String queryId = "";
		if (getIntent().hasExtra("user_id")) {
			queryId = getIntent().getStringExtra("user_id");
			userId = null;
		}
		if (userId == null && TextUtils.isEmpty(queryId)) {
			ToastUtil.showMessage(this, "认证丢失，请重新登录！");
			SharepreferenceUtil.removePrefrerence("token_id");
		} else {
			RequestParams params = new RequestParams();
			if (userId != null)
				params.put("tokenId", userId);
			if (!TextUtils.isEmpty(queryId)) {
				params.put("insu_id", queryId);
			}
			// On success the person replaces ip and the profile is redrawn; a push-opened page
			// (Jpushtype 2) also loads comments with a progress dialog. On failure the stored
			// token is cleared.
			HttpClient.get("find_manager", params, new PopAjaxCallBack(this, "查询中...") {
				@Override
				public void onSuccess(Object o) {
					super.onSuccess(o);
					FindPlanBase base = (FindPlanBase) o;
					if (base.isSuccess()) {
						ip = base.getInsurancePerson();
						initData();
						if (Jpushtype == 2) {
							queryComment(true);
						}
					} else {
						ToastUtil.showMessage(getApplicationContext(), "认证丢失，请重新登录！");
						SharepreferenceUtil.removePrefrerence("token_id");
					}
				}
			});
		}
	}

	protected void event() {
		// performClick runs the comment-tab branch of onClick, which reloads page 1 of the
		// comments.
		if (Jpushtype == 2) {
			commentTab.performClick();
		}
	}

	private void initializeListeners() {
	}

	/**
	 * Static entry point that switches to the comments tab, but only when the page is the user's
	 * own.
	 */
	public static void perform() {
		if (isSelf) {
			commentTab.performClick();
		}
	}

	@SuppressWarnings("deprecation")
	private void queryAlbum() {
		// Turns album entries into Photo objects, each named by the album name plus its index
		// (album A gives A0, A1, …), with the server base path prefixed to each image URI.
		RequestParams params = new RequestParams();
		params.put("source", "Android");
		params.put("dev_id", SysUtil.getUniqueId(this));
		params.put("insu_id", ip.getId() + "");
		HttpClient.get("get_album", params, new PopAjaxCallBack(this, "正在查询...") {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				isLoadPhoto = true;
				ImageAlbum base = (ImageAlbum) o;
				String path = "http://203.0.113.10:8066/insu-web/";
				if (base.isSuccess()) {
					List<AlbumPhoto> list = base.getList_phtos();
					if (list != null && list.size() > 0) {
						gallery.setVisibility(View.VISIBLE);
						findViewById(R.id.photo_txt).setVisibility(View.GONE);
						List<Photo> photoList = new ArrayList<Photo>();
						String title = base.getAlbum_name();
						for (int i = 0; i < list.size(); i++) {
							Photo photo = new Photo();
							photo.setImg_name(title + i);
							photo.setImg_uri(path + list.get(i).getImg_uri());
							photoList.add(photo);
						}
						imgAdapter.setData(photoList);
					} else {
						gallery.setVisibility(View.GONE);
						findViewById(R.id.photo_txt).setVisibility(View.VISIBLE);
					}
				} else {
					gallery.setVisibility(View.GONE);
					findViewById(R.id.photo_txt).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 查询照片 */
	final void queryPhoto(int size) {
		// Sets isLoadPhoto before checking the result, so even a failed response stops the tab
		// click from querying again.
		RequestParams params = new RequestParams();
		params.put("source", "Android");
		params.put("dev_id", SysUtil.getUniqueId(this));
		params.put("insu_id", ip.getId() + "");
		HttpClient.get("get_photo", params, new PopAjaxCallBack(this, "正在查询...") {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				isLoadPhoto = true;
				PhoptoBase base = (PhoptoBase) o;
				if (base.isSuccess()) {
					List<Photo> list = base.getPhotos();
					// An empty list leaves the adapter's previous photos in place; checkImgData
					// then chooses between the gallery and the no-photo text.
					if (list != null && list.size() > 0) {
						imgAdapter.setData(list);
					}
					checkImgData();
				} else {
					ToastUtil.showMessage(HomePersonalDataActivity.this, base.getMsg());
				}
			}

		});
	}

	final void checkImgData() {
		// Shows the no-photo text when the adapter is empty and the gallery otherwise.
		if (imgAdapter.getCount() == 0) {
			gallery.setVisibility(View.GONE);
			findViewById(R.id.photo_txt).setVisibility(View.VISIBLE);
		} else {
			gallery.setVisibility(View.VISIBLE);
			findViewById(R.id.photo_txt).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs from onCreate and again after queryPersonData succeeds; it does nothing while ip is
	 * null.
	 */
	final void initData() {
		if (ip != null) {

			if (ip != null) {
				if (SharepreferenceUtil.getUserId().equals(ip.getId())) {
					messageLayout.setVisibility(View.GONE);
				} else {
					messageLayout.setVisibility(View.VISIBLE);
				}

			}
			if (ip != null) {
				// 设置星级
				Set_StarImage.setProfferLevel(ip.getProf_star(), list_image);
				Set_StarImage.setServiceLevel(ip.getService_star(), list_image);
			}

			final String id = String.valueOf(ip.getId());
			// The saved follow list is searched for the id wrapped in '#', so id 12 matches "#12#"
			// and is not matched inside "#123#".
			if (SharepreferenceUtil.getAttents().contains("#" + id + "#")) {
				attentTv.setText("取消关注");
				attentStatus = 0;
			} else {
				attentTv.setText("关注");
				attentStatus = 1;
			}
			// Decided from the logged-in user id, not the isSelf extra, so opening one's own page
			// by id still gets the owner layout.
			if (ip.getId().equals(SharepreferenceUtil.getUserId())) {
				topTitle.setText("我的主页");
				hidenMyselfView();
			} else {
				topTitle.setText(ip.getI_name());
				attentTv.setVisibility(View.VISIBLE);
				home_personal_cunstom_operation_layout.setVisibility(View.VISIBLE);
			}

			nameTv.setText(ip.getI_name());
			DisplayUtil.adjustTextSize(nameTv, 65 * GlobalConstant.density);
			residentAddr.setText(ip.getAddr());
			companyNameTv.setText(ip.getCom_name_detail());
			businessScopeTv.setText(ip.getItype());// 保险业务
			workScope.setText(ip.getRanges());// 工作范围
			zanTv.setText(ip.getPraise() + "");
			// 保险公司 代理保险
			if (!TextUtils.isEmpty(ip.getCom_name())) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(ip.getCom_name());
				if (!TextUtils.isEmpty(ip.getItype())) {
					buffer.append(":").append(ip.getItype());
				}
				titleTv.setText(buffer.toString());
			}
			// 个人签名
			if (!TextUtils.isEmpty(ip.getSignature())) {
				describeTv.setText(ip.getSignature());
			}

			distanceTv.setText(setTextdistance());

			residentAddr.setText(ip.getAddr());// 常驻地址

			// 下载头像
			String headPath = "http://203.0.113.10:8066/insu-web/";// 地址
			headPath = headPath + ip.getHead_img();
			ImageLoader.getInstance().displayImage(headPath, headIv,
					DisplayImageUtil.initialize(R.drawable.default_head));

			// Only the owner's head URL is saved to preferences.
			if (isSelf) {
				SharepreferenceUtil.saveUserheadurl(headPath);
			}

			imageView.setImageResource(R.drawable.default_head);

			// Each tap shows the enlarged dialog and starts a new worker that copies the displayed
			// head bitmap; any earlier worker still alive is interrupted first.
			headIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(!tip.isShowing()){
						tip.show();
					}
					
					if (mThread != null && mThread.isAlive()) {
						mThread.interrupt();
					}
					mThread = new Thread(runnable);
					mThread.start();
				}
			});

			// 友盟
			StringBuffer t = new StringBuffer();

			StringBuffer c = new StringBuffer();
			c.append("http://203.0.113.10:8066/insu-web/insu/getinsum/" + ip.getId());
			t.append(ip.getCom_name()).append("的").append(ip.getNick_name()).append(",");
			if (!TextUtils.isEmpty(ip.getItype())) {
				t.append("代理").append(ip.getItype()).append("。");
			}
			t.append("被赞了").append(ip.getPraise()).append(",").append("服务态度").append(ip.getService_star()).append("星")
					.append(",").append("专业程度").append(ip.getProf_star()).append("星。").append("详情请访问：")
					.append(c.toString());
			if (TextUtils.isEmpty(ip.getRanges())) {
				umengUtil.initUmengInfo(HomePersonalDataActivity.this, c.toString(), t.toString(), "在\"保险专家\"发现一个不错的保险代理人",
						headPath);
			} else {
				umengUtil.initUmengInfo(HomePersonalDataActivity.this, c.toString(), t.toString(), "在\"保险专家\"发现一个不错的保险代理人",
						headPath);
			}
		}
	}

	/**
	 * Under 500 km the distance is formatted with at most one decimal and no forced leading zero:
	 * 3.27 gives "3.3km", 12.0 gives "12km" and 0.5 gives ".5km". No stored location (the literal
	 * default "lng"), a zero stored coordinate or a missing person coordinate gives "未知".
	 */
	public String setTextdistance() {
		String string = "未知";
		// Both coordinate pairs reach Distance.GetDistance in the same order, whatever their local
		// names: the saved "lng" value then "lat", against the person's addr_jd then addr_wd.
		if (!(addr_jd == null && addr_wd == null) && !addr_jd.equals("lng")) {
			Double lat = Double.parseDouble(addr_jd);
			Double lng = Double.parseDouble(addr_wd);
			if (lat != 0.0 && lng != 0.0 && !TextUtils.isEmpty(ip.getAddr_wd()) && !TextUtils.isEmpty(ip.getAddr_jd())) {
				double distance = Distance.GetDistance(lat, lng, Double.parseDouble(ip.getAddr_jd()),
						Double.parseDouble(ip.getAddr_wd()));
				DecimalFormat df = new DecimalFormat(".#");
				if (distance < 500) {
					return df.format(distance) + "km";
				} else {
					return ">500km";
				}
			} else {
				return "未知";
			}
		}
		return string;
	}

	public void sendMessage() {
		// Without a logged-in user id the chat dialog helper is used; a logged-in user opens the
		// chat screen; a user viewing their own page gets neither.
		String headPath = "http://203.0.113.10:8066/insu-web/";// 地址
		headPath = headPath + ip.getHead_img();
		if (TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
			ChatDialogUtil.ChatDialog(HomePersonalDataActivity.this, ip.getId(), "", ip.getI_name(), headPath);
		} else if (!SharepreferenceUtil.getUserId().equals(ip.getId())) {
			Intent intent = new Intent(this, ChatDetailActivity.class);
			intent.putExtra("dialog_id", "");
			intent.putExtra("other_user_id", ip.getId());
			intent.putExtra("title", ip.getI_name());
			intent.putExtra("head_url", headPath);
			intent.putExtra("type", "1");
			intent.putExtra("zy_id", ip.getId());
			startActivity(intent);
		}
	}

	/** 进入个人详情页 */
	public void myselfintent() {
		StringBuffer t = new StringBuffer();
		// Opens the person's brief page in WebActivity and also keeps its URL in weburl.
		t.append("http://203.0.113.10:8066/insu-web/ajax/insu/briefHtml?id=").append(ip.getId());

		Intent intent = new Intent(HomePersonalDataActivity.this, WebActivity.class);
		weburl = t.toString();
		intent.putExtra("weburl", weburl);
		intent.putExtra("url", t.toString());
		intent.putExtra("name", ip.getI_name());
		startActivity(intent);
	}

	/** 进入个人主页 */
	public void intent() {
		StringBuffer t = new StringBuffer();
		// Stores ip in the application store under "ip_key" for the web screen, and marks the page
		// as shareable.
		t.append("http://203.0.113.10:8066/insu-web/insu/getinsum/").append(ip.getId());

		Intent intent = new Intent(HomePersonalDataActivity.this, WebActivity.class);
		weburl = t.toString();
		intent.putExtra("weburl", weburl);
		intent.putExtra("url", t.toString());
		intent.putExtra("name", ip.getI_name());
		intent.putExtra("serous", 2);
		intent.putExtra("canShare", true);
		((BaseApplication) getApplication()).putKeyValue("ip_key", ip);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The star dialog's submit and cancel buttons also land here,
		// because showStarDialog registers this activity as their listener.
		switch (v.getId()) {

		case R.id.btn_star_submit:
			star(String.valueOf(serviceRating.getRating()), String.valueOf(professionRating.getRating()));
			break;

		case R.id.btn_star_cancel:
			if (starWindow != null && starWindow.isShowing()) {
				starWindow.hide();
			}
			break;

		case R.id.attent_sumbit:
			attent();
			break;

		case R.id.mypage:
			intent(); /* /进入个人主页 */
			break;

		case R.id.call_layout:
			// The call dialog is built once, with the mobile number at that moment, and reused on
			// later taps; a person with no mobile gets no dialog.
			if(!TextUtils.isEmpty(ip.getMobile()))
			{
			if (mConfirmDialog == null) {
				mConfirmDialog = new MyAlertDialog(HomePersonalDataActivity.this);
				mConfirmDialog.setMessageGravity(Gravity.CENTER);
				mConfirmDialog.setTitle("温馨提示");
				mConfirmDialog.setPositivieButtonContent("呼叫");
				mConfirmDialog.setMessage(ip.getMobile());
				mConfirmDialog.setPositionListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						call();
					}
				});
				mConfirmDialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

			}
			mConfirmDialog.show();
			}
			break;

		case R.id.message_layout:
			sendMessage();
			break;

		case R.id.star_layout:
			showStarDialog();
			break;

		case R.id.zan_layout:
			checkZan();
			break;

		case R.id.share_layout:
			shareUM();
			break;

		case R.id.personal_introductions: // 个人详情的跳转
			myselfintent(); // 进入个人详情
			break;
		case R.id.tab_personal_data:
			changeTabColor(0);
			changeTabVisible(0);
			break;
		case R.id.tab_personal_photo:
			changeTabColor(1);
			changeTabVisible(1);
			// Photos are queried only until isLoadPhoto is set; later tab clicks show what is
			// cached.
			if (!isLoadPhoto)
				queryPhoto(0);
			break;
		case R.id.tab_user_evaluate:
			changeTabColor(2);
			changeTabVisible(2);
			// Every visit to the comment tab reloads page 1 and replaces the list.
			pageIndex = 1;
			state = PULL_DOWN_STATE;
			queryComment(false);
			break;

		case R.id.comment_txt:
			// "0" marks a new top-level comment; reply clicks set dataId to the replied comment's
			// id.
			dataId = "0";
			showCommentEdit("");
			break;

		case R.id.interactive_more:
			toMoreInsteractive();
			break;

		// Tapping the empty placeholder shows the list again and triggers a pull-from-start
		// refresh, which reloads page 1.
		case R.id.no_commpent__txt:
			listview.setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
			listview.setRefreshing();
			break;

		case R.id.comment_cancel_btn:
			Button button = (Button) v;
			// The label set by the TextWatcher decides the action: 取消 closes the editor, and any
			// other label submits non-empty text.
			if (button.getText().toString().equals("取消")) {
				hideCommentEdit();
			} else if (!TextUtils.isEmpty(editComment.getText())) {
				hideCommentEdit();
				comment(editComment.getText().toString());
			} else {
				ToastUtil.showMessage(getApplicationContext(), "评论内容不能为空");
			}
			break;

		default:
			break;
		}
	}

	/** 星级评价dialog */
	private void showStarDialog() {
		// show runs before setContentView because an AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		if (starWindow == null) {
			starWindow = new AlertDialog.Builder(this).create();
			starWindow.show();
			starWindow.setCanceledOnTouchOutside(true);
			View v1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.dialog_star, null);
			serviceRating = (RatingBar) v1.findViewById(R.id.rating_service);
			professionRating = (RatingBar) v1.findViewById(R.id.rating_profession);
			// 提交
			v1.findViewById(R.id.btn_star_submit).setOnClickListener(this);
			// 取消
			v1.findViewById(R.id.btn_star_cancel).setOnClickListener(this);
			starWindow.getWindow().setContentView(v1);
		}
		starWindow.show();
	}

	/** 展示编辑框 */
	final void showCommentEdit(String hint) {
		findViewById(R.id.comment_edit_layout).setVisibility(View.VISIBLE);
		// The hint is written as real text, so a reply prefilled with the name makes the field
		// non-empty and the button reads 提交 at once.
		editComment.setText(hint);
		editComment.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editComment, InputMethodManager.SHOW_FORCED);

	}

	private void comment(String content) {
		// Guards against empty content before any request is built.
		if (TextUtils.isEmpty(content))
			ToastUtil.showMessage(getApplicationContext(), "评论内容不能为空");
		else {
			submitComment(content);
		}
	}

	@SuppressWarnings("deprecation")
	private void submitComment(String content) {
		// The editor is closed before the request, whatever its outcome.
		hideCommentEdit();

		RequestParams params = new RequestParams();
		params.put("source", "Android");
		params.put("dev_id", SysUtil.getUniqueId(this));
		params.put("registration_id", JPushInterface.getRegistrationID(this));
		params.put("insu_id", ip.getId() + "");
		// parent_id "0" posts a new comment; any other value replies to that comment.
		params.put("parent_id", dataId);
		// r_from is "1" when the page owner writes and "2" for a visitor.
		if (isSelf || ip.getId().equals(SharepreferenceUtil.getUserId())) {
			params.put("r_from", "1");
		} else {
			params.put("r_from", "2");
		}
		// When the owner replies to a comment that already has a reply, the id of its first child
		// is sent; the bounds check covers an itemPosition left over from a list that has since
		// shrunk.
		if (itemPosition < commentList.size() && commentList.get(itemPosition).getChild().size() > 0 && isSelf) {
			params.put("id", ((InsuranceComment) commentList.get(itemPosition).getChild().get(0)).getId());
		}
		params.put("mobile_type", android.os.Build.MODEL);
		params.put("city", SharepreferenceUtil.getCity());
		params.put("content", content);

		// Only new comments show a progress message; replies pass null.
		HttpClient.post("review_add", params, new PopAjaxCallBack(this, "0".equals(dataId) ? "正在提交留言..." : null) {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				listview.setVisibility(View.VISIBLE);
				BaseMsg base = (BaseMsg) o;
				if (base.isSuccess()) {
					pageIndex = 1;
					state = PULL_DOWN_STATE;
					// A successful post reloads page 1 so the new comment appears.
					queryComment(true);
				} else {
					ToastUtil.showMessage(getApplicationContext(), base.getMsg());
					// Code 10064 sends the user to registration and closes this page.
					if ("10064".equals(base.getCode())) {
						startActivity(new Intent(HomePersonalDataActivity.this, VerifyReg.class));
						finish();
					}
				}

			}
		});

	}

	/**
	 * Implemented by clikClickListener; the comment adapter calls it with the row position and the
	 * comment id to reply to.
	 */
	public interface OnMyClickListener {
		void click(int position, String str);
	}

	private void hideCommentEdit() {
		// Clears focus before hiding the keyboard, then hides the whole editor layout.
		editComment.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editComment.getApplicationWindowToken(), 0);
		}
		findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
	}

	MyAlertDialog mConfirmDialog;

	final void call() {
		// ACTION_CALL dials directly and needs the CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ip.getMobile())));
	}

	/**
	 * 设置导航条
	 * 
	 * @param index
	 *            位置：0 第一页 1为第二页 2评价
	 */
	public void changeTabColor(int index) {
		// Resets all three tabs to the normal color, then highlights one; any index other than 0
		// to 2 falls back to the profile tab.
		personalDataTab.setTextColor(getResources().getColor(R.color.home_txt_normal));
		commentTab.setTextColor(getResources().getColor(R.color.home_txt_normal));
		photoTab.setTextColor(getResources().getColor(R.color.home_txt_normal));

		switch (index) {
		case 0:
			personalDataTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
			break;
		case 1:
			photoTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
			break;
		case 2:
			commentTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
			break;
		default:
			personalDataTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
			break;
		}
	}

	public void changeTabVisible(int index) {
		// Hides all three panels, then shows one, with the same fallback to the profile panel as
		// changeTabColor.
		personalDataLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);

		switch (index) {
		case 0:
			personalDataLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			photoLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			commentLayout.setVisibility(View.VISIBLE);
			break;
		default:
			personalDataLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void attent() {
		// Following is kept only in local preferences; no request is sent to the server here.
		if (attentStatus == 1) {
			ToastUtil.showMessage(this, "成功关注");
			attentStatus = 0;
			attentTv.setText("取消关注");
			SharepreferenceUtil.saveSingleAttent(ip.getId() + "");
		} else {
			ToastUtil.showMessage(this, "成功取消关注");
			attentStatus = 1;
			attentTv.setText("关注");
			SharepreferenceUtil.removeAttent(ip.getId() + "");
		}
	}

	private void shareUM() {
		// Opens the share panel only when the share service was set up by initData.
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().openShare(this, false);
		}
	}

	private void checkZan() {
		// Skips the request when the saved praise record already contains this person's id.
		if (SharepreferenceUtil.getZans().contains(ip.getId())) {
			ToastUtil.showMessage(getApplicationContext(), "今天已经赞过一次了哦^_^");
		} else {
			zan();
		}
	}

	@SuppressWarnings("deprecation")
	public void zan() {
		RequestParams params = new RequestParams();
		params.put("Insu_id", ip.getId() + "");
		params.put("source", "Android");
		params.put("dev_id", SysUtil.getUniqueId(this));
		HttpClient.get("praise", params, new PopAjaxCallBack(this, "提交中...") {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				BaseMsg base = (BaseMsg) o;
				if (base.isSuccess()) {
					// Increments the count shown on screen, which initData filled from
					// ip.getPraise(); for example "7" becomes "8". The id is then saved so
					// checkZan blocks another praise.
					int temp = Integer.parseInt(zanTv.getText().toString()) + 1;
					zanTv.setText(String.valueOf(temp));
					SharepreferenceUtil.saveSingleZan(ip.getId() + "");
				} else if (String.valueOf(base.getCode()).equals("10064")) {
					ToastUtil.showMessage(getApplicationContext(), "请您先注册，再使用赞的功能！");
					startActivity(new Intent(HomePersonalDataActivity.this, VerifyReg.class));
				} else {
					ToastUtil.showMessage(HomePersonalDataActivity.this, base.getMsg());
				}
			}
		});
	}

	// 点评
	@SuppressWarnings("deprecation")
	public void star(final String serviceLevel, final String professionLevel) {
		RequestParams params = new RequestParams();
		params.put("insu_id", ip.getId() + "");
		// Ratings arrive as RatingBar floats turned into strings, such as "3.5", and on success
		// are parsed back to redraw the stars locally.
		params.put("serviceLevel", String.valueOf(serviceLevel));
		params.put("professionalLevel", String.valueOf(professionLevel));
		HttpClient.get("star", params, new PopAjaxCallBack(this, "评级中...") {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				BaseMsg base = (BaseMsg) o;
				if (base.isSuccess()) {
					ToastUtil.showMessage(HomePersonalDataActivity.this, "星级点评成功");
					starWindow.dismiss();
					Set_StarImage.setProfferLevel(Float.parseFloat(professionLevel), list_image);
					Set_StarImage.setServiceLevel(Float.parseFloat(serviceLevel), list_image);
				} else if (base.getCode().equals("10064")) {

					ToastUtil.showMessage(getApplicationContext(), "请您先注册，再使用点评功能！");
					startActivity(new Intent(HomePersonalDataActivity.this, VerifyReg.class));

				} else {
					ToastUtil.showMessage(HomePersonalDataActivity.this, base.getMsg());
				}

			}
		});
	}

	/**
	 * List 集合用户评论查询 留言
	 */
	public void queryComment(final boolean all) {
		// On the owner's page the refresh indicator is shown for the whole request.
		if (isSelf) {
			listview.setRefreshing();
		}
		RequestParams params = new RequestParams();
		String userId = SharepreferenceUtil.getUserId();

		// A push-opened owner page, or a person without an id, queries the logged-in user's own
		// comments.
		if (Jpushtype == 2 && isSelf) {
			params.put("insu_id", userId + "");
		} else {
			if (ip.getId() == null) {
				params.put("insu_id", userId + "");
			} else {
				params.put("insu_id", ip.getId() + "");
			}
		}
		params.put("pageIndex", pageIndex + "");
		params.put("pageCount", "10");
		// Adds the current time in milliseconds to every query.
		params.put("time", new Date().getTime() + "");
		HttpClient.get("review_find", params, new PopAjaxCallBack(this, all ? "查询中..." : null) {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				// The refresh indicator stops on every response, before the result is examined.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				listview.onRefreshComplete();

				// Responses of any other type are ignored, leaving the list unchanged.
				if (o instanceof InsteractiveInsurancePersonBase) {
					InsteractiveInsurancePersonBase base = (InsteractiveInsurancePersonBase) o;
					if (base.isSuccess()) {
						refreshCommentData(base.getList());
						// Daily_reward 1 shows a reward toast in addition to refreshing the list.
						if (base.Daily_reward == 1) {
							 ToastUtil.showMessage(HomePersonalDataActivity.this, "获得20虚拟财富值！");
						}

					} else if (base.getCode().equals("10064")) {
						ToastUtil.showMessage(getApplicationContext(), "认证丢失，请您先注册！");
						startActivity(new Intent(HomePersonalDataActivity.this, VerifyReg.class));
					} else {
						ToastUtil.showMessage(getApplicationContext(), base.getMsg());
						// On other failures the input area is shown, then hidden again if no
						// comments are loaded.
						comment_layout_liuyan.setVisibility(View.VISIBLE);
						insurance_comment_divider_line.setVisibility(View.VISIBLE);
						if (adapter.isEmpty()) {
							comment_layout_liuyan.setVisibility(View.GONE);
							insurance_comment_divider_line.setVisibility(View.GONE);
						}
					}
				}
			}
		});

	}

	final void refreshCommentData(List<InsuranceComment> list) {
		// Pull-down replaces the list and pull-up appends to it. An empty pull-up page steps
		// pageIndex back, so after page 3 comes back empty the index returns to 2 and the next
		// pull asks for page 3 again.
		if (state == PULL_DOWN_STATE) {
			commentList.clear();
			commentList.addAll(list);
		} else {
			if (list.size() == 0) {
				pageIndex--;
			}
			commentList.addAll(list);
		}

		// An empty list shows a clickable placeholder in place of the list view.
		if (commentList.size() == 0) {
			listview.setVisibility(View.GONE);
			findViewById(R.id.no_commpent__txt).setVisibility(View.VISIBLE);
			findViewById(R.id.no_commpent__txt).setOnClickListener(this);
		} else {
			listview.setVisibility(View.VISIBLE);
			findViewById(R.id.no_commpent__txt).setVisibility(View.GONE);
			adapter.setData(commentList);
			// Without a person the adapter cannot get a name or head path, so EmptyValues 2 blocks
			// further pull-up and the person is queried again.
			if (ip == null) {
				EmptyValues = 2;
				queryPersonData(SharepreferenceUtil.getTokenId());
			} else {
				adapter.setInsuranceName(ip.getI_name());
				String headPath = "http://203.0.113.10:8066/insu-web/";// 地址
				headPath = headPath + ip.getHead_img();
				adapter.setInsuranceHeadPath(headPath);
				adapter.setInsuranceId(ip.getId());
				adapter.notifyDataSetChanged();
				EmptyValues = 1;
			}

		}
	}

	/**
	 * Redraws from the current list without changing it, using the same empty-placeholder rule.
	 */
	final void refreshCommentData() {
		if (commentList.size() == 0) {
			listview.setVisibility(View.GONE);
			findViewById(R.id.no_commpent__txt).setVisibility(View.VISIBLE);
			findViewById(R.id.no_commpent__txt).setOnClickListener(this);
		} else {
			listview.setVisibility(View.VISIBLE);
			findViewById(R.id.no_commpent__txt).setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// On the owner's page the photo flag is set before opening the pager.
		if (ip.getId().equals(SharepreferenceUtil.getUserId())) {
			isLoadPhoto = true;
		}
		Intent it = new Intent();
		it.setClass(getApplicationContext(), ImageViewPagerActivity.class);
		// Opens the pager with request code 20, passing the gallery photos and the tapped index.
		it.putParcelableArrayListExtra("data", (ArrayList) imgAdapter.getData());
		it.putExtra("index", position);
		startActivityForResult(it, 20);
	}

	@Override
	protected void onStop() {
		// Broadcasts the current person on every stop so listeners can pick up changes.
		Intent intent = new Intent();
		intent.setAction("com.cn7782.insurance.datachange");
		intent.putExtra("data", ip);
		sendBroadcast(intent);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the rating dialog so its window is not left attached to a destroyed activity.
		if (starWindow != null) {
			starWindow.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void finish() {
		// Clears both static flags so the next page does not inherit this page's state.
		active = false;
		isSelf = false;
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Tests resultCode, not requestCode, for 20: a pager returning that code triggers a photo
		// reload. Returning from MoreInsteractive reads the page index back from the application
		// store.
		if (20 == resultCode) {
			queryPhoto(0);
		} else if (requestCode == this.requestCode) {
			pageIndex = (Integer) ((BaseApplication) getApplication()).getValue(PAGE_INDEX_KEY);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handler that applies the worker's result to the enlarged-image dialog on the main thread:
	 * 0x000 shows a default image, and 0x111 shows the copied head bitmap with a white stroke and
	 * closes the dialog on tap.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x000:
				imageView.setImageResource(R.drawable.default_big);
				processBar.setVisibility(View.GONE);
				break;
			case 0x111:
				processBar.setVisibility(View.GONE);
				Bitmap bitmap = (Bitmap) msg.obj;
				Bitmap b = DisplayUtil.Stroke(bitmap, Color.WHITE);
				imageView.setImageBitmap(b);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tip.dismiss();
					}
				});
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Takes the head view's drawing cache, copies it to a mutable ARGB_8888 bitmap and posts it to
	 * mHandler. A null cache throws during the copy and posts the 0x000 failure message instead.
	 */
	public Runnable runnable =new Runnable() {
		@Override
		public void run() {
			// 取头像控件中已显示的图像
			try {
				processBar.setProgress(1);
				headIv.setDrawingCacheEnabled(true);
				Bitmap bmp = headIv.getDrawingCache();
				// The copy has to be made before the cache is disabled, because disabling the
				// cache discards its bitmap.
				Bitmap realWei = bmp.copy(Bitmap.Config.ARGB_8888, true);
				headIv.setDrawingCacheEnabled(false);

				Message msg = mHandler.obtainMessage(0x111, realWei);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = mHandler.obtainMessage(0x000);
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Stores the reply target and row for submitComment, then opens the editor: empty for the
	 * owner, prefilled with "回复" and the person's name for visitors.
	 */
	private OnMyClickListener clikClickListener = new OnMyClickListener() {

		@Override
		public void click(int position, String str) {
			dataId = str;
			itemPosition = position;
			if (isSelf) {
				showCommentEdit("");
			} else {
				showCommentEdit("回复\"" + ip.getI_name() + "\"");
			}
		}
	};
	
	boolean headImageFinishDown =false;
}
