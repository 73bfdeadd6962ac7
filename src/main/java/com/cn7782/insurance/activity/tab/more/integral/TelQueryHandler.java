/*
 * Handles the answer to the second recharge step. On success it takes the product text from the
 * result and shows it in the activity's shared dialog for confirmation. Only the confirm button
 * calls step three. Any error is shown as the server's message.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Context;
import android.view.View;

import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ToastUtil;

/**
 * 话费充值步骤二（telquery）的回应：显示要充值的商品（result.cardname），确认后提交订单（步骤三）
 */
class TelQueryHandler extends MyAsyncHttpResponseHandler {

	private final PhoneFeesget activity;

	TelQueryHandler(PhoneFeesget activity, Context context, String tip) {
		super(context, tip);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		if (JsonUtil.getJuHeResult(result) != 0) {
			ToastUtil.showMessage(activity, JsonUtil.ReturnString(result));
			return;
		}
		// The product text comes from the response's result and becomes the dialog message.
		String cardname = JsonUtil.ReturnResult(result);
		// The dialog is rebuilt here and rebuilt again by the order handler when step three
		// answers.
		activity.dialog.builder();
		activity.dialog.setTitle("确认充值");
		activity.dialog.setMsg(cardname);
		// Cancel adds no action of its own, so nothing is submitted and the flow stops here.
		activity.dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		activity.dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is submitted only after the user confirms the shown product.
				activity.Recharg_step3();
			}
		});
		activity.dialog.show();
	}
}
