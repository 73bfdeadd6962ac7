/*
 * Tests the screen where an agent applies to be recommended in a city. post turns alternating
 * key/value strings into request params, sends them with HttpClient.post or
 * HttpClient.postintegral, and parses the reply as JSON. agentWithThreeCoins logs in an agent,
 * stores the token, id, user type and auth flag, has IntegralPostUtil award 300 points, then cuts
 * those 300 points and adds 3 coins linked to that cut. It stores the resulting balance under
 * "coin" and returns it. The tests step through the submit checks in their fixed order (city,
 * start date, period, agreement), pick dialog rows with choose, and read the stored record and
 * balance back from the server.
 */
package com.cn7782.insurance.activity.tab.more.recommended;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(AppTestRunner.class)
public class ApplyReferralsActivityTest {

	/**
	 * keyValues must have an even length, key before value; an odd length throws
	 * ArrayIndexOutOfBoundsException at keyValues[i + 1].
	 */
	private static JSONObject post(String path, boolean integral, String... keyValues) throws Exception {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// The integral flag picks which client method sends the request; Loopback.answer hands
		// over the callback h and returns the reply text.
		String answer = Loopback.answer(h -> {
			if (integral) {
				HttpClient.postintegral(path, params, h);
			} else {
				HttpClient.post(path, params, h);
			}
		});
		// A reply that is not a JSON object throws JSONException, which the method passes on to
		// the test.
		return new JSONObject(answer);
	}

	/** A seed agent signs in and turns points from the offers wall into 3 more coins; returns the balance. */
	private static int agentWithThreeCoins() throws Exception {
		// The login reply carries token_id and id inside its info object, and later calls reuse
		// that id.
		JSONObject me = post("login", false, "mobile", "13800000003", "pwd", Md5Util.getMD5Str("123456")).getJSONObject("info");
		SharepreferenceUtil.saveTokenId(me.getString("token_id"));
		SharepreferenceUtil.saveUserId(me.getString("id"));
		SharepreferenceUtil.savePrefrerence("user_type", GlobalConstant.AGENT);
		SharepreferenceUtil.savePrefrerence("is_auth", "1");
		IntegralPostUtil.IntegralActionType2(GlobalConstant.INTEGRAL_XZYY, RuntimeEnvironment.getApplication(), "300", "下载应用奖励");
		// Waits for the award's toast, so the award has completed before its 300 points are cut
		// below.
		Loopback.await(() -> "+300积分".equals(ShadowToast.getTextOfLatestToast()));
		// The cut returns a relationId, and the add of 3 coins sends it back so the add is tied to
		// this cut.
		String cut = post("score/operationScore", true, "user_id", me.getString("id"), "action_type", GlobalConstant.INTEGRAL_CUT,
				"score", "300").getJSONObject("info").getString("relationId");
		post("score/operationScore", true, "user_id", me.getString("id"), "action_type", GlobalConstant.INTEGRAL_ADD, "score", "3",
				"relationId", cut);
		JSONObject score = post("score/queryUserScore", true, "user_id", me.getString("id")).getJSONObject("info");
		// the balance the Me tab keeps after its query
		SharepreferenceUtil.savePrefrerence("coin", score.getString("coin"));
		// Returned as an int so the tests can compare it with the on-screen balance and with
		// amounts derived from it.
		return score.getInt("coin");
	}

