/*
 * Handles the answer to the first recharge step, the number check. A zero result moves the
 * activity on to step two; any other result shows the server's message as a toast.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Context;

import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ToastUtil;

/**
 * 话费充值步骤一（telcheck）的回应：号码可以充值（error_code 为 0）时进入步骤二，否则提示原因
 */
class TelCheckHandler extends MyAsyncHttpResponseHandler {

	private final PhoneFeesget activity;

	TelCheckHandler(PhoneFeesget activity, Context context, String tip) {
		super(context, tip);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		// The base handler sees the response first, before the result code is checked.
		super.onSuccess(result);
		if (JsonUtil.getJuHeResult(result) == 0) {
			// Step two is started only from here, so it never runs for a number the server
			// rejected.
			activity.Recharg_step2();
		} else {
			ToastUtil.showMessage(activity, JsonUtil.ReturnString(result));
		}
	}
}
