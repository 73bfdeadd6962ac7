/*
 * Drives the social-insurance home screen through its three child screens, each built separately
 * with Robolectric and reached through Loopback.open from the screen that launched it. The home
 * activity stays usable after each child opens, so each section starts again from its buttons.
 * Whenever a screen opens the city picker for result, pick builds that picker, taps a city by its
 * shown name and hands the picker's result code and intent back to the caller. The text, cell and
 * assertRow helpers read values from views that the adapters build fresh for each read.
 */
package com.cn7782.insurance.activity.tab.home.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SocialActivityTest {

	/** Social home, as the home screen's 社保 entry opens it: calculator, 找社保 and 代缴, each for two cities. */
	@Test
	public void calculatorFindAndPayByCity() {
		// setup() runs the activity through create, start and resume, so its views exist and can
		// be clicked at once.
		SocialActivity home = Robolectric.buildActivity(SocialActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialActivity.class)).setup().get();

		home.findViewById(R.id.rel_soci_count).performClick();
		final SocialCountActivity count = Loopback.open(home, SocialCountActivity.class);
		count.findViewById(R.id.rel_socicount_city).performClick();
		pick(count, "深圳");
		// The type label turns to 深户一档 only after the city's data is in, so the base hint and the
		// range check below depend on this wait.
		Loopback.await(() -> "深户一档".equals(text(count, R.id.socicount_type)));
		EditText sb = (EditText) count.findViewById(R.id.ed_soci_count1);
		EditText gjj = (EditText) count.findViewById(R.id.ed_soci_count2);
		assertEquals("2360~26421", sb.getHint().toString());
		// A social base of 1000 is below the 2360 low end of the range shown in the hint, so the
		// calculation is refused with a toast and the grid is left as it was.
		sb.setText("1000");
		gjj.setText("10000");
		count.findViewById(R.id.soci_button).performClick();
		assertEquals("填写基数不符合社保基数范围！", ShadowToast.getTextOfLatestToast());
		sb.setText("10000");
		count.findViewById(R.id.soci_button).performClick();
		final GridView grid = (GridView) count.findViewById(R.id.soci_grid);
		// Waiting for any adapter is enough here because this is the first calculation that passes
		// the check.
		Loopback.await(() -> grid.getAdapter() != null);
		assertEquals("备注：深户一档医疗，工伤按二类行业", text(count, R.id.socicount_tips));
		// Rows are four cells wide, so row 1 covers cells 4 to 7. The third figure is the sum of
		// the first two: 800 + 1500 = 2300, shown with one decimal place.
		assertRow(grid, 1, "养老", "800.00", "1500.00", "2300.0");
		assertRow(grid, 7, "公积金", "500.00", "500.00", "1000.0");
		// only the housing-fund base: the app sends yl_js=0, no social insurance
		sb.setText("");
		gjj.setText("5000");
		count.findViewById(R.id.soci_button).performClick();
		// The grid already has an adapter from the first run, so the test waits instead on cell
		// 29, which is row 7, column 1. That cell holds the new fund share of 250.00, which is 5%
		// of 5000 just as 500 was 5% of 10000.
		Loopback.await(() -> "250.00".equals(cell(grid, 29)));
		// The empty social-base field is written back as "0" once the calculation runs.
		assertEquals("0", sb.getText().toString());
		assertRow(grid, 1, "养老", "0.00", "0.00", "0.0");
		assertRow(grid, 6, "社保合计", "0.0", "0.0", "0.0");
		// The total row is the all-zero social sum plus the fund row: 0 + 250 = 250 for each of
		// the two shares, and 500 together.
		assertRow(grid, 8, "总计", "250.0", "250.0", "500.0");
		// another city: until its types are in, a calculation asks for the type
		count.findViewById(R.id.rel_socicount_city).performClick();
		pick(count, "广州");
		count.findViewById(R.id.soci_button).performClick();
		// The toast is asserted right after the pick, before the new city's types can arrive, so
		// no type is selected yet.
		assertEquals("请选择参保类型！", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.rel_soci_find).performClick();
		final SocialFindActivity find = Loopback.open(home, SocialFindActivity.class);
		// The find screen opens on 深圳's office before any city is picked.
		Loopback.await(() -> "深圳市社会保险基金管理局".equals(text(find, R.id.soci_find_company)));
		find.findViewById(R.id.tv_socifind_city).performClick();
		pick(find, "广州");
		Loopback.await(() -> "广州市社会保险基金管理中心".equals(text(find, R.id.soci_find_company)));
		assertEquals("通讯地址：广州市越秀区东风中路486号", text(find, R.id.soci_find_address));
		assertEquals("12333", text(find, R.id.soci_find_phone));

		home.findViewById(R.id.rel_soci_pay).performClick();
		final SocialPayActivity pay = Loopback.open(home, SocialPayActivity.class);
		final ListView agencies = (ListView) pay.findViewById(R.id.list_sopay);
		Loopback.await(() -> agencies.getAdapter().getCount() == 1);
		// The row view is built from the adapter with no convertView, only to read its name and to
		// hand it to performItemClick.
		View row = agencies.getAdapter().getView(0, null, agencies);
		assertEquals("深圳易社保服务有限公司", ((TextView) row.findViewById(R.id.tv_socipay_name)).getText().toString());
		agencies.performItemClick(row, 0, 0);
		// The agency row opens the common web screen, and the agency's site travels to it in the
		// "url" extra.
		assertEquals("www.yishebao.example", Loopback.open(pay, WebActivityCommon.class).getIntent().getStringExtra("url"));
		// a city without social-insurance data has no agencies
		pay.findViewById(R.id.tv_socipay_city).performClick();
		pick(pay, "北京");
		// For 北京 the screen shows its empty tip, hides the agency list and still updates the city
		// label.
		Loopback.await(() -> pay.findViewById(R.id.tv_socipay_null).getVisibility() == View.VISIBLE);
		assertEquals("北京", text(pay, R.id.tv_socipay_city));
		assertEquals(View.GONE, agencies.getVisibility());
	}

	/** Waits for the city picker the caller opens, taps the city there and hands the result back. */
	private static void pick(Activity caller, String city) {
		// A one-element array holds the match because a lambda can only capture effectively final
		// locals.
		final IntentForResult[] started = new IntentForResult[1];
		Loopback.await(() -> {
			// Each call takes the next intent started for result and drops it from the queue.
			// Starts of other screens are skipped until the city picker turns up.
			for (IntentForResult i; (i = shadowOf(caller).getNextStartedActivityForResult()) != null;) {
				if (SelectCityActivity.class.getName().equals(i.intent.getComponent().getClassName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, started[0].intent).setup()
				.get();
		ListView list = (ListView) picker.findViewById(R.id.listview_selectcity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A city is matched by the picker item's display text. Only the first match is tapped,
			// and the method returns right after it.
			if (city.equals(((ContactItemInterface) list.getAdapter().getItem(i)).getDisplayInfo())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// The picker is only a separately built activity, so its result code and intent
				// have to be delivered to the caller by hand.
				shadowOf(caller).receiveResult(started[0].intent, shadowOf(picker).getResultCode(),
						shadowOf(picker).getResultIntent());
				return;
			}
		}
		// The test fails with this message when the picker's list holds no item shown as the given
		// city.
		fail("no " + city + " in the picker");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String cell(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_soci_grid)).getText()
				.toString();
	}

	/**
	 * Cells are read row-major, four to a row, so row r starts at cell 4r. Only the first four
	 * strings passed in are checked.
	 */
	private static void assertRow(GridView grid, int row, String... cells) {
		for (int c = 0; c < 4; c++) {
			assertEquals(cells[c], cell(grid, row * 4 + c));
		}
	}
}
