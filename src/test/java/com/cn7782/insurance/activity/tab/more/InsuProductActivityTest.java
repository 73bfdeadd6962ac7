/*
 * Robolectric tests for the product list screens, which compare the names shown in a
 * pull-to-refresh list joined with "|". Rows are read through the list's wrapped adapter. pick
 * opens a filter's popup and clicks the option whose text matches. awaitRows re-reads the names
 * until they equal the expected string and reports the last rows seen if they never do. One test
 * filters the library by company, type and order and then opens a product page; the other checks
 * that two online-order lists show the same two products.
 */
package com.cn7782.insurance.activity.tab.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.organization.OrganizationMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class InsuProductActivityTest {

	/** 保险产品: filter the library by company, type and order; a product's page opens. */
	@Test
	public void productLibraryFiltersAndOpensAProductPage() {
		Context app = RuntimeEnvironment.getApplication();
		// the company filter lists the companies the directory (保险机构) has stored
		final View gallery = Robolectric.buildActivity(OrganizationMainActivity.class,
				new Intent(app, OrganizationMainActivity.class)).setup().get().findViewById(R.id.galleryFlow);
		// Waiting for the gallery's adapter means the directory has stored its companies before
		// the library builds its company filter.
		Loopback.await(() -> ((android.widget.Gallery) gallery).getAdapter() != null);

		final InsuProductActivity activity = Robolectric.buildActivity(InsuProductActivity.class,
				new Intent(app, InsuProductActivity.class)).setup().get();
		// The 600 ms let the screen's first load become due before the rows are awaited.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		awaitRows(activity, "平安境外旅行保险|国寿康宁终身重大疾病保险|平安综合意外保险|太平洋家庭财产保险");
		// a row shows each cover with its amount
		ListView covers = (ListView) row(activity, 0).findViewById(R.id.listview);
		// Row 2 of the first product's cover list shows its amount.
		assertEquals("10万元", ((TextView) covers.getAdapter().getView(2, null, covers).findViewById(R.id.num)).getText());

		// The company is picked by its full name, while the filter header then shows a shorter
		// one.
		pick(activity, R.id.center_option_layout_product, R.id.listview, "中国人寿保险股份有限公司");
		awaitRows(activity, "国寿康宁终身重大疾病保险");
		assertEquals("中国人寿", ((TextView) activity.findViewById(R.id.center_option_product)).getText().toString());
		pick(activity, R.id.left_option_layout_product, R.id.list, "意外保险");
		// An empty string means no rows, and the empty-list tip is then shown.
		awaitRows(activity, "");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.product_nothing_tip).getVisibility());
		// Clearing the company keeps the 意外保险 type, so one product remains.
		pick(activity, R.id.center_option_layout_product, R.id.listview, "不限公司");
		awaitRows(activity, "平安综合意外保险");
		pick(activity, R.id.left_option_layout_product, R.id.list, "不限险种");
		// as a user would, the next filter is picked once the list shows this one's answer
		awaitRows(activity, "平安境外旅行保险|国寿康宁终身重大疾病保险|平安综合意外保险|太平洋家庭财产保险");
		pick(activity, R.id.right_option_layout_product, R.id.list, "最便宜");
		// 最便宜 keeps the same four products but moves the 国寿 product to the end.
		awaitRows(activity, "平安境外旅行保险|平安综合意外保险|太平洋家庭财产保险|国寿康宁终身重大疾病保险");

		// a product's page
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_product)).getRefreshableView();
		// The clicked position is offset by the header count so it lands on the second product.
		int position = 1 + list.getHeaderViewsCount();
		list.performItemClick(row(activity, 1), position, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("平安综合意外保险", page.getStringExtra("name"));
		WebViewProduct product = Robolectric.buildActivity(WebViewProduct.class, page).setup().get();
		// The page URL is built from the insurance.server system property plus the product's path.
		assertEquals(System.getProperty("insurance.server") + "/insu-web/product/3?scene=app&isShowBtn=1&isFree=0",
				shadowOf((WebView) product.findViewById(R.id.web_product)).getLastLoadedUrl());
	}

	/** 旅游保险 (the library with is_supportonline) and 境外 (InsuProductJWActivity) list online-order products only. */
	@Test
	public void onlineOrderListsShowOnlyOnlineProducts() {
		Context app = RuntimeEnvironment.getApplication();
		Intent travel = new Intent(app, InsuProductActivity.class).putExtra("is_supportonline", true);
		InsuProductActivity library = Robolectric.buildActivity(InsuProductActivity.class, travel).setup().get();
		InsuProductJWActivity jw = Robolectric.buildActivity(InsuProductJWActivity.class,
				new Intent(app, InsuProductJWActivity.class)).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		awaitRows(library, "平安境外旅行保险|平安综合意外保险");
		awaitRows(jw, "平安境外旅行保险|平安综合意外保险");
		// In the 境外 list each row shows a lowest price, ￥30 for the first product.
		TextView price = (TextView) row(jw, 0).findViewById(R.id.tv_lowest_price);
		assertEquals(View.VISIBLE, price.getVisibility());
		assertEquals("￥30", price.getText().toString());
		// a row opens the product's page
		ListView list = ((PullToRefreshListView) jw.findViewById(R.id.pull_refresh_list_product)).getRefreshableView();
		// As in the library, the position skips the list's headers to reach the second product.
		list.performItemClick(row(jw, 1), 1 + list.getHeaderViewsCount(), 0);
		assertTrue(shadowOf(jw).getNextStartedActivity().getStringExtra("url").endsWith("/insu-web/product/3?scene=app&isShowBtn=1&isFree=0"));
	}

	/** Opens a filter and taps the option with the given text. */
	private static void pick(Activity activity, int option, int listId, String text) {
		activity.findViewById(option).performClick();
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			View row = options.getAdapter().getView(i, null, options);
			// An option row is either a TextView itself or a layout holding the text in cityName.
			if (text.equals(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.cityName))).getText()
					.toString())) {
				options.performItemClick(row, i, 0);
				return;
			}
		}
		// Reached only when no option has the text, so a misspelled option fails the test here.
		throw new AssertionError("no option " + text);
	}

	private static View row(Activity activity, int i) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_product)).getRefreshableView();
		android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(i, null, list);
	}

	/** Waits until the rows show these product names, "|"-joined. */
	private static void awaitRows(final Activity activity, final String names) {
		// A one-element array lets the lambda record each read so the failure message can show it.
		final String[] shown = new String[1];
		try {
			Loopback.await(() -> names.equals(shown[0] = names(activity)));
		} catch (AssertionError e) {
			// Replaces the bare timeout with the rows last seen.
			throw new AssertionError("rows: " + shown[0]);
		}
	}

	private static String names(Activity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_product)).getRefreshableView();
		int count = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// "|" goes before every name but the first, so no rows give "" and one row gives just
			// its name.
			out.append(i == 0 ? "" : "|").append(((TextView) row(activity, i).findViewById(R.id.tv_pro_name)).getText());
		}
		return out.toString();
	}
}
