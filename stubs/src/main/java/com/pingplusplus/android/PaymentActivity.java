// Stand-in for the Ping++ payment SDK (com.pingplusplus.android.PaymentActivity): billing can't be
// had, so no payment is ever made. The screen shows nothing and finishes at once with RESULT_OK
// and the result extras: pay_result "fail" (unpaid), error_msg, extra_msg. Only a test's own call
// to setNextResultForTest may give the next payment another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {

	/** String extra: the charge (JSON object) to pay. */
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static final String RESULT_FAIL = "fail";

	/** The answer of the next payment set by a test, used once; null answers unpaid. */
	private static String nextResultForTest;

	/** For tests only: the pay_result the next payment answers ("success", "cancel", ...). */
	public static synchronized void setNextResultForTest(String payResult) {
		nextResultForTest = payResult;
	}

	private static synchronized String takeNextResultForTest() {
		String result = nextResultForTest;
		nextResultForTest = null;
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chargeId = "";
		String errorMsg = "invalid_charge";
		String chargeJson = getIntent().getStringExtra(EXTRA_CHARGE);
		if (chargeJson != null) {
			try {
				chargeId = new JSONObject(chargeJson).optString("id");
				errorMsg = "unpaid";
			} catch (JSONException e) {
				// errorMsg stays invalid_charge
			}
		}
		String payResult = takeNextResultForTest();
		if (payResult == null) {
			payResult = RESULT_FAIL;
		} else if (!RESULT_FAIL.equals(payResult)) {
			errorMsg = "";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		data.putExtra("error_msg", errorMsg);
		data.putExtra("extra_msg", chargeId);
		setResult(RESULT_OK, data);
		finish();
	}
}
