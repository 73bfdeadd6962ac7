/*
 * Exercises the points and coin screens: the points detail list, exchanging points for coins, a
 * coin recharge through Ping++ PaymentActivity, and phone credit paid in coins. follow keeps each
 * intent it opens in the started field, because receiveResult needs the exact intent a screen
 * started in order to deliver a result back to it. Balances are checked on screen after the points
 * screen goes through pause/resume, and in the coin preference. The pay helper scripts a
 * PaymentActivity answer with setNextResultForTest before each payment.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.model.tab.Integral;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class MyIntegralActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The intent last taken by follow; it stays set until the next follow call replaces it.
	 */
	private Intent started;

	private <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void toast(String expected) {
		Loopback.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String detail(ListView rows, int i) {
		// Adapter positions include the header rows, so data row i sits at position i plus the
		// header count.
		Integral row = (Integral) rows.getAdapter().getItem(i + rows.getHeaderViewsCount());
		return row.getIntegralContent() + " " + row.getIntegralValue();
	}

	@Test
	public void detailListsAndReloadsThenExchangeRechargeAndPhoneCredit() throws Exception {
		Loopback.register();
		// points earned on the offers wall, as MainTabActivity books them
		IntegralPostUtil.IntegralActionType2(GlobalConstant.INTEGRAL_XZYY, RuntimeEnvironment.getApplication(), "2500", "下载应用奖励");
		toast("+2500积分");

		// 我的积分, opened from 我 with the balances it shows
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyIntegralActivity.class);
		// Both extras are 0, so the 2500 awaited below has to come from the server rather than
		// from the intent.
		open.putExtra(GlobalConstant.INTEGRAL_NUMBER, "0");
		open.putExtra(GlobalConstant.COIN_NUMBER, "0");
		ActivityController<MyIntegralActivity> controller = Robolectric.buildActivity(MyIntegralActivity.class, open).setup();
		MyIntegralActivity points = controller.get();
		Loopback.await(() -> text(points, R.id.tv_integral).equals("2500"));
		PullToRefreshListView list = (PullToRefreshListView) points.findViewById(R.id.list_intedetail);
		ListView rows = list.getRefreshableView();
		// Advances the looper 200 ms so the list's first load can run.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Loopback.await(() -> list.getRefreshableView().getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		assertEquals("下载应用奖励 2500", detail(rows, 0));
		// the list pulls only from its end: a pull asks for the next page, which is empty
		list.setRefreshing(true);
		toast("已加载所有");

		// 兑换: 100 points a coin
		points.findViewById(R.id.rel_exchange).performClick();
		IntegralExchangeActivity exchange = follow(points, IntegralExchangeActivity.class);
		exchange.findViewById(R.id.ensure_exchange_button).performClick();
		assertEquals("兑换数量不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) exchange.findViewById(R.id.ed_exchangepoint)).setText("26");
		// 26 coins would cost 2600 points, which is more than the 2500 held.
		exchange.findViewById(R.id.ensure_exchange_button).performClick();
		assertEquals("您的积分不足！", ShadowToast.getTextOfLatestToast());
		((TextView) exchange.findViewById(R.id.ed_exchangepoint)).setText("25");
		// 25 coins use exactly 2500 points, which leaves 0.
		exchange.findViewById(R.id.ensure_exchange_button).performClick();
		toast("+25保币");
		assertTrue(exchange.isFinishing());
		// Returns to the points screen with RESULT_CANCELED and no data, then takes it through
		// pause/resume; the newest detail row is then the exchange.
		shadowOf(points).receiveResult(started, Activity.RESULT_CANCELED, null);
		controller.pause().resume();
		Loopback.await(() -> text(points, R.id.tv_coin).equals("25") && detail(rows, 0).startsWith("积分兑换保币"));
		assertEquals("0", text(points, R.id.tv_integral));

		// 充值: Ping++ answers unpaid
		points.findViewById(R.id.rel_recharge).performClick();
		CoinRechargeActivity recharge = follow(points, CoinRechargeActivity.class);
		// lin_two is the ¥20.00 amount, which the pay button then shows.
		recharge.findViewById(R.id.lin_two).performClick();
		assertEquals("立即支付：￥20.00", text(recharge, R.id.pay_coinrecharge));
		recharge.findViewById(R.id.rel_alipay_coin).performClick();
		recharge.findViewById(R.id.pay_coinrecharge).performClick();
		// Waits until the recharge screen, after its charge request, starts PaymentActivity.
		Loopback.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		PaymentActivity payment = follow(recharge, PaymentActivity.class);
		// Keeps the payment intent, because the next follow call overwrites started.
		Intent pay = started;
		// Passes the payment screen's result code and intent back to the recharge screen, as
		// returning from it would.
		shadowOf(recharge).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		ShadowLooper.idleMainLooper();
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("充值失败", ((TextView) answer.findViewById(R.id.txt_msg)).getText().toString());
		answer.findViewById(R.id.btn_pos).performClick();
		// Confirming the failure dialog leaves the recharge screen open.
		assertFalse(recharge.isFinishing());

		// 话费: 20 yuan for 20 coins
		points.findViewById(R.id.rel_shop).performClick();
		IntegralStoreActivity store = follow(points, IntegralStoreActivity.class);
		store.findViewById(R.id.tv_ex_huafei).performClick();
		ExchangeHuafeiActivity phone = follow(store, ExchangeHuafeiActivity.class);
		TextView number = (TextView) phone.findViewById(R.id.et_phone_fee);
		// A number that starts with 2 shows the error tip; a 139 number hides it.
		number.setText("23900000000");
		assertEquals(View.VISIBLE, phone.findViewById(R.id.tv_errortips_fee).getVisibility());
		number.setText("13900000000");
		assertEquals(View.GONE, phone.findViewById(R.id.tv_errortips_fee).getVisibility());
		// A 20 yuan credit costs 20 coins, as the coin_fee field shows.
		assertEquals("20", text(phone, R.id.coin_fee));
		phone.findViewById(R.id.btn_comfirm_fee).performClick();
		// the answer's dialog, not the loading one shown while the request runs
		Loopback.await(() -> ShadowDialog.getLatestDialog() != answer
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("兑换成功，20元话费将在24小时内充值到13900000000",
				((TextView) done.findViewById(R.id.txt_title)).getText().toString());
		controller.pause().resume();
		// 25 coins minus 20 leaves 5, shown on screen after the reload and stored in the coin
		// preference.
		Loopback.await(() -> text(points, R.id.tv_coin).equals("5"));
		assertEquals("5", SharepreferenceUtil.getPrefrerences("coin"));
		// 5 coins left: another 20 yuan offers the exchange instead
		phone.findViewById(R.id.btn_comfirm_fee).performClick();
		// The shortage dialog comes up at once, with no request awaited; its positive button opens
		// the exchange screen.
		Dialog shortage = ShadowDialog.getLatestDialog();
		assertEquals("保币不足，请先兑换或通过签到、分享等方式轻松获取积分保币哦！",
				((TextView) shortage.findViewById(R.id.txt_msg)).getText().toString());
		shortage.findViewById(R.id.btn_pos).performClick();
		follow(phone, IntegralExchangeActivity.class);
	}

	@Test
	public void phoneCreditShowsTheBalanceTheServerHolds() throws Exception {
		Loopback.register();
		// A local balance of 7 is replaced by the server's 0 when the screen loads.
		SharepreferenceUtil.savePrefrerence("coin", "7");
		ExchangeHuafeiActivity phone = Robolectric.buildActivity(ExchangeHuafeiActivity.class).setup().get();
		Loopback.await(() -> "0".equals(SharepreferenceUtil.getPrefrerences("coin")));
		assertEquals("0", text(phone, R.id.tv_coin_hf));
	}

	/** Pays through the recharge screen with the given Ping++ answer. */
	private void pay(CoinRechargeActivity recharge, String answer) {
		// Sets the result the next PaymentActivity will return, before the pay click starts it.
		PaymentActivity.setNextResultForTest(answer);
		recharge.findViewById(R.id.pay_coinrecharge).performClick();
		Loopback.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		PaymentActivity payment = follow(recharge, PaymentActivity.class);
		// Sends the payment result back using the intent that follow recorded.
		shadowOf(recharge).receiveResult(started, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rechargeShowsThePaymentAnswerAndCreditsOnlyWhatTheServerConfirms() throws Exception {
		Loopback.register();
		CoinRechargeActivity recharge = Robolectric.buildActivity(CoinRechargeActivity.class).setup().get();
		// lin_five and rel_unipay_coin choose an amount and a payment channel before paying.
		recharge.findViewById(R.id.lin_five).performClick();
		recharge.findViewById(R.id.rel_unipay_coin).performClick();
		pay(recharge, "cancel");
		assertEquals("充值被取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		// a success the server does not confirm credits nothing and keeps the page open
		pay(recharge, "success");
		// The server reports the order as unpaid, so no coins are credited.
		toast("未支付");
		assertFalse(recharge.isFinishing());
		MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		// Opening the points screen reloads the balance, which stays 0 in the preference and on
		// screen.
		Loopback.await(() -> "0".equals(SharepreferenceUtil.getPrefrerences("coin")));
		assertEquals("0", text(points, R.id.tv_coin));
	}
}
