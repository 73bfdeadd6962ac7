/*
 * Extends loopj's AsyncHttpResponseHandler with a modal loading dialog, a network-error toast and
 * a jump to login when the server reports an expired token. A non-null tip text turns the dialog
 * on in onStart, and onFinish closes it. Any dismissal of the dialog also calls onFinish.
 * Successful responses are checked for TOKEN_TIMEOUT after super.onSuccess runs.
 */
package com.cn7782.insurance.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * AsyncHttpResponseHandler 扩展程序
 */
public class AsyncHttpResponseHandlerManage extends AsyncHttpResponseHandler {
	/**
	 * Built by loadingLayout. A new dialog replaces it whenever the old one is not showing.
	 */
	AlertDialog progress;
	Context mContext;
	/**
	 * Null disables the loading dialog. Null or empty also suppresses the failure toast, so an
	 * empty string shows a dialog with blank text but no toast.
	 */
	String mTipInfo;

	public AsyncHttpResponseHandlerManage(Context context, String tipInfo) {
		super();
		this.mContext = context;
		this.mTipInfo = tipInfo;
	}

	@Override
	public void onStart() {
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

	/**
	 * 处理TOKEN失效
	 * 
	 * @param result
	 */
	private void onTokenTimeOut(String result) {
		// A response that is not a JSON object, or that lacks common_return, throws JSONException,
		// which is swallowed, so ordinary responses pass through untouched.
		try {
			JSONObject json = new JSONObject(result);
			String common_return = json.getString("common_return");
			if ("TOKEN_TIMEOUT".equals(common_return)) {
				// Removes the saved token, then opens LoginActivity for a result with request code
				// 1912 and flag=true. The cast requires mContext to be an Activity, otherwise it
				// throws ClassCastException.
				SharepreferenceUtil.removePrefrerence("token_id");
				Intent intentLogin = new Intent();
				intentLogin.setClass(mContext, LoginActivity.class);
				intentLogin.putExtra("flag", true);
				((Activity) mContext).startActivityForResult(intentLogin, 1912);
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

	/*
	 * 实现了默认错误提示的,不满足需求的Toast,可继承此类重写该方法
	 */
	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.i("ck", "onFailure：" + error.getMessage());
		// The dialog is closed right away on failure rather than waiting for onFinish.
		if (progress!=null && progress.isShowing()) {
			closeLoading();
		}
		if(!TextUtils.isEmpty(mTipInfo)){
			ToastUtil.showShortMessage(mContext, R.string.error_net);
		}
		super.onFailure(error, content);
	}

	private void openLoading() {
		// Skips building a second dialog while one is already showing, so repeated onStart calls
		// reuse it.
		if (progress == null || (!progress.isShowing())) {
			loadingLayout();
		}
	}

	private void closeLoading() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * 数据加载动画
	 * 
	 */
	public void loadingLayout() {
		progress = new AlertDialog.Builder(mContext).create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a content view set earlier.
		progress.show();
		progress.setCanceledOnTouchOutside(false);

		Window window = progress.getWindow();
		window.setContentView(R.layout.loading);
		TextView tipInfoTV = (TextView) window.findViewById(R.id.loading_tip);
		tipInfoTV.setText(mTipInfo);

		ImageView loadIV = (ImageView) window.findViewById(R.id.loading);
		LogUtil.d("zzp","width:"+loadIV.getWidth()+" height:"+loadIV.getHeight());

		// The background of the R.id.loading view must be an AnimationDrawable (a frame
		// animation), or this cast fails.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadIV
				.getBackground();
		LogUtil.d("zzp", "dwidth:" + animationDrawable.getIntrinsicWidth()
				+ " dheight:" + animationDrawable.getIntrinsicHeight());

		if (!animationDrawable.isRunning()) {
			animationDrawable.start();

		}
		// Outside taps are disabled above, but dismissing by other means, such as the back key,
		// still runs onFinish through this listener.
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onFinish();
			}
		});
	}

}
