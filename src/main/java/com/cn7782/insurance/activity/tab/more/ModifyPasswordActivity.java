/*
 * Lets a logged-in user change their password. The three fields are checked locally in a fixed
 * order, and the first failure shows a toast and stops. If all pass and a stored user id and user
 * type exist, the old and new passwords are sent to "update_pwd" as MD5 hashes with the current
 * token. On success the token is replaced from the reply, the saved password is refreshed when
 * remembering is on, and the screen closes. Every touch also goes through a gesture detector
 * before normal handling.
 */
package com.cn7782.insurance.activity.tab.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends MyBaseActivity {

	private String userId;
	private GestureDetector mGestureDetector;

	private TextView modifyTv;

	private EditText oldEt;
	private EditText newEt;
	private EditText ensureNewEt;

	private String userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pswd);
		initialize();
		initializeViews();
		initializeListeners();
	}

	private void initialize() {
		userId = SharepreferenceUtil.getUserId();
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		// userType is only checked for presence in sumbit and is never sent.
		userType = SharepreferenceUtil.getPrefrerences("user_type");
	}

	private void initializeViews() {
		modifyTv = (TextView) findViewById(R.id.modify_pswd_sumbit);
		oldEt = (EditText) findViewById(R.id.old_pswd_layout);
		newEt = (EditText) findViewById(R.id.new_pswd_layout);
		ensureNewEt = (EditText) findViewById(R.id.ensure_new_pswd_layout);
	}

	private void initializeListeners() {
		modifyTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String oldPswd = getEtContent(oldEt);
				String newPswd = getEtContent(newEt);
				String ensureNewPswd = getEtContent(ensureNewEt);
				// Checks run old, new, confirm, then match, so only one toast appears per tap; a
				// whitespace-only entry passes because isEmpty tests length only.
				if (isEmpty(oldPswd)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this, "旧密码不能为空");
				} else if (isEmpty(newPswd)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this, "新密码不能为空");
				} else if (isEmpty(ensureNewPswd)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this, "确认密码不能为空");
				} else if (!newPswd.equals(ensureNewPswd)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this,
							"输入的两次密码不一致!");
				} else {
					sumbit(oldPswd, newPswd);
				}
			}
		});
	}

	/** 提交保存 */
	private void sumbit(String oldPswd, final String newPswd) {

		// Guard against lost login state: nothing is sent, and the user is told to sign in again.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userType)) {
			ToastUtil.showMessage(this, "身份丢失，请重新登录！");
			return;
		}

		String port = "update_pwd";
		RequestParams param = new RequestParams();
		param.put("insu_id", String.valueOf(userId));
		// Only MD5 digests of both passwords go over the wire, never the typed text.
		param.put("userOldPwd", Md5Util.getMD5Str(oldPswd));
		param.put("userNewPwd", Md5Util.getMD5Str(newPswd));
		param.put("tokenId", SharepreferenceUtil.getTokenId());

		HttpClient.post(port, param, new MyAsyncHttpResponseHandler(this,
				"正在提交...") {
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);

				if (JsonUtil.isReturnSuccess(arg0)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this, "修改成功");
					try {
						// The server's "info" becomes the new token; if it is missing, the
						// JSONException is printed, the old token stays, and the success path
						// continues.
						SharepreferenceUtil.saveTokenId(new JSONObject(arg0)
								.getString("info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The stored password is replaced, DES-encrypted, only when the
					// remember-password flag is set, so a later auto-login uses the new one.
					if (SharepreferenceUtil.getBooleanPrefrerences("rember_user_password")) {
						try {
							SharepreferenceUtil.savePrefrerence("user_password", DesUtil.encrypt(newPswd));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Leaves only after success; on failure the screen stays with the server's
					// message.
					ModifyPasswordActivity.this.onBackPressed();
				} else {
					String tipInfo = JsonUtil.getFailureInfo(arg0);
					ToastUtil.showMessage(ModifyPasswordActivity.this, tipInfo);
				}
			}

		});
	}

	private String getEtContent(EditText et) {
		return et.getText().toString();
	}

	private boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event first, and the result of the normal dispatch is returned,
		// so ordinary touch handling is unchanged.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
