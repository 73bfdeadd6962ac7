/*
 * Lets login-guarded screens react to an expired session: AbStringHttpResponseListener parses each
 * response, and on TOKEN_TIMEOUT it removes the stored token and calls onTimeOut on its activity,
 * which opens the login screen. Subclasses override the one-argument onSuccess to receive the info
 * field of successful replies.
 */
package com.cn7782.insurance.activity.tab;

import android.app.Activity;
import android.content.Intent;

import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 需要登录的界面基类：登录过期时回调 onTimeOut()
 */
public class BaseTabActivity extends Activity {

	/**
	 * 登录过期（TOKEN_TIMEOUT）：token已清除，打开登录界面
	 */
	protected void onTimeOut() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("flag", true);
		// Request code 1912 lets subclasses recognize the return from login in onActivityResult.
		startActivityForResult(intent, 1912);
	}

	/**
	 * 解析 {"common_return":..,"info":..}：成功时把 info 交给 onSuccess(String)，
	 * TOKEN_TIMEOUT 时清除token并调用界面的 onTimeOut()，其他情况提示 info。
	 * tipInfo 不为null时显示加载框。
	 */
	public static class AbStringHttpResponseListener extends MyAsyncHttpResponseHandler {

		private BaseTabActivity activity;

		public AbStringHttpResponseListener(BaseTabActivity activity, String tipInfo) {
			super(activity, tipInfo);
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			LogUtil.i("ck", "Listener->result:" + content);
			try {
				// Invalid JSON lands in the catch below and is only logged: no callback runs and
				// no toast shows.
				JSONObject object = new JSONObject(content);
				String common_return = object.optString("common_return");
				String info = object.optString("info");
				// optString turns a JSON boolean true into "true", so both a boolean and a string
				// value match.
				if ("true".equals(common_return)) {
					onSuccess(info);
				} else if ("TOKEN_TIMEOUT".equals(common_return)) {
					// The token is cleared before onTimeOut so the login screen starts with no
					// stale token.
					SharepreferenceUtil.removePrefrerence("token_id");
					activity.onTimeOut();
				} else {
					ToastUtil.showMessage(activity, info);
				}
			} catch (Exception e) {
				LogUtil.e("ck", "Listener->" + e);
			}
		}

		/** 成功时的 info（对象或数组的JSON文字） */
		@Override
		public void onSuccess(String content) {
		}
	}
}