	private static void choose(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		// The clicked row is built fresh by the adapter, and position serves as both the position
		// and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The toast is read right after the click with no wait, so each of these checks must toast
	 * synchronously.
	 */
	private static void submitShows(ApplyReferralsActivity apply, String toast) {
		apply.findViewById(R.id.submit_button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agentAppliesToBeRecommendedInACity() throws Exception {
		int coins = agentWithThreeCoins();
		MyRecommendedActivity host = Robolectric.buildActivity(MyRecommendedActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		host.findViewById(R.id.submit_btn).performClick();
		// The host's submit button must start ApplyReferralsActivity; the test builds that
		// activity from the started intent.
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(ApplyReferralsActivity.class.getName(), open.getComponent().getClassName());
		ApplyReferralsActivity apply = Robolectric.buildActivity(ApplyReferralsActivity.class, open).setup().get();
		// The remaining-coins text must match the balance that agentWithThreeCoins stored under
		// "coin".
		assertEquals("剩余保币：" + coins + "保币", ((TextView) apply.findViewById(R.id.remaining)).getText().toString());

		submitShows(apply, "请选择你要展示的城市！");
		apply.findViewById(R.id.rel_city_relation).performClick();
		// Feeds the city picker's result back with request code 109 and a "city" extra, so the
		// next submit moves on to the date check.
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), 109, new Intent().putExtra("city", "杭州"));
		submitShows(apply, "请选择开始日期！");

		// from the first of next month
		Calendar start = Calendar.getInstance();
		// Adding a month and then setting day 1 moves any day to the first of the following month,
		// and Calendar rolls the year at a year end.
		start.add(Calendar.MONTH, 1);
		start.set(Calendar.DAY_OF_MONTH, 1);
		apply.findViewById(R.id.rel_data_relation).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// %tF formats as year-month-day, the form both the date label and the server's start_time
		// are compared in.
		String from = String.format("%tF", start);
		assertEquals(from, ((TextView) apply.findViewById(R.id.date_relation)).getText().toString());

		// no period chosen yet
		submitShows(apply, "请选择推荐周期！");

		// a month more than the coins held (1 coin a month)
		apply.findViewById(R.id.rel_time_relation).performClick();
		// Dialog positions map to months as position + 1, since choose(1) shows "2个月". With 3
		// coins, position 3 is 4 months at 1 coin each, so pay_sum shows 4 and the shortage dialog
		// appears.
		choose(coins);
		assertEquals(String.valueOf(coins + 1), ((TextView) apply.findViewById(R.id.pay_sum)).getText().toString());
		apply.findViewById(R.id.submit_button).performClick();
		Dialog shortage = ShadowDialog.getLatestDialog();
		assertEquals("您的当前保币不足,是否马上去充值/兑换？", ((TextView) shortage.findViewById(R.id.txt_msg)).getText().toString());
		// Clicking btn_neg closes the shortage dialog, and the test carries on with the same form.
		shortage.findViewById(R.id.btn_neg).performClick();

		apply.findViewById(R.id.rel_time_relation).performClick();
		choose(1);
		assertEquals("2个月", ((TextView) apply.findViewById(R.id.time_relation)).getText().toString());
		submitShows(apply, "请勾选我已阅读并了解推荐规则说明!");
		((CheckBox) apply.findViewById(R.id.agree_checkbox)).setChecked(true);
		apply.findViewById(R.id.submit_button).performClick();
		// The screen finishes only after the submit goes through, so waiting for isFinishing comes
		// before reading the success toast.
		Loopback.await(apply::isFinishing);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());

		// the server now holds it, from the start date for two months, paid with 2 coins
		JSONObject record = post("recommendManager/getMyRecommendInfo", true, "tokenId", SharepreferenceUtil.getTokenId(),
				"mode", "2").getJSONArray("info").getJSONObject(0);
		assertEquals("杭州", record.getString("city"));
		assertEquals(from, record.getString("start_time"));
		// A start on the first of a month plus two months gives an end on the first of the month
		// two later, in %tF form.
		start.add(Calendar.MONTH, 2);
		assertEquals(String.format("%tF", start), record.getString("end_time"));
		// Two months at 1 coin each must leave the balance 2 below the returned count.
		assertEquals(String.valueOf(coins - 2), post("score/queryUserScore", true, "user_id", SharepreferenceUtil.getUserId()).getJSONObject("info")
				.getString("coin"));
	}

	@Test
	public void aPeriodFromThe31stEndsOnTheLastDayOfAShorterMonth() throws Exception {
		agentWithThreeCoins();
		// Built with a default intent; a city is still set through the picker result, because
		// submit checks the city first.
		ApplyReferralsActivity apply = Robolectric.buildActivity(ApplyReferralsActivity.class).setup().get();
		apply.findViewById(R.id.rel_city_relation).performClick();
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), 109, new Intent().putExtra("city", "广州"));
		// the next 31st whose following month is shorter, for one month
		Calendar start = Calendar.getInstance();
		// Resetting to day 1 before each add keeps Calendar from clamping the day. The loop stops
		// at the first later month with 31 days that is not July or December, since those two are
		// followed by 31-day months.
		do {
			start.set(Calendar.DAY_OF_MONTH, 1);
			start.add(Calendar.MONTH, 1);
		} while (start.getActualMaximum(Calendar.DAY_OF_MONTH) < 31 || start.get(Calendar.MONTH) == Calendar.JULY
				|| start.get(Calendar.MONTH) == Calendar.DECEMBER);
		// Day 31 exists in the month the loop stopped on, so this set does not roll over into the
		// next month.
		start.set(Calendar.DAY_OF_MONTH, 31);
		apply.findViewById(R.id.rel_data_relation).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		apply.findViewById(R.id.rel_time_relation).performClick();
		// Position 0 is a one-month period.
		choose(0);
		((CheckBox) apply.findViewById(R.id.agree_checkbox)).setChecked(true);
		apply.findViewById(R.id.submit_button).performClick();
		Loopback.await(apply::isFinishing);
		JSONObject record = post("recommendManager/getMyRecommendInfo", true, "tokenId", SharepreferenceUtil.getTokenId(),
				"mode", "2").getJSONArray("info").getJSONObject(0);
		// Calendar.add clamps the 31st to the last day of the shorter next month, so a March 31
		// start gives April 30, and end_time must match that.
		start.add(Calendar.MONTH, 1);
		assertEquals(String.format("%tF", start), record.getString("end_time"));
	}
}
