/*
 * Receives the result of sharing after a recharge. A status of 200 awards the phone-fee sharing
 * points. Whatever the outcome, it then closes the recharge activity.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.Share_CallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * 话费充值后的分享回调：分享成功（200）加分享话费积分；无论结果都关闭充值界面
 */
class RechargeShareCallBack implements Share_CallBack {

	private final PhoneFeesget activity;

	RechargeShareCallBack(PhoneFeesget activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
		// Only status 200 earns points; any other status skips the award but still reaches
		// finish().
		if (status == 200) {
			IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_FXHF, activity, false);
		}
		// This runs after the optional points call, so the screen closes on success, failure or
		// cancellation alike.
		activity.finish();
	}
}
