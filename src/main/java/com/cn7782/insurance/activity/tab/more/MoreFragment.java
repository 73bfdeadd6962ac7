/*
 * Drives the "me" tab, where the user sees their profile and account actions, and switches the
 * page between a logged-out and a logged-in layout. The view is inflated once and reused, and each
 * time the page resumes, the stored token decides which layout to show. The logged-in layout first
 * shows the cached points and coin values, then queryIntegral fetches fresh ones, caches them and
 * updates the TextViews. Clicks on the rows run through one listener: some rows are gated on login
 * and auth flags, others open pages, sharing, an offers wall or the store. Logout calls the server
 * first and only then clears the stored session keys.
 */
package com.cn7782.insurance.activity.tab.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.feedback.FeedBackActivity;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.home.insu.CommonRelationActivity;
import com.cn7782.insurance.activity.tab.more.integral.MyIntegralActivity;
import com.cn7782.insurance.activity.tab.more.myproduct.MyProductPreActivity;
import com.cn7782.insurance.activity.tab.more.recommended.MyRecommendedActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.JPushUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.cn7782.insurance.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;

import grd.lks.oew.listener.Interface_ActivityListener;
import grd.lks.oew.os.OffersManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面：个人信息查看、修改等
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout userlogin_layout;
	private LinearLayout my_integral;

	private TextView tv_login_stat, tv_userType, tv_integral, tv_coin, tv_gain;
	private TextView tv_login_hint;
	private Button exitLoginbutton;
	private LinearLayout personal_info_layout;
	private RelativeLayout messageCenterLayout, my_insuorder;
	private RelativeLayout comRelationLayout;
	private RelativeLayout modifyPasswordLayout,gain_integral;
	private RelativeLayout feedbackLayout,ll_debug;
	private RelativeLayout shareLayout, agentGuideLayout, scoreLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout my_product_layout = null;
	private RelativeLayout my_recommended_layout = null;
	private RelativeLayout ensure_layout = null;
	private View rootView = null;

	/**
	 * Defaults to "0" and changes only when a non-empty user_type is stored, so it keeps its last
	 * value after logout until a later login stores a new type.
	 */
	private String login_type = "0";
	/**
	 * Overwritten by each successful queryIntegral response; kept in step with the "integral"
	 * preference.
	 */
	private String integral_number = "0";
	private String coin_number = "0";
	private CircleImageView img_head;
	private DisplayImageOptions moptions;
	private AnimateFirstDisplayListener mAnimateFirstListener;
	/**
	 * Points at the most recently created view's fragment, so code elsewhere can reach this
	 * instance without holding a reference to it.
	 */
	public static MoreFragment moreFragment;
	private UMengUtil umengUtil;
	private FragmentTabHost mTabHost;
	/**
	 * Today's date as a yyyyMMdd string, set when the view is first built; it is then compared as
	 * an integer with GlobalConstant.YOUMI_DATA to decide whether the gain_integral row is shown.
	 */
	private String current_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			// The inflated view is kept across calls, so the lookups, listeners and current_data
			// are set up only for the first view of this instance.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.fragment_more, null);
				initializeViews(rootView);
				initializeListeners();
				
			}
		moreFragment = this;
		// A View can have only one parent, so a reused rootView still attached to its old
		// container must be detached before it is returned; otherwise adding it again throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// The tab host belongs to the hosting activity, so this assumes the activity's layout has
		// android.R.id.tabhost; it is made visible again if another screen hid it.
		mTabHost = ((FragmentTabHost)getActivity().findViewById(android.R.id.tabhost));
		if (mTabHost.getVisibility() == View.GONE) {
			mTabHost.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		BaseApplication.login_is_dialog=false;
		// Relies on onCreateView having set current_data; Integer.valueOf throws
		// NumberFormatException if either string is not numeric.
		if ((Integer.valueOf(current_data) < (Integer.valueOf(GlobalConstant.YOUMI_DATA)))) {
			gain_integral.setVisibility(View.GONE);
		}else {
			gain_integral.setVisibility(View.VISIBLE);
		}
             
		
		// An empty or missing token means logged out. Checking on every resume picks up a login or
		// logout done on another screen.
		String tokenId = SharepreferenceUtil.getTokenId();
		if (!TextUtils.isEmpty(tokenId)) {
			showLoginView();
		} else {
			showNoLoginView();
		}
		img_head.invalidate();

		// The avatar is hidden and then made visible 50 ms later; the Handler is created on the UI
		// thread here, so the Runnable also runs there.
		img_head.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				img_head.setVisibility(View.VISIBLE);
			}
		}, 50);

	}
	
	/**
	 * Reads the stored "headUrl", builds the full address with ImageUrlUtil and loads it into the
	 * round avatar with the placeholder options made in initializeViews.
	 */
	private void LoadHeadUrl() {
		String imageUrl = SharepreferenceUtil
				.getPrefrerences("headUrl");
		ImageLoader.getInstance().displayImage(
				ImageUrlUtil.ImageUrlSplice(imageUrl), img_head, moptions,
				mAnimateFirstListener);
	}

	private void initializeViews(View view) {
		personal_info_layout = (LinearLayout) view
				.findViewById(R.id.personal_info_layout);

		messageCenterLayout = (RelativeLayout) view
				.findViewById(R.id.message_center_layout);
		my_product_layout = (RelativeLayout) view
				.findViewById(R.id.my_product_layout);
		my_recommended_layout = (RelativeLayout) view
				.findViewById(R.id.my_recommended_layout);

		modifyPasswordLayout = (RelativeLayout) view
				.findViewById(R.id.modify_password_layout);
		agentGuideLayout = (RelativeLayout) view
				.findViewById(R.id.agentGuide_layout);
		gain_integral = (RelativeLayout) view.findViewById(R.id.gainintegral_layout);
		userlogin_layout = (LinearLayout) view
				.findViewById(R.id.userlogin_layout);
		my_insuorder = (RelativeLayout) view
				.findViewById(R.id.Insuorder_layout);
		comRelationLayout = (RelativeLayout) view
				.findViewById(R.id.Comrelation_layout);
		ensure_layout = (RelativeLayout) view
				.findViewById(R.id.rel_ensure);

		img_head = (CircleImageView) view.findViewById(R.id.img_head);
		exitLoginbutton = (Button) view.findViewById(R.id.exit_login_button);
		my_integral = (LinearLayout) view.findViewById(R.id.my_integral);

		tv_login_stat = (TextView) view.findViewById(R.id.tv_login_stat);
		tv_login_hint = (TextView) view.findViewById(R.id.tv_login_hint);
		tv_userType = (TextView) view.findViewById(R.id.tv_userType);
		tv_integral = (TextView) view.findViewById(R.id.tv_myintegral);
		tv_coin = (TextView) view.findViewById(R.id.tv_mycoin);
		tv_gain = (TextView) view.findViewById(R.id.tv_gain_more);
		ll_debug = (RelativeLayout) view.findViewById(R.id.ll_debug);

		messageCenterLayout.setOnClickListener(this);
		my_product_layout.setOnClickListener(this);
		my_recommended_layout.setOnClickListener(this);
		modifyPasswordLayout.setOnClickListener(this);
		agentGuideLayout.setOnClickListener(this);
		exitLoginbutton.setOnClickListener(this);
		my_insuorder.setOnClickListener(this);
		comRelationLayout.setOnClickListener(this);
		my_integral.setOnClickListener(this);
		gain_integral.setOnClickListener(this);
		ll_debug.setOnClickListener(this);

		feedbackLayout = (RelativeLayout) view
				.findViewById(R.id.feedback_layout);
		shareLayout = (RelativeLayout) view
				.findViewById(R.id.share_friend_layout);
		scoreLayout = (RelativeLayout) view.findViewById(R.id.score_layout);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.about_us_layout);
		feedbackLayout.setOnClickListener(this);
		ensure_layout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		userlogin_layout.setOnClickListener(this);

		mAnimateFirstListener = new AnimateFirstDisplayListener();
		// The default avatar drawable is also the image shown when logged out, so the loader
		// options use the same resource.
		moptions = DisplayImageUtil.initialize(R.drawable.icon_no_login);

		
		Date currentTime = new Date();
		// A yyyyMMdd value parses to an eight-digit int, well within int range, so the later
		// Integer.valueOf comparisons do not overflow.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		 current_data = formatter.format(currentTime);
	}

	private void initializeListeners() {

	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same gate is used for the profile, product and recommended rows: the user needs a
		// non-empty token, and is_auth must be absent/empty or any value other than "0". For
		// example, is_auth "0" shows the waiting toast, while "1" or no value opens the page.
		case R.id.message_center_layout:
			String tokenId = SharepreferenceUtil.getTokenId();
			String auth=SharepreferenceUtil.getPrefrerences("is_auth");
			if (!TextUtils.isEmpty(tokenId)&&(TextUtils.isEmpty(auth)||!"0".equals(auth))) {
				Intent intent=new Intent(getActivity(), InsuManagerPersonalDataActivity.class);
				intent.putExtra("isSelf", true);
				getActivity().startActivity(intent);
			}else {
				ToastUtil.showMessage(getActivity(), "您还没有通过认证，请耐心等待");
			}
			
			break;
		case R.id.modify_password_layout:
			modifyPassword();
			break;
		case R.id.agentGuide_layout:
			agentGuide();
			break;
		case R.id.feedback_layout:
			feedback();
			break;
		// Unlike the gated rows, this one sends a logged-out user to the login page instead of
		// showing a toast.
		case R.id.userlogin_layout:
			String token_id = SharepreferenceUtil.getTokenId();
			if (token_id == null || "".equals(token_id)) {
				login();
			} else {
				personalData();
			}
			break;
		case R.id.my_integral:
			// Passes the values currently shown, which may be the cached ones if the last
			// queryIntegral has not returned yet.
			Intent intent_Integral = new Intent(getActivity(),
					MyIntegralActivity.class);
			intent_Integral.putExtra(GlobalConstant.INTEGRAL_NUMBER,
					tv_integral.getText().toString());
			intent_Integral.putExtra(GlobalConstant.COIN_NUMBER, tv_coin
					.getText().toString());
			getActivity().startActivity(intent_Integral);
			break;
		case R.id.my_product_layout:
			String tokenId1 = SharepreferenceUtil.getTokenId();
			String auth1=SharepreferenceUtil.getPrefrerences("is_auth");
			if (!TextUtils.isEmpty(tokenId1)&&(TextUtils.isEmpty(auth1)||!"0".equals(auth1))) {
				Intent intentp = new Intent(getActivity(), MyProductPreActivity.class);
				getActivity().startActivity(intentp);
			}else {
				ToastUtil.showMessage(getActivity(), "您还没有通过认证，请耐心等待");
			}
			break;
		case R.id.my_recommended_layout:
			String tokenId2 = SharepreferenceUtil.getTokenId();
			String auth2=SharepreferenceUtil.getPrefrerences("is_auth");
			if (!TextUtils.isEmpty(tokenId2)&&(TextUtils.isEmpty(auth2)||!"0".equals(auth2))) {
				Intent intent2 = new Intent(getActivity(),
						MyRecommendedActivity.class);
				getActivity().startActivity(intent2);
			}else {
				ToastUtil.showMessage(getActivity(), "您还没有通过认证，请耐心等待");
			}
			
			break;
		case R.id.Insuorder_layout:
			Intent intent5 = new Intent(getActivity(), InsuOrderManageActivity.class);
			getActivity().startActivity(intent5);
			break;
		case R.id.Comrelation_layout:
			Intent intent6 = new Intent(getActivity(), CommonRelationActivity.class);
			intent6.putExtra("is_More", true);
			getActivity().startActivity(intent6);
			break;
		case R.id.rel_ensure:
			// HttpClient.server builds the address; the "backlastName" extra carries the label for
			// the web page's back control.
			String url=HttpClient.server("http://www.app-site.example/insu-web/static/bxzy.html");
			Intent webIntent = new Intent(getActivity(),
					WebActivityCommon.class);
			webIntent.putExtra("url", url);
			webIntent.putExtra("backlastName", "我");
			webIntent.putExtra("is_yj", false);
			getActivity().startActivity(webIntent);
			break;
		case R.id.share_friend_layout:
			String content = "随身保险顾问！可以免费领保险、咨询保险、参与保险社区互动，去看看吧！产品官网：";
			String title = "保险专家，随身保险顾问!";
			// The share helper is a shared instance; initUmengInfo sets the link, text and title
			// before shareUM registers its callback and opens the panel.
			umengUtil = UMengUtil.getUmengUtilInstance();
			umengUtil.initUmengInfo(getActivity(), "http://www.app-site.example",
					content, title, null);
			shareUM();
			break;
		case R.id.gainintegral_layout:
			// The offers-wall destroy callback is empty, so nothing here reacts when that screen
			// closes; the config check result is only logged.
			OffersManager.getInstance(getActivity()).showOffersWall(new Interface_ActivityListener() {
				
				@Override
				public void onActivityDestroy(Context context) {
				}
			});
			boolean isSuccess=OffersManager.getInstance(getActivity()).checkOffersAdConfig();
			LogUtil.i("klo",isSuccess+"");
			break;
		case R.id.score_layout:
			jumpIntoStore();
			break;
		case R.id.about_us_layout:
			about();
			break;
		case R.id.ll_debug:
			Intent debugIntent = new Intent(getActivity(),
					DebugActivity.class);
			getActivity().startActivity(debugIntent);
			break;
		case R.id.exit_login_button:
			// exit() reads token_id and user_id to send the logout request, so it must run before
			// those keys are removed below.
			exit();
			SharepreferenceUtil.removePrefrerence("token_id");
			SharepreferenceUtil.removePrefrerence("is_auth");
			SharepreferenceUtil.removePrefrerence("user_id");
			SharepreferenceUtil.removePrefrerence("user_type");

			// When the remember flags are set, the account name and password stay stored, which
			// keeps them for the next login form.
			if (!SharepreferenceUtil
					.getBooleanPrefrerences("rember_user_account")) {
				SharepreferenceUtil.removePrefrerence("user_name");
				SharepreferenceUtil.removePrefrerence("user_content");
			}
			if (!SharepreferenceUtil
					.getBooleanPrefrerences("rember_user_password")) {
				SharepreferenceUtil.removePrefrerence("user_password");
			}
			// Resets this page right away, without waiting for the logout request to return.
			showNoLoginView();
			JPushUtil.SetTags(getActivity());
			
			SharepreferenceUtil.setUnReadMsg(false);
			// Reaches the tab activity through its static field, so it depends on that activity
			// having set maintabActivity.
			MainTabActivity.maintabActivity.changeTab();
			break;
		default:
			break;
		}
	}

	/**
	 * 经纪人引导
	 */
	private void agentGuide() {
		Intent intent = new Intent(getActivity(), AgentGuideActivity.class);
		// The URL is built with HttpClient.server and passed to the guide page as the "url" extra.
		StringBuffer clickUrl = new StringBuffer();
		clickUrl.append(HttpClient.server("http://203.0.113.10:8066/insu-web/insu/getinsum/"))
				.append("");
		intent.putExtra("url", clickUrl.toString());
		getActivity().startActivity(intent);
	}

	/**
	 * 分享应用给好友
	 */
	private void shareUM() {
		// Nothing is shared if the Umeng service was not set up; the listener is registered before
		// openShare so it sees the share result.
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().registerListener(
					new Share_CallBack() {

						@Override
						public void onStart() {
							SHARE_MEDIA sm = SocializeConfig
									.getSelectedPlatfrom();
							String umeng_user_id = "";
							if (!TextUtils.isEmpty(SharepreferenceUtil
									.getUserId())) {
								umeng_user_id = SharepreferenceUtil.getUserId();
							}
							// Reports the selected platform's name and the cached Umeng user type
							// as a share event.
							UmengEvent.AppShare(getActivity(), sm + "",
									BaseApplication.userType_umeng);
						}

						@Override
						public void onComplete(SHARE_MEDIA arg0, int arg1,
								SocializeEntity arg2) {
							// Only status 200 counts as a finished share; it posts the
							// share-points action and then refreshes the balance so the new total
							// appears.
							if (arg1 == 200) {
								IntegralPostUtil.IntegralAction(
										GlobalConstant.INTEGRAL_FXYY,
										getActivity(), false);
								queryIntegral();
							}
						}
					});
			umengUtil.getUMSocialService().openShare(getActivity(), false);
		}
	}

	/*
	 * 未登录时显示的页面
	 */
	private void showNoLoginView() {
		userlogin_layout.setVisibility(View.VISIBLE);
		personal_info_layout.setVisibility(View.GONE);

		// Hides the role label and personal-info block and swaps in the login prompt, placeholder
		// avatar and "logged out" text; the points row is hidden too.
		tv_userType.setVisibility(View.GONE);
		tv_gain.setText("推荐应用");
		if ((Integer.valueOf(current_data) < (Integer.valueOf(GlobalConstant.YOUMI_DATA)))) {
			gain_integral.setVisibility(View.GONE);
		}else {
			gain_integral.setVisibility(View.VISIBLE);
		}
		img_head.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_no_login));
		tv_login_stat.setText("未登录");
		exitLoginbutton.setVisibility(View.GONE);
		my_integral.setVisibility(View.GONE);
		tv_login_hint.setText("欢迎注册登录保险专家平台!");
	}

	/**
	 * 登录后显示的页面
	 */
	private void showLoginView() {
		// Runs the same date check as onResume, since it can also be called outside a resume.
		personal_info_layout.setVisibility(View.VISIBLE);

		String type = SharepreferenceUtil
				.getPrefrerences("user_type");

		tv_login_hint.setText("点击可查看个人资料");
		exitLoginbutton.setVisibility(View.VISIBLE);
		my_integral.setVisibility(View.VISIBLE);
		if ((Integer.valueOf(current_data) < (Integer.valueOf(GlobalConstant.YOUMI_DATA)))) {
			gain_integral.setVisibility(View.GONE);
		}else {
			gain_integral.setVisibility(View.VISIBLE);
		}
		tv_userType.setVisibility(View.VISIBLE);
		// Shows the cached values first; the queryIntegral call at the end replaces them when the
		// server answers.
		tv_integral.setText(SharepreferenceUtil
				.getPrefrerences("integral"));
		tv_coin.setText(SharepreferenceUtil.getPrefrerences("coin"));
		tv_gain.setText("免费赚取积分");

		LoadHeadUrl();
		if (!"".equals(type)) {
			login_type = type;
		}

		// Only NORMAL_USER gets the plain-user layout; any other type, including the default "0",
		// gets the manager rows and name. The agent guide row stays hidden in both branches.
		if (login_type.equals(GlobalConstant.NORMAL_USER)) {
			agentGuideLayout.setVisibility(View.GONE);
			messageCenterLayout.setVisibility(View.GONE);
			my_product_layout.setVisibility(View.GONE);
			my_recommended_layout.setVisibility(View.GONE);
			tv_userType.setText("保险用户");

			tv_login_stat.setText(SharepreferenceUtil
					.getPrefrerences("nick_name"));

		} else {
			agentGuideLayout.setVisibility(View.GONE);
			messageCenterLayout.setVisibility(View.VISIBLE);
			my_product_layout.setVisibility(View.VISIBLE);
			my_recommended_layout.setVisibility(View.VISIBLE);
			tv_userType.setText("保险经理");

			// Managers are shown by their stored real name, falling back to the nickname when that
			// is empty.
			String realName = SharepreferenceUtil
					.getPrefrerences("i_name");
			if (TextUtils.isEmpty(realName)) {
				String nickName = SharepreferenceUtil
						.getPrefrerences("nick_name");
				tv_login_stat.setText(nickName);
			} else {
				tv_login_stat.setText(realName);
			}
		}
		queryIntegral();
	}

	/**
	 * 签到获取积分
	 */
	private void IntegralAction_QD() {
		// Needs a stored user id, otherwise nothing is sent. The server's info.isSuccess of "1"
		// means points were granted and amount holds how many; any other value is treated as
		// already checked in today.
		if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
			String us_id = SharepreferenceUtil.getUserId();
			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("action_type", GlobalConstant.INTEGRAL_QD);
			HttpClient.postintegral("score/operationScore", params,
					new MyAsyncHttpResponseHandler(getActivity(), "签到中...") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							try {
								JSONObject jo2 = new JSONObject(response)
										.optJSONObject("info");
								String value = jo2.optString("amount");
								if (jo2.optString("isSuccess").equals("1")) {
									ToastUtil.showMessage(getActivity(), "签到成功！+" + value + "积分");
								} else {
									ToastUtil.showMessage(getActivity(), "今日已签到，连续签到5天以上有额外奖励哦！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showMessage(getActivity(), "签到失败！");
							}
						}
					});
		}
	}

	private void personalData() {
		// Only the AGENT type opens the agent profile page; every other type, including the
		// default "0", opens the user profile page.
		if (login_type.equals(GlobalConstant.AGENT)) {
			Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
			getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					UserPersonalDataActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Sends the stored user id to the score service. A response with no "info" object shows a
	 * network-error toast and leaves the values unchanged; otherwise score and coin are saved to
	 * the "integral" and "coin" preferences and shown.
	 */
	public void queryIntegral() {
		String user_id = SharepreferenceUtil.getUserId();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);

		HttpClient.postintegral("score/queryUserScore", params,
				new MyAsyncHttpResponseHandler(getActivity(), null) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {

							JSONObject job1 = new JSONObject(response)
									.optJSONObject("info");
							if (job1 == null) {
								ToastUtil.showToastShort(getActivity(), "网络故障");
								return;
							}
							integral_number = job1.optString("score");
							coin_number = job1.optString("coin");
							SharepreferenceUtil.savePrefrerence(
									"integral", integral_number);
							SharepreferenceUtil.savePrefrerence(
									"coin", coin_number);

							tv_integral
									.setText(integral_number);
							tv_coin.setText(coin_number);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void modifyPassword() {
		Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
		getActivity().startActivity(intent);
	}

	private void feedback() {
		Intent intent = new Intent(getActivity(), FeedBackActivity.class);
		getActivity().startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void jump(Class jumpClass) {
		Intent intent = new Intent(getActivity(), jumpClass);
		getActivity().startActivity(intent);
	}

	private void jumpIntoStore() {
		try {
			String packetName = getActivity().getPackageName();
			Uri uri = Uri.parse("market://details?id=" + packetName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "你手机上没有安装任何市场", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@SuppressWarnings("unused")
	private void register() {

		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		getActivity().startActivity(intent);

	}

	private void about() {

		Intent intent = new Intent(getActivity(), AboutActivity.class);
		getActivity().startActivity(intent);
	}

	private void login() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);

	}

	/**
	 * Logs out of the EaseHelper session immediately, before the server responds. It then sends a
	 * GET to loginOut with the user id and token, and shows the success toast only when JsonUtil
	 * reports success.
	 */
	public void exit() {
		String tokenId = SharepreferenceUtil.getTokenId();
		String ID = SharepreferenceUtil.getUserId();
		RequestParams param = new RequestParams();
		param.put("id", ID);
		param.put("tokenId", tokenId);
		String user_type = SharepreferenceUtil.getPrefrerences("user_type");
		EaseHelper.getinstance().logout();
		String port = "loginOut";
		HttpClient.get(port, param, new MyAsyncHttpResponseHandler(
				getActivity(), "加载中...") {
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				if (JsonUtil.isReturnSuccess(arg0)) {

					// The toast is posted to the main looper, so it is shown on the UI thread
					// whichever thread runs the callback.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMessage(getActivity(), "退出成功");
						}
					});
				}
			}
		});
	}

}
