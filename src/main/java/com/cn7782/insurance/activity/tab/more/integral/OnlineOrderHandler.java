/*
 * Handles the server's answer to the third recharge step, the order submission. On failure it
 * shows the server's message. On success it reuses the activity's shared dialog to report the
 * submitted amount. From that dialog the user can go back, which closes the screen, or share,
 * which prepares share text and starts sharing through the activity.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Context;
import android.view.View;

import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil;

/**
 * 话费充值步骤三（onlineorder）的回应：下单成功后可以分享给好友，否则提示原因
 */
class OnlineOrderHandler extends MyAsyncHttpResponseHandler {

	private final PhoneFeesget activity;

	OnlineOrderHandler(PhoneFeesget activity, Context context, String tip) {
		super(context, tip);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		// A non-zero result means the order was not accepted, so the server's message is shown and
		// no dialog appears.
		if (JsonUtil.getJuHeResult(result) != 0) {
			ToastUtil.showMessage(activity, JsonUtil.ReturnString(result));
			return;
		}
		// builder() runs before the title and buttons are set because the same dialog object was
		// already filled by the confirmation step.
		activity.dialog.builder();
		activity.dialog.setTitle("手机话费充值" + activity.cardvalue + "元已提交");
		activity.dialog.setNegativeButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.dialog.setPositiveButton("分享给好友", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With cardvalue 50, for example, the text reads "我在保险专家平台上领取了50元话费，还不错哦！你也来试试吧".
				String content = "我在保险专家平台上领取了" + activity.cardvalue + "元话费，还不错哦！你也来试试吧";
				String title = "我在保险专家领取了" + activity.cardvalue + "元话费！";
				// The share helper is stored on the activity and filled with the text and title
				// before shareUM() is called.
				activity.umengUtil = UMengUtil.getUmengUtilInstance();
				activity.umengUtil.initUmengInfo(activity, "http://www.share.example", content,
						title, null);
				activity.shareUM();
			}
		});
		activity.dialog.show();
	}
}
