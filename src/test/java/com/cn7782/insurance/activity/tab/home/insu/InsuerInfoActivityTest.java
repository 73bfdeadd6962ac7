/*
 * Drives the insurance purchase screens with Robolectric. One test walks the whole path from the
 * product list through the product web page, holder form, insured list, trip details, payment and
 * order detail. The other tests start the trip-details, holder or insured screens directly with
 * hand-built intents. The helpers share one pattern: a tap opens a dialog or starts a screen for
 * result, and the helper finds it through ShadowDialog.getLatestDialog or the shadow's
 * started-for-result queue, acts on it and, where needed, passes the result back with
 * receiveResult. Dates are computed relative to today with Calendar, so ages, birth dates and trip
 * terms hold on any run day.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.more.InsuProductJWActivity;
import com.cn7782.insurance.activity.tab.more.OrderDetailActivity;
import com.cn7782.insurance.activity.tab.more.WebViewProduct;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.model.tab.Product;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class InsuerInfoActivityTest {

	/** Online products → travel product page → 投保: holder, two insured, a 6-day trip, pay (unpaid). */
	@Test
	public void buyTravelInsuranceForTwoLeavesTheOrderUnpaid() throws Exception {
		Loopback.register();
		InsuProductJWActivity products = Robolectric.buildActivity(InsuProductJWActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InsuProductJWActivity.class)).setup().get();
		// Runs main-looper work posted with a delay of up to 600 ms before the list is checked.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		ListView rows = ((PullToRefreshListView) products.findViewById(R.id.pull_refresh_list_product))
				.getRefreshableView();
		Loopback.await(() -> rows.getAdapter().getCount() > 2);
		// Items are tested with instanceof because the adapter may hold entries other than
		// Product. The loop does not stop at a match, so every row carrying the name is clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof Product && "平安境外旅行保险".equals(((Product) item).getPro_name())) {
				rows.performItemClick(null, i, i);
			}
		}
		WebViewProduct page = Loopback.open(products, WebViewProduct.class);
		WebView web = (WebView) page.findViewById(R.id.web_product);
		((WebViewProduct.JavaObject) shadowOf(web).getJavascriptInterface("javaObj")).gotoToubao();

		InsuerInfoActivity holder = Loopback.open(page, InsuerInfoActivity.class);
		// The ID is built from a six-digit prefix, the holder's birth date 30 years back and four
		// more characters. The assertion below checks that the form fills the birth date field
		// with that same date.
		String holderId = "440304" + day(Calendar.YEAR, -30, "yyyyMMdd") + "123X";
		type(holder, R.id.ed_insuer_name, "张三");
		type(holder, R.id.edidcard_insuer, holderId);
		type(holder, R.id.edphone_insuer, "13912345678");
		type(holder, R.id.edemail_insuer, "zs@example.com");
		assertEquals(day(Calendar.YEAR, -30, "yyyy-MM-dd"), text(holder, R.id.birdata_insuer));
		holder.findViewById(R.id.tv_insuer_next).performClick();

		// several insured: the holder (30) and his child (8)
		InsueredInfoActivity insured = Loopback.open(holder, InsueredInfoActivity.class);
		insured.findViewById(R.id.rel_insuered_insuer).performClick();
		ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		// Entry 2 of the mode dialog gives per-row fields with add buttons, which the insured rows
		// below rely on.
		modes.performItemClick(null, 2, 2);
		ListView people = (ListView) insured.findViewById(R.id.list_insuered);
		View first = people.getAdapter().getView(0, null, people);
		fillInsured(first, -30, "张三", "ZHANG SAN", holderId);
		// The add button on the first row appends a second row, so position 1 can then be built
		// and filled.
		first.findViewById(R.id.add_insuered_adapter).performClick();
		fillInsured(people.getAdapter().getView(1, null, people), -8, "张小明", "ZHANG XIAOMING",
				"440304" + day(Calendar.YEAR, -8, "yyyyMMdd") + "2345");
		insured.findViewById(R.id.tv_insuered_next).performClick();

		OtherInsuInfoActivity trip = Loopback.open(insured, OtherInsuInfoActivity.class);
		// Before any option changes, the form shows its starting fee of ¥ 60.00.
		Loopback.await(() -> "¥ 60.00".equals(text(trip, R.id.tv_other_insufee)));
		trip.findViewById(R.id.rel_other_area).performClick();
		IntentForResult area = forResult(trip, SelectCityActivity.class);
		SelectCityActivity countries = Robolectric.buildActivity(SelectCityActivity.class, area.intent).setup().get();
		ListView list = (ListView) countries.findViewById(R.id.listview_selectcity);
		// Every picker row shown as 日本 is tapped. The result is then read from the picker and
		// delivered to the trip screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("日本".equals(((ContactItemInterface) list.getAdapter().getItem(i)).getDisplayInfo())) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(trip).receiveResult(area.intent, shadowOf(countries).getResultCode(),
				shadowOf(countries).getResultIntent());
		trip.findViewById(R.id.submit_button_other).performClick();
		// A submit with no travel purpose chosen is refused, and the latest toast says so.
		assertEquals("请选择出行目的！", ShadowToast.getTextOfLatestToast());
		choose(trip, R.id.rel_other_travel, 0);
		// Purpose entry 0 and plan entry 11 are selected through the option dialogs that the rows
		// open.
		choose(trip, R.id.rel_other_insupaln, 11);
		// a trip from tomorrow 00时 to 5 days later 24时 is 6 days
		trip.findViewById(R.id.rel_other_insudatafinal).performClick();
		// The end date is today + 6. From tomorrow 00时 to that day 24时 the term covers days 1
		// through 6 inclusive, which is 6 days, and the fee rises to ¥ 100.00.
		setDate(Calendar.DATE, 6);
		assertEquals("6天", text(trip, R.id.tv_other_insudeadline));
		assertEquals("¥ 100.00", text(trip, R.id.tv_other_insufee));
		type(trip, R.id.ed_other_name, "李四");
		type(trip, R.id.ed_other_phone, "13812345678");
		// The checkbox is ticked before submitting, and the submit then opens the pay screen.
		trip.findViewById(R.id.submit_checkbox).performClick();
		trip.findViewById(R.id.submit_button_other).performClick();

		OrderPayActivity pay = Loopback.open(trip, OrderPayActivity.class);
		Loopback.await(() -> pay.findViewById(R.id.rel_yeepay).getVisibility() == View.VISIBLE);
		assertEquals("6天", text(pay, R.id.plan_orderpay));
		// The pay figure is the form fee less the discount: 100.00 − 10.00 = 90.00.
		assertEquals("¥90.00", text(pay, R.id.fee_orderpay_pay));
		assertEquals("- 10.00", text(pay, R.id.fee_orderpay_discount));
		pay.findViewById(R.id.check_alipay).performClick();
		pay.findViewById(R.id.ensure_pay).performClick();
		IntentForResult charge = forResult(pay, PaymentActivity.class);
		// The payment screen is only built and set up, never acted on. Its result as it stands is
		// handed back, and the pay screen then shows 支付失败 in its dialog.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
		shadowOf(pay).receiveResult(charge.intent, shadowOf(payment).getResultCode(),
				shadowOf(payment).getResultIntent());
		assertEquals("支付失败", dialogText(R.id.txt_msg));

		pay.findViewById(R.id.rel_checkdetail).performClick();
		OrderDetailActivity detail = Loopback.open(pay, OrderDetailActivity.class);
		// The order handed to the detail screen still has state DTJ after the failed payment.
		assertEquals("DTJ", ((InsuOrder) detail.getIntent().getSerializableExtra("insuorder")).getState());
		assertEquals("6天", text(detail, R.id.plan_orderde));
		assertEquals(day(Calendar.DATE, 1, "yyyy-MM-dd") + " 00时", text(detail, R.id.startdata_orderde));
		assertEquals(day(Calendar.DATE, 6, "yyyy-MM-dd") + " 24时", text(detail, R.id.finaldata_orderde));
		// The detail list has one entry for each of the two insured.
		assertEquals(2, ((ListView) detail.findViewById(R.id.list_orderdetail)).getAdapter().getCount());
	}

	/** A free policy's own term may not exceed its free days, counting the first and the last day. */
	@Test
	public void freeTermMayNotExceedItsFreeDays() throws Exception {
		Loopback.register();
		// The holder array follows a fixed order: name, phone, card type, card number, email,
		// birth date and sex. Index 2 is the card type, as the saved-contact test also checks.
		String[] holder = { "张三", "13912345678", "CARDID", "440304" + day(Calendar.YEAR, -30, "yyyyMMdd") + "123X",
				"zs@example.com", day(Calendar.YEAR, -30, "yyyy-MM-dd"), "M" };
		ComRelation self = new ComRelation();
		self.setName(holder[0]);
		self.setIdcardtype(holder[2]);
		self.setIdcardnumber(holder[3]);
		self.setBirdata(holder[5]);
		self.setSex(holder[6]);
		// as InsueredInfoActivity starts the trip details of a free product for the holder himself
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInsuInfoActivity.class);
		intent.putExtra("product", new String[] { "PA-FREE", "平安出行意外（免费领取）", "PA-FREE-R1", "5" });
		intent.putExtra("policyHolder", holder);
		intent.putExtra("insuredPerson", new ArrayList<ComRelation>(Collections.singletonList(self)));
		intent.putExtra("discount", "100");
		intent.putExtra("insuervalue", 1);
		intent.putExtra("is_free", 0);
		// The product allows 12 free days, so a term of 13 days has to be rejected.
		intent.putExtra("day_num", 12);
		intent.putExtra("quota", "100000");
		OtherInsuInfoActivity trip = Robolectric.buildActivity(OtherInsuInfoActivity.class, intent).setup().get();
		// The country label shows 中国 by default, and the test waits for it before it picks
		// anything.
		Loopback.await(() -> "中国".equals(text(trip, R.id.tv_other_country)));
		choose(trip, R.id.rel_other_travel, 0);
		choose(trip, R.id.rel_other_insupaln, 11);
		trip.findViewById(R.id.rel_other_insudatafinal).performClick();
		// An end date of today + 13 gives a term from tomorrow through that day, which is 13 days
		// and one more than the 12 free days.
		setDate(Calendar.DATE, 13);
		trip.findViewById(R.id.submit_checkbox).performClick();
		trip.findViewById(R.id.submit_button_other).performClick();
		assertEquals("此份保险的免费天数为12天", dialogText(R.id.txt_msg));
		trip.findViewById(R.id.rel_other_insudatafinal).performClick();
		// An end date of today + 12 gives exactly 12 days, so the same submission is accepted and
		// the confirmation dialog appears.
		setDate(Calendar.DATE, 12);
		assertEquals("12天", text(trip, R.id.tv_other_insudeadline));
		trip.findViewById(R.id.submit_button_other).performClick();
		Loopback.await(() -> "您的保单已经成功提交,是否需要查看订单?".equals(dialogText(R.id.txt_title)));
	}

	/** A holder taken from the saved contacts carries the contact's card type on. */
	@Test
	public void savedContactKeepsItsCardType() throws Exception {
		Loopback.register();
		InsuerInfoActivity holder = Robolectric.buildActivity(InsuerInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InsuerInfoActivity.class)).setup().get();
		ComRelation contact = new ComRelation();
		contact.setName("John Smith");
		contact.setIdcardtype("PASSPORT");
		contact.setIdcardnumber("E12345678");
		contact.setBirdata(day(Calendar.YEAR, -30, "yyyy-MM-dd"));
		contact.setPhone("13912345678");
		contact.setEmail("js@example.com");
		holder.findViewById(R.id.ima_insuer_relation).performClick();
		// The result is delivered with 107 as the result code and the contact under "comlist", as
		// the contact screen would send it back.
		shadowOf(holder).receiveResult(shadowOf(holder).getNextStartedActivity(), 107,
				new Intent().putExtra("comlist", contact));
		// The card-type label shows 护照 for the contact's PASSPORT type, and the next screen
		// receives the type code itself at index 2.
		assertEquals("护照", text(holder, R.id.insuer_card_type));
		holder.findViewById(R.id.tv_insuer_next).performClick();
		Intent next = shadowOf(holder).getNextStartedActivity();
		assertEquals("PASSPORT", next.getStringArrayExtra("policyHolder")[2]);
	}

	/** Several insured: a row keeps its typed name when its birth date is picked, and rows stay numbered in order. */
	@Test
	public void severalInsuredKeepTheirTextsAndNumbers() {
		InsueredInfoActivity insured = Robolectric.buildActivity(InsueredInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InsueredInfoActivity.class)).setup().get();
		// Mode entry 2 gives per-row insured fields with add and cut buttons.
		choose(insured, R.id.rel_insuered_insuer, 2);
		ListView people = (ListView) insured.findViewById(R.id.list_insuered);
		View first = people.getAdapter().getView(0, null, people);
		((EditText) first.findViewById(R.id.ed_insuered_name_ada)).setText("张三");
		// Picking a birth date redraws the row, and the name typed before the pick must still be
		// there afterwards.
		first.findViewById(R.id.rel_birdata_ed_ada).performClick();
		setDate(Calendar.YEAR, -30);
		assertEquals("张三", ((EditText) first.findViewById(R.id.ed_insuered_name_ada)).getText().toString());
		// Two adds make three rows, cutting row 1 leaves two and another add makes three again.
		// Each label must still read in order, 第1 to 第3位.
		first.findViewById(R.id.add_insuered_adapter).performClick();
		first.findViewById(R.id.add_insuered_adapter).performClick();
		people.getAdapter().getView(1, null, people).findViewById(R.id.cut_insuered_adapter).performClick();
		first.findViewById(R.id.add_insuered_adapter).performClick();
		for (int i = 0; i < 3; i++) {
			TextView label = (TextView) people.getAdapter().getView(i, null, people).findViewById(R.id.tv_insuvalue);
			assertEquals("第" + (i + 1) + "位被保险人", label.getText().toString());
		}
	}

	/** A custom term is priced by its own days, and the order is for the fee the form shows. */
	@Test
	public void customTermIsPricedByItsDays() throws Exception {
		Loopback.register();
		ComRelation self = new ComRelation();
		self.setName("张三");
		self.setIdcardtype("CARDID");
		self.setIdcardnumber("440304" + day(Calendar.YEAR, -30, "yyyyMMdd") + "123X");
		self.setBirdata(day(Calendar.YEAR, -30, "yyyy-MM-dd"));
		self.setSex("M");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInsuInfoActivity.class);
		intent.putExtra("product", new String[] { "PA-ACC", "平安综合意外保险", "PA-ACC-R1", "3" });
		intent.putExtra("policyHolder", new String[] { self.getName(), "13912345678", "CARDID",
				self.getIdcardnumber(), "zs@example.com", self.getBirdata(), "M" });
		intent.putExtra("insuredPerson", new ArrayList<ComRelation>(Collections.singletonList(self)));
		intent.putExtra("discount", "85");
		intent.putExtra("insuervalue", 1);
		OtherInsuInfoActivity trip = Robolectric.buildActivity(OtherInsuInfoActivity.class, intent).setup().get();
		// The fee starts at ¥ 10.00 before any options are chosen.
		Loopback.await(() -> "¥ 10.00".equals(text(trip, R.id.tv_other_insufee)));
		choose(trip, R.id.rel_other_travel, 0);
		choose(trip, R.id.rel_other_insupaln, 11);
		// After the rider option is picked the fee field stays empty until an end date is set.
		choose(trip, R.id.rel_hight_rider, 1);
		assertEquals("", text(trip, R.id.tv_other_insufee));
		trip.findViewById(R.id.rel_other_insudatafinal).performClick();
		// An end date of today + 11 gives an 11-day term, priced at ¥ 20.00.
		setDate(Calendar.DATE, 11);
		assertEquals("¥ 20.00", text(trip, R.id.tv_other_insufee));
		// over 28 days: the 21-28 day price and one 29-180 price a started week
		trip.findViewById(R.id.rel_other_insudatafinal).performClick();
		// An end date of today + 35 gives 35 days. That is 7 days past 28, one started week, so
		// one weekly charge is added to the 21-28 day price for ¥ 46.00 in all.
		setDate(Calendar.DATE, 35);
		assertEquals("¥ 46.00", text(trip, R.id.tv_other_insufee));
		type(trip, R.id.ed_other_name, "李四");
		type(trip, R.id.ed_other_phone, "13812345678");
		trip.findViewById(R.id.submit_checkbox).performClick();
		trip.findViewById(R.id.submit_button_other).performClick();
		OrderPayActivity pay = Loopback.open(trip, OrderPayActivity.class);
		// The pay figure applies the discount of 85 as a percentage: 46.00 × 85 / 100 = 39.10.
		assertEquals("¥39.10", text(pay, R.id.fee_orderpay_pay));
	}

	private static String dialogText(int id) {
		TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
		// Null is returned when the latest dialog has no view with that id, so waits that compare
		// a literal with equals get false instead of an exception.
		return view == null ? null : view.getText().toString();
	}

	private static IntentForResult forResult(Activity from, Class<?> screen) {
		final IntentForResult[] started = new IntentForResult[1];
		Loopback.await(() -> {
			// Started-for-result intents are taken off the queue one by one, and starts of other
			// screens are dropped until the wanted class shows up.
			for (IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null;) {
				if (screen.getName().equals(i.intent.getComponent().getClassName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	/** A row of several insured: birth date from the picker, then the texts. */
	private static void fillInsured(View row, int years, String name, String english, String id) {
		// The date is picked before the texts are typed, so a redraw after the pick cannot affect
		// the typed fields.
		row.findViewById(R.id.rel_birdata_ed_ada).performClick();
		setDate(Calendar.YEAR, years);
		((EditText) row.findViewById(R.id.ed_insuered_name_ada)).setText(name);
		((EditText) row.findViewById(R.id.ed_insuered_egname_ada)).setText(english);
		((EditText) row.findViewById(R.id.edidcard_insuered_ada)).setText(id);
	}

	private static void choose(Activity a, int row, int position) {
		// The row's tap opens an option dialog, and the item at the given position in its list is
		// clicked with no view.
		a.findViewById(row).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list)).performItemClick(null,
				position, position);
	}

	private static void setDate(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The target date is today moved by amount in field, for example DATE +6 or YEAR −30. It
		// is set on the latest date dialog and confirmed with its positive button.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets posted updates run before the caller reads the screen.
		ShadowLooper.idleMainLooper();
	}

	private static String day(int field, int amount, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		// SimpleDateFormat uses the default locale, and the pattern decides which form of the date
		// the screen is compared with.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
