/*
 * Shows third-party sign-in choices and a switch to the ordinary login form. A tap on the QQ or
 * Sina icon first sets up UMengLoginUtil for that platform and then starts its login. The login
 * callback passes the returned profile map to PostOtherLogin, which posts it to insu/userSnsLogin
 * along with the platform name and the JPush registration ID. On a successful reply, the parsed
 * InsurancePerson's token, user ID and profile fields are written to SharepreferenceUtil and the
 * host activity closes. Views are looked up in onCreateView and click listeners are attached in
 * onResume, so clicks do nothing before the fragment resumes.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.OnDateCompleteLinstener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengLoginUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登陆界面
 * 
 */
public class OtherLoginFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout normal_login;
	private ImageView login_qq;
	private ImageView login_wechat;
	private ImageView login_sina;
	private UMengLoginUtil loginUtil;

	/**
	 * Inflated once and kept, so the looked-up views and loginUtil survive when the fragment's
	 * view is recreated.
	 */
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated without a parent; the container attaches it after onCreateView returns.
			rootView = inflater.inflate(R.layout.fragment_other_login, null);
			initializeViews(rootView);
		}
		// A cached view may still sit in the container from an earlier onCreateView. A view can
		// have only one parent, so it is detached first; adding it again would otherwise throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-attaching on each resume is harmless, because setOnClickListener replaces the
		// previous listener.
		initializeListeners();
	}

	private void initializeListeners() {
		normal_login.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_sina.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initializeViews(View root) {
		normal_login = (RelativeLayout) root.findViewById(R.id.normal_login);
		login_qq = (ImageView) root.findViewById(R.id.login_qq);
		login_sina = (ImageView) root.findViewById(R.id.login_sina);
		// Shared UMeng login helper; onClick reconfigures it for one platform before each login.
		loginUtil = UMengLoginUtil.getUmengUtilInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_sina:
			// initLoginInfo must run before Login so the helper targets the chosen platform. The
			// callback may run later, after the user authorizes.
			loginUtil.initLoginInfo(getActivity(), SHARE_MEDIA.SINA);
			loginUtil.Login(new OnDateCompleteLinstener() {
				@Override
				public void onComplite(Map<String, Object> info) {
					PostOtherLogin(info, "sina");
				}
			});
			break;
		case R.id.login_qq:
			loginUtil.initLoginInfo(getActivity(), SHARE_MEDIA.QQ);
			loginUtil.Login(new OnDateCompleteLinstener() {
				@Override
				public void onComplite(Map<String, Object> info) {
					PostOtherLogin(info, "qq");
				}
			});
			break;
		case R.id.normal_login:
			// Switches to the ordinary login form in the host activity: layout_content is tagged 1
			// and shown, and the container holding this fragment's view is hidden.
			LinearLayout layout_content = (LinearLayout) getActivity()
					.findViewById(R.id.layout_content);
			layout_content.setTag(1);
			layout_content.setVisibility(View.VISIBLE);
			((ViewGroup) rootView.getParent()).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 向后台发送第三方登陆信息
	 * 
	 * @param back
	 */
	public void PostOtherLogin(Map<String, Object> back, String platform_name) {
		RequestParams param = new RequestParams();
		// With a null map, only platform_name and push_id are sent. In a non-null map every listed
		// key must be present, since toString is called on each value.
		if (back != null) {
			param.put("access_token", back.get("access_token").toString());
			param.put("expiration_date", "");
			param.put("nick_name", back.get("screen_name").toString());
			param.put("icon_url", back.get("profile_image_url").toString());
			param.put("user_id", back.get("uid").toString());
		}
		param.put("platform_name", platform_name);
		param.put("push_id", JPushInterface.getRegistrationID(getActivity()));
		HttpClient.postOtherLogin("insu/userSnsLogin", param,
				new MyAsyncHttpResponseHandler(getActivity(), "正在登陆....") {
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						LogUtil.i("otherLogin", "登陆返回数据>>>" + str);
						// On a failed reply nothing is saved and the activity stays open.
						if (JsonUtil.isReturnSuccess(str)) {
							InsurancePerson ip = JSONParamUtil.getInsurancePerson(str);
							String tokenId = ip.getToken_id();
							String userId=ip.getId();
							saveSP(tokenId,userId);
							SharepreferenceUtil.savePrefrerence("is_auth", Integer.toString(ip.getIs_auth()));
							SharepreferenceUtil.savePrefrerence("user_type", ip.user_type);
							SharepreferenceUtil.savePrefrerence("token_id", ip.getToken_id());
							SharepreferenceUtil.savePrefrerence("headUrl",ip.head_img);
							SharepreferenceUtil.savePrefrerence("user_content", "");
							SharepreferenceUtil.savePrefrerence("", ip.email);
							SharepreferenceUtil.savePrefrerence("nick_name",ip.nick_name);
							SharepreferenceUtil.savePrefrerence("i_name", ip.i_name);
							ToastUtil.showMessage(getActivity(), "登录成功");
							// UserPersonalDataActivity later reads the nick_name, headUrl and
							// user_content values saved here.
							getActivity().finish();
						}
					}
				});
	}

	/**
	 * Stores the token and user ID through the dedicated setters; UserPersonalDataActivity closes
	 * itself when getTokenId returns null.
	 */
	public void saveSP(String tokenId, String userId) {
		SharepreferenceUtil.saveTokenId(tokenId);
		SharepreferenceUtil.saveUserId(userId);
	}
}
