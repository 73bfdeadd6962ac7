/*
 * Exercises the home tab of MainTabActivity from a cold news cache. The test starts the activity
 * while holding the replacement server's store lock, so answers queue, and then runs System.gc
 * during the window in which they arrive. After that it checks the news list, opens an article,
 * both banners and every entry tile, and checks that each started screen comes up without
 * finishing. serverStore reaches the server's private store by reflection. bannerPage lays out the
 * banner ViewPager at a fixed size to find the child that is actually in view.
 */
package com.cn7782.insurance.activity.tab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.WebViewPostUrl;
import com.cn7782.insurance.activity.tab.home.Social.SocialActivity;
import com.cn7782.insurance.activity.tab.information.InfordetailActivity;
import com.cn7782.insurance.activity.tab.information.InformationMainActivity;
import com.cn7782.insurance.activity.tab.more.InsuProductActivity;
import com.cn7782.insurance.activity.tab.more.InsuProductJWActivity;
import com.cn7782.insurance.activity.tab.more.freeinsu.FreeInsuActivity;
import com.cn7782.insurance.activity.tab.organization.OrganizationMainActivity;
import com.cn7782.insurance.model.tab.InsurancePerson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void homeShowsNewsAfterGcOpensBannersArticlesAndEveryEntry() throws Exception {
		// No cached news: the list can only fill from the answer.
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache/" + "MOREINFOMATION".hashCode()).delete();
		// The server holds its answers until the start is over; they then come in while the collector runs
		// before the main thread handles them.
		MainTabActivity main;
		// While this thread holds the store lock, every server answer blocks on it, so no response
		// can reach the app until setup has returned.
		synchronized (serverStore()) {
			main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		}
		// Ten rounds of a 100 ms sleep followed by a collection, about a second in all, let the
		// queued answers arrive while garbage collection runs.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			System.gc();
		}
		final ListView news = (ListView) main.findViewById(R.id.home_news_list);
		// The cache file was deleted, so any rows at all prove the news came from the server's
		// answer.
		Loopback.await(() -> news.getAdapter().getCount() > 0);
		assertEquals("深圳社保缴费基数调整", title(news, 0));
		// The home list is asserted to show at most eight news items.
		assertTrue(news.getAdapter().getCount() <= 8);

		// A news row opens its article.
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
		// getNextStartedActivity removes the intent it returns, so each later call sees only
		// activities started after this one.
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(InfordetailActivity.class.getName(), article.getComponent().getClassName());
		// Row 1's article is expected to carry id 1002 under the literal extra key
		// intent_com_id_key.
		assertEquals("1002", article.getStringExtra("intent_com_id_key"));
		InfordetailActivity detail = Robolectric.buildActivity(InfordetailActivity.class, article).setup().get();
		final WebView page = (WebView) detail.findViewById(R.id.de_webview);
		Loopback.await(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The article page must be loaded from the local loopback server, on whatever port it was
		// given.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:"));

		// Banners: the first (agent) opens the agent's profile, the second (product) its product page.
		Loopback.await(() -> pager(main).getAdapter() != null);
		bannerPage(main, 0).performClick();
		// Peeking waits for the agent profile start without consuming the intent, which is then
		// taken on the next line.
		Loopback.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent agent = shadowOf(main).getNextStartedActivity();
		assertEquals(InsuManagerPersonalDataActivity.class.getName(), agent.getComponent().getClassName());
		assertEquals("王丽", ((InsurancePerson) agent.getSerializableExtra("intent_key")).getI_name());
		Activity profile = Robolectric.buildActivity(InsuManagerPersonalDataActivity.class, agent).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.home_name);
		Loopback.await(() -> "王丽".equals(name.getText().toString()));
		bannerPage(main, 1).performClick();
		// Unlike the agent banner, the product banner starts its page straight away, so the intent
		// is taken without waiting.
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivityCommon.class.getName(), product.getComponent().getClassName());
		WebActivityCommon web = Robolectric.buildActivity(WebActivityCommon.class, product).setup().get();
		WebView productPage = (WebView) web.findViewById(R.id.web_conment);
		// The loaded URL is passed as the failure message so a mismatch shows it; the pattern
		// accepts any port but fixes the path and query.
		assertTrue(shadowOf(productPage).getLastLoadedUrl(), shadowOf(productPage).getLastLoadedUrl()
				.matches("http://127\\.0\\.0\\.1:\\d+/insu-web/product/1\\?scene=app&isShowBtn=1"));
		// Logged out, the page's 投保 button (run on the page's script thread) asks to log in first.
		Thread script = new Thread(((WebActivityCommon.JavaObject) shadowOf(productPage).getJavascriptInterface("javaObj"))::gotoToubao);
		// Starting and joining the thread runs gotoToubao off the main thread, as the page's
		// script thread would, and finishes it before anything is checked.
		script.start();
		script.join();
		// Running the main looper executes whatever the script call posted to it, so the login
		// dialog exists before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("登录后才可以在线投保哦！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());

		// The eight entry tiles and 更多 each open their screen.
		int[] tiles = { R.id.home_entry_manager, R.id.home_entry_company, R.id.home_entry_social,
				R.id.home_entry_free, R.id.home_entry_product, R.id.home_entry_travel, R.id.home_entry_jw,
				R.id.home_entry_picc, R.id.home_news_more };
		// screens lines up with tiles by index; the product and travel tiles both open
		// InsuProductActivity, so the travel tile is told apart by its extra further down.
		Class<?>[] screens = { InsumanagerMainActivity.class, OrganizationMainActivity.class, SocialActivity.class,
				FreeInsuActivity.class, InsuProductActivity.class, InsuProductActivity.class,
				InsuProductJWActivity.class, WebViewPostUrl.class, InformationMainActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
			// One second of main-looper time lets delayed work posted during each screen's start
			// run before the screen is checked.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The simple class name is the failure message; a finishing screen would mean it
			// closed itself on start.
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
			assertNotNull(screen.getWindow().getDecorView());
		}
		// The travel tile is clicked a second time only to read its intent's is_supportonline
		// flag, which must be true.
		main.findViewById(R.id.home_entry_travel).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("is_supportonline", false));
	}

	/** The running replacement server's data, whose lock each answer takes (the server lives outside the sandbox). */
	private static Object serverStore() throws Exception {
		// Loopback.server() hands back the running server object, whose data sits in a private
		// field named store.
		Object running = Loopback.server();
		Field store = running.getClass().getDeclaredField("store");
		// setAccessible is required because store is private to the server's class.
		store.setAccessible(true);
		return store.get(running);
	}

	private static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title_home)).getText().toString();
	}

	/** The banner page shown at position: the child of the banner's ViewPager laid out in view. */
	private static View bannerPage(Activity activity, int position) {
		// The pager is taken fresh each call, so it is the one currently inside the banner
		// container.
		ViewPager pager = pager(activity);
		// Switching without smooth scrolling sets the scroll position at once, so the layout below
		// already reflects the chosen page.
		pager.setCurrentItem(position, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 200);
		// After a 480-wide layout with full-width pages, position 1 scrolls to x 480 and the child
		// laid out at left 480 is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page " + position);
	}

	private static ViewPager pager(Activity activity) {
		// The banner container's first child is taken to be the ViewPager.
		return (ViewPager) ((ViewGroup) activity.findViewById(R.id.home_banner)).getChildAt(0);
	}
}
