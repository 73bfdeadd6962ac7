/*
 * An async-http response handler that adds a modal loading dialog and session-expiry handling.
 * onStart shows the dialog when a tip text was given, and onFinish dismisses it. A network failure
 * also dismisses the dialog and shows an error toast. Every successful response is checked for
 * common_return "TOKEN_TIMEOUT"; when found, the stored token is cleared and the login screen is
 * opened for a result.
 */
package com.cn7782.insurance.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义网络请求加入进度条
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Must be an Activity: it is cast for startActivityForResult and also hosts the dialog.
	 */
	Context mContext;
	String mTipInfo;
	AlertDialog progress;

	public MyAsyncHttpResponseHandler(Context context, String tipInfo) {
		mContext = context;
		mTipInfo = tipInfo;
	}

	@Override
	public void onStart() {
		// A null tip means a silent request with no dialog.
		if (mTipInfo != null) {
			openLoading();
		}
		super.onStart();

	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		LogUtil.i("ck", "Handler->result:" + result);
		onTokenTimeOut(result);

	}

	private void onTokenTimeOut(String result) {
		String common_return;
		try {
			JSONObject object = new JSONObject(result);
			// getString throws when common_return is absent. The exception is caught silently, so
			// non-JSON responses and those without the key are ignored.
			common_return = object.getString("common_return");
			if ("TOKEN_TIMEOUT".equals(common_return)) {
				// The token is removed before login opens, so requests after the timeout no longer
				// send it. The login screen receives flag=true, and the request code 1912
				// identifies its result.
				SharepreferenceUtil.removePrefrerence("token_id");
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				intent.putExtra("flag", true);
				((Activity) mContext).startActivityForResult(intent,
						1912);
			}
		} catch (JSONException e) {
		}

	}

	@Override
	public void onFailure(Throwable error) {
		LogUtil.i("ck", "Handler->onFailure:" + error.getMessage());
		super.onFailure(error);

	}

	@Override
	public void onFinish() {
		LogUtil.i("ck", "Handler->onFinish");
		closeLoading();
		super.onFinish();

	}

	@Override
	public void onFailure(Throwable error, String content)// 网络异常时的回调函数
	{
		LogUtil.i("ck", "onFailure：" + error.getMessage());
		if (progress != null) {
			if (progress.isShowing()) {// 清除进度条
				closeLoading();
			}
		}
		// 必须在显示进度条的状态下才显示
		if (!TextUtils.isEmpty(mTipInfo)) {
			// An empty tip is skipped here but not in onStart: a tip of "" shows the dialog yet
			// gets no error toast.
			ToastUtil.showShortMessage(mContext, R.string.error_net);
		}
		super.onFailure(error, content);

	}

	private void openLoading() {
		// A new dialog is built only when none is showing, so repeated onStart calls do not stack
		// dialogs.
		if (progress == null || !progress.isShowing()) {
			loadingLayout();
		}
	}

	private void closeLoading() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	public void loadingLayout() {
		progress = new AlertDialog.Builder(mContext).create();
		progress.show();
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		window.setContentView(R.layout.loading);
		TextView tipInfo = (TextView) window.findViewById(R.id.loading_tip);
		tipInfo.setText(mTipInfo);

		ImageView loadIV = (ImageView) window.findViewById(R.id.loading);
		LogUtil.d("zzp", "width:" + loadIV.getWidth() + " height:" + loadIV.getHeight());
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable loadAnimat = (AnimationDrawable) loadIV.getBackground();
		LogUtil.d("zzp", "dwidth:" + loadAnimat.getIntrinsicWidth()+ " dheight:" + loadAnimat.getIntrinsicHeight());
		if (!loadAnimat.isRunning()) {
			loadAnimat.start();
		}
	}
}
