/*
 * Robolectric tests for policy orders and paper-policy addresses, each starting from a freshly
 * registered user whose data is created through the same HTTP calls the app makes. order and
 * address put that data on the loopback server. tab switches the order pager and takes the list
 * from the fragment tagged with that position, while orders, state and text read what the screens
 * show. The first test walks orders through the state tabs, a payment prompt, deletion, the
 * electronic policy and cancellation. The second deletes addresses until none remain and checks
 * that the selector then returns no address.
 */
package com.cn7782.insurance.activity.tab.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.insu.OrderPayActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.TransformJson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class InsuOrderManageActivityTest {

	/** 我的保单 (from the Me tab): lists by state, detail, pay mistake, delete, policy PDF and cancel. */
	@Test
	public void ordersByStateDetailDeleteCancelAndPdf() throws Exception {
		Loopback.register();
		// The travel order runs 5 days from tomorrow; of the three orders, only the free one shows
		// in the insured tab below, and the two paid ones show as unpaid.
		order("1", "PA-TRAVEL", "平安境外旅行保险", false, 1, 5);
		order("3", "PA-ACC", "平安综合意外保险", false, 2, 2);
		// The free order starts tomorrow and spans 3 days, the "3天" the policy screen shows later.
		order("5", "PA-FREE", "平安出行意外（免费领取）", true, 1, 3);
		ActivityController<InsuOrderManageActivity> controller = Robolectric.buildActivity(
				InsuOrderManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InsuOrderManageActivity.class)).setup();
		InsuOrderManageActivity manage = controller.get();
		ListView all = tab(manage, 0);
		Loopback.await(() -> orders(all).size() == 3);
		assertEquals("去支付", state(all, 2));
		assertEquals("已承保", state(all, 1));

		ListView unpaid = tab(manage, 3);
		Loopback.await(() -> orders(unpaid).size() == 2);
		assertEquals("平安境外旅行保险", orders(unpaid).get(1).getOrderName());
		// Position 2 opens the travel order, read as orders(unpaid).get(1), because the adapter
		// also holds an item that is not an InsuOrder; orders() skips it by type.
		unpaid.performItemClick(null, 2, 2);
		OrderDetailActivity detail = Loopback.open(manage, OrderDetailActivity.class);
		// tomorrow 00时 to 4 days later 24时
		assertEquals("5天", text(detail, R.id.plan_orderde));
		assertEquals("删除订单", text(detail, R.id.cancel_button));
		detail.findViewById(R.id.pay_button_orderde).performClick();
		OrderPayActivity pay = Loopback.open(detail, OrderPayActivity.class);
		assertEquals("5天", text(pay, R.id.plan_orderpay));
		pay.findViewById(R.id.ensure_pay).performClick();
		// Confirming without choosing a payment method only shows a prompt, leaving the detail
		// screen usable below.
		assertEquals("请选择付款方式！", ShadowToast.getTextOfLatestToast());
		// On an unpaid order the cancel button reads 删除订单; it removes the order and finishes the
		// screen.
		detail.findViewById(R.id.cancel_button).performClick();
		Loopback.await(detail::isFinishing);
		// Resuming the list screen reloads the tab, which then holds only the other unpaid order.
		controller.pause().resume();
		Loopback.await(() -> orders(unpaid).size() == 1);
		assertEquals("平安综合意外保险", orders(unpaid).get(0).getOrderName());

		ListView insured = tab(manage, 2);
		Loopback.await(() -> orders(insured).size() == 1);
		insured.performItemClick(null, 1, 1);
		OrderDetailActivity policy = Loopback.open(manage, OrderDetailActivity.class);
		assertEquals("3天", text(policy, R.id.plan_orderde));
		assertTrue(text(policy, R.id.order_number).startsWith("P"));
		assertEquals("撤销保单", text(policy, R.id.cancel_button));
		// the electronic policy: on a mobile network the app asks first
		policy.findViewById(R.id.elec_order).performClick();
		// The dialog's positive button accepts the download on a mobile network.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		WebviewPdf viewer = Loopback.open(policy, WebviewPdf.class);
		File pdf = new File(viewer.getIntent().getStringExtra("webpdf"));
		// The first four bytes, read as ISO-8859-1 so each byte maps to one character, must be the
		// PDF header "%PDF".
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
		// the viewer page it opens is the one the app unpacked
		String page = shadowOf((WebView) viewer.findViewById(R.id.webview_pdf)).getLastLoadedUrl();
		// The loaded URL up to its '?' is a file URI, and that file must exist.
		assertTrue(page, new File(URI.create(page.substring(0, page.indexOf('?')))).isFile());
		policy.findViewById(R.id.cancel_button).performClick();
		Loopback.await(policy::isFinishing);

		ListView cancelled = tab(manage, 7);
		Loopback.await(() -> orders(cancelled).size() == 1);
		// After 撤销保单 the order moves to tab 7 with state "YCX".
		assertEquals("YCX", orders(cancelled).get(0).getState());
	}

	/** 领取纸质保单's addresses: a pull reloads them, and once the last is deleted none is confirmed. */
	@Test
	public void paperPolicyAddressesReloadOnAPullAndADeletedOneIsNotConfirmed() throws Exception {
		Loopback.register();
		address("张三");
		// as 订单详情's 领取纸质保单 opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), InsuproApplyBill.class);
		open.putExtra("billType", "warranty");
		open.putExtra("order_id", "1");
		InsuproApplyBill bill = Robolectric.buildActivity(InsuproApplyBill.class, open).setup().get();
		// The bill screen loads the saved address and shows its name.
		Loopback.await(() -> "张三".equals(text(bill, R.id.tv_i_name)));
		bill.findViewById(R.id.ll_target_address).performClick();
		AddressSelectorActivity selector = Loopback.open(bill, AddressSelectorActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) selector.findViewById(R.id.lv_addr_list);
		// The pull-to-refresh list wraps its adapter with a header, so rows are counted on the
		// wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
		Loopback.await(() -> rows.getCount() == 1);
		// an address saved meanwhile shows once the list is pulled
		address("李四");
		pull.setRefreshing(true);
		// Waiting for both two rows and the end of refreshing keeps the next step from racing the
		// reload.
		Loopback.await(() -> rows.getCount() == 2 && !pull.isRefreshing());

		// Each pass deletes the top row, confirms the dialog and waits for the count to drop, so
		// the loop ends at zero.
		while (rows.getCount() > 0) {
			// Captured afresh each pass so the lambda compares against that pass's count.
			int before = rows.getCount();
			rows.getView(0, null, pull.getRefreshableView()).findViewById(R.id.address_delete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
			Loopback.await(() -> rows.getCount() < before);
		}
		selector.findViewById(R.id.btn_comfirm).performClick();
		Intent answer = shadowOf(selector).getResultIntent();
		// With no address left, the confirm answer carries no "address" extra.
		assertNull(answer.getSerializableExtra("address"));
		// the bill screen takes an answer without an address
		shadowOf(bill).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), answer);
	}

	/** Saves an address for the user as 新增地址 does (productPaper/saveAddress). */
	private static void address(String name) throws Exception {
		// Saves a fixed address for the current user, sending the saved token; the call must
		// answer common_return "true".
		RequestParams params = new RequestParams();
		params.put("user_id", SharepreferenceUtil.getUserId());
		params.put("tokenId", SharepreferenceUtil.getTokenId());
		params.put("name", name);
		params.put("mobile", "13912345678");
		params.put("province", "广东省");
		params.put("city", "深圳市");
		params.put("zone", "南山区");
		params.put("detail", "科技园1号");
		params.put("zipcode", "518000");
		String answer = Loopback.answer(h -> HttpClient.postAddressUrl("productPaper/saveAddress", params, h));
		assertEquals("true", new JSONObject(answer).getString("common_return"));
	}

	/** Places an order for the new user as the buy flow's last step does (order/createProductOrder). */
	private static void order(String id, String code, String name, boolean free, int startDays, int days)
			throws Exception {
		ComRelation person = new ComRelation();
		person.setName("张三");
		person.setIdcardtype("CARDID");
		// The ID number carries the birth date from 30 years ago as yyyyMMdd, the same date set as
		// birdata below.
		person.setIdcardnumber("440304" + day(Calendar.YEAR, -30, "yyyyMMdd") + "123X");
		person.setBirdata(day(Calendar.YEAR, -30, "yyyy-MM-dd"));
		person.setSex("M");
		String[] holder = { "张三", "13912345678", "CARDID", person.getIdcardnumber(), "zs@example.com",
				person.getBirdata(), "M" };
		// Cover runs from startDays ahead to startDays + days − 1; for the travel order (1, 5)
		// that is days 1 to 5, counted as 5 days.
		String[] travel = { "CN", "中国", "日本", "JP", day(Calendar.DATE, startDays, "yyyy-MM-dd"),
				day(Calendar.DATE, startDays + days - 1, "yyyy-MM-dd"), "旅游" };
		RequestParams params = new RequestParams();
		// A free order sends price "0" and an extra pair of values, a paid one "36.0" and null.
		params.put("data", TransformJson.getJson(free ? "0" : "36.0", free, code, new String[] { code, name, code, id },
				new String[] { "李四", "13812345678", "" }, holder, travel, Collections.singletonList(person),
				free ? new String[] { "12", "100000" } : null));
		String answer = Loopback.answer(h -> HttpClient.postintegral("order/createProductOrder", params, h));
		assertEquals("true", new JSONObject(answer).getString("common_return"));
	}

	/** Shows the tab and returns its list once the tab's first load is due. */
	private static ListView tab(InsuOrderManageActivity manage, int position) {
		((ViewPager) manage.findViewById(R.id.pager_insuorder)).setCurrentItem(position);
		// The 600 ms of main-looper time let the tab's first load become due before the list is
		// read.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Fragment f = manage.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_insuorder + ":" + position);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static List<InsuOrder> orders(ListView list) {
		List<InsuOrder> out = new ArrayList<InsuOrder>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof InsuOrder) {
				out.add((InsuOrder) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static String state(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.state_orderadapter)).getText().toString();
	}

	private static String day(int field, int amount, String pattern) {
		// Shifts now by amount in the given Calendar field and formats it; (Calendar.DATE, 1,
		// "yyyy-MM-dd") gives tomorrow's date.
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
