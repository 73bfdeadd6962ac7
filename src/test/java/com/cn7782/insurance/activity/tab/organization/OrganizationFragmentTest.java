/*
 * Tests the insurance-company screen: OrganizationMainActivity is opened with location on and a
 * fixed position taken from system properties. The first test walks the company-tile gallery and
 * its phone list to the dialer, the company website and the nearby-outlets list. It then covers
 * search outcomes, removal of a tile, adding a known company through OtherInsuranceActivity's
 * result, and reporting an unknown one through AddInsuranceActivity. Other tests switch location
 * off before the outlets screen opens, and recreate the activity. rows and texts flatten each
 * row's visible text into one string for comparison.
 */
package com.cn7782.insurance.activity.tab.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.AddInsuranceActivity;
import com.cn7782.insurance.activity.InsuranceOfficaWebActivity;
import com.cn7782.insurance.activity.OtherInsuranceActivity;
import com.cn7782.insurance.activity.PoiListActivity;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.view.GalleryFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class OrganizationFragmentTest {

	@After
	public void clearLocation() {
		// System properties are JVM-wide, so the position set by openWithLocation is removed after
		// each test and does not carry into the next one.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
	}

	/** 保险机构: company tiles, their phones, outlets and website; search; remove a tile; add a company. */
	@Test
	public void companiesPhonesOutletsAndAddACompany() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		OrganizationMainActivity activity = openWithLocation(app, lm);
		final GalleryFlow gallery = (GalleryFlow) activity.findViewById(R.id.galleryFlow);
		final ListView phones = (ListView) activity.findViewById(R.id.lv_datas);
		// Both adapters are set asynchronously after setup, so nothing is read before they exist.
		Loopback.await(() -> gallery.getAdapter() != null && phones.getAdapter() != null);
		assertEquals(4, gallery.getAdapter().getCount()); // three tiles and the search tile
		// Rows 0, 1 and 2 are the hotline, the nearby outlets and the website; the clicks below
		// rely on this order.
		assertEquals("咨询热线 95519|附近网点|中国人寿官方网站", rows(phones));

		// a phone opens the dialer; the website row opens the company's own site
		row(phones, 0).performClick();
		// The dialer intent carries a tel: URI built from the hotline number shown in row 0.
		assertEquals("tel:95519", shadowOf(activity).getNextStartedActivity().getDataString());
		row(phones, 2).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		// The website row's intent is built into InsuranceOfficaWebActivity so the URL its WebView
		// loaded can be checked.
		WebView webView = (WebView) Robolectric.buildActivity(InsuranceOfficaWebActivity.class, web).setup().get()
				.findViewById(R.id.webview);
		assertEquals("http://www.chinalife.example", shadowOf(webView).getLastLoadedUrl());

		// nearby outlets of the company
		row(phones, 1).performClick();
		Intent poi = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiListActivity.class.getName(), poi.getComponent().getClassName());
		final ListView pois = (ListView) Robolectric.buildActivity(PoiListActivity.class, poi).setup().get()
				.findViewById(R.id.lv_pois);
		Loopback.await(() -> pois.getAdapter() != null && pois.getAdapter().getCount() > 1);
		// Passing rows(pois) as the message shows every row if the expected outlet is missing.
		assertTrue(rows(pois), rows(pois).contains("中国人寿保险北京市分公司"));

		// search: nothing typed, then a tile's short name and its full name select the tile
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.at_search);
		Button find = (Button) activity.findViewById(R.id.btn_search);
		find.performClick();
		// An empty search only shows a toast.
		assertEquals(app.getString(R.string.find_empty_tip), ShadowToast.getTextOfLatestToast());
		search.setText("中国平安");
		find.performClick();
		// A tile's short name opens no screen: it switches the phone list to that tile and selects
		// it in the gallery, at position 0.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Loopback.await(() -> rows(phones).startsWith("咨询热线 95511"));
		assertEquals(0, gallery.getSelectedItemPosition());

		// removing the selected first tile shows the next company's phones
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.imgbtn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		Loopback.await(() -> gallery.getAdapter().getCount() == 3);
		assertEquals("咨询热线 95519|附近网点|中国人寿官方网站", rows(phones));
		// With its tile gone, the removed company's full name now opens OtherInsuranceActivity,
		// while a remaining tile's full name starts nothing.
		search.setText("中国平安保险（集团）股份有限公司");
		find.performClick();
		Intent other = shadowOf(activity).getNextStartedActivity();
		assertEquals(OtherInsuranceActivity.class.getName(), other.getComponent().getClassName());
		search.setText("中国人寿保险股份有限公司");
		find.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a known company that is no tile: view it and add it to the tiles
		search.setText("泰康人寿");
		find.performClick();
		other = shadowOf(activity).getNextStartedActivity();
		OtherInsuranceActivity otherScreen = Robolectric.buildActivity(OtherInsuranceActivity.class, other).setup().get();
		// Only the first row of the other screen's phone list is compared.
		assertEquals("咨询热线 95522", rows((ListView) otherScreen.findViewById(R.id.lv_phonenum)).split("\\|")[0]);
		otherScreen.findViewById(R.id.btn_add).performClick();
		otherScreen.onBackPressed();
		// The other screen's result intent is passed back with RESULT_OK by hand, and handling it
		// brings the tile count back to 4.
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, shadowOf(otherScreen).getResultIntent());
		Loopback.await(() -> gallery.getAdapter().getCount() == 4);
		// The searched company reaches the other screen as an Insurance in the "data" extra.
		assertEquals("泰康人寿", ((Insurance) other.getSerializableExtra("data")).getSp_comp_name());

		// an unknown company is reported; the server wants its phone number
		search.setText("众安保险");
		find.performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		AddInsuranceActivity form = Robolectric.buildActivity(AddInsuranceActivity.class, add).setup().get();
		assertEquals("众安保险", ((EditText) form.findViewById(R.id.et_bank)).getText().toString());
		((EditText) form.findViewById(R.id.et_reporter_name)).setText("张三");
		form.findViewById(R.id.btn_submit).performClick();
		// Submitting without a phone number fails; the same form then succeeds once et_phonenum is
		// filled, and it finishes.
		Loopback.await(() -> app.getString(R.string.submit_faild).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) form.findViewById(R.id.et_phonenum)).setText("95500");
		form.findViewById(R.id.btn_submit).performClick();
		Loopback.await(() -> app.getString(R.string.submit_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isFinishing());
	}

	/** 附近网点 opened just after location was switched off: the company's own number, no endless spinner. */
	@Test
	public void outletsWithLocationOffOfferTheCompanyNumber() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		OrganizationMainActivity activity = openWithLocation(app, lm);
		final ListView phones = (ListView) activity.findViewById(R.id.lv_datas);
		Loopback.await(() -> phones.getAdapter() != null);
		row(phones, 1).performClick();
		Intent poi = shadowOf(activity).getNextStartedActivity();
		// Location is switched off after the outlets intent is taken but before PoiListActivity is
		// built, so that screen sees it off from setup on.
		shadowOf(lm).setLocationEnabled(false);
		PoiListActivity outlets = Robolectric.buildActivity(PoiListActivity.class, poi).setup().get();
		assertEquals(app.getString(R.string.gps_not_opened), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, outlets.findViewById(R.id.progressbar).getVisibility());
		ListView pois = (ListView) outlets.findViewById(R.id.lv_pois);
		// With location off the list holds two rows: the company's fallback row with its service
		// number, then the other-outlets row.
		assertEquals("附近的中国人寿保险股份有限公司网点 附近没有找到该公司的官方网点 客服电话95519|其他网点", rows(pois));
		assertEquals(View.VISIBLE, row(pois, 0).findViewById(R.id.imgbtn_call).getVisibility());
		assertEquals(View.GONE, row(pois, 1).findViewById(R.id.ly_call).getVisibility());
	}

	/** Turning the phone keeps one company screen. */
	@Test
	public void turningThePhoneKeepsOneCompanyScreen() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<OrganizationMainActivity> controller = Robolectric.buildActivity(
				OrganizationMainActivity.class, new Intent(app, OrganizationMainActivity.class)).setup();
		Loopback.await(() -> ((ListView) controller.get().findViewById(R.id.lv_datas)).getAdapter() != null);
		// recreate tears the activity down and builds a new instance, as a rotation does; content
		// is then read from the new instance.
		controller.recreate();
		ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.ly_content);
		Loopback.await(() -> ((ListView) content.findViewById(R.id.lv_datas)).getAdapter() != null);
		// After the new instance loads its phone list, ly_content must hold exactly one child.
		assertEquals(1, content.getChildCount());
	}

	/** Opens the company screen with location on and a position in Beijing. */
	private static OrganizationMainActivity openWithLocation(Context app, LocationManager lm) {
		// The latitude and longitude go in as strings, and clearLocation removes them after each
		// test.
		System.setProperty("baidu.location.lat", "39.9161");
		System.setProperty("baidu.location.lng", "116.4102");
		// Location and the GPS provider are enabled on the shadow LocationManager before the
		// build, so the activity sees location on during setup.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return Robolectric.buildActivity(OrganizationMainActivity.class,
				new Intent(app, OrganizationMainActivity.class)).setup().get();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row with a null convertView rather than reading an on-screen child, so it
		// works whether or not the list has been laid out.
		return list.getAdapter().getView(i, null, list);
	}

	/** What a list's rows show, rows "|"-joined, the texts of a row " "-joined. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A row whose visible texts are "咨询热线" and "95519" flattens to " 咨询热线 95519", which
			// trim turns into "咨询热线 95519".
			out.append(i == 0 ? "" : "|").append(texts(adapter.getView(i, null, list)).trim());
		}
		return out.toString();
	}

	private static String texts(View v) {
		// Both GONE and INVISIBLE views return "", which also skips every view inside them.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Buttons and EditTexts are TextViews too, so their text counts; an empty text adds
			// nothing, not even the space.
			return ((TextView) v).getText().length() > 0 ? " " + ((TextView) v).getText() : "";
		}
		String out = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are visited in order, depth first, so the joined text follows the
				// layout's child order.
				out += texts(((ViewGroup) v).getChildAt(i));
			}
		}
		return out;
	}
}
