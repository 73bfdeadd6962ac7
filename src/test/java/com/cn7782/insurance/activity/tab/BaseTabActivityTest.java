/*
 * Tests BaseTabActivity's response listener against the replacement server. A found manager
 * reaches onSuccess, a refusal becomes a toast, and an expired token is cleared from preferences
 * and ends in the screen's onTimeOut.
 */
package com.cn7782.insurance.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BaseTabActivityTest {

	public static class Screen extends BaseTabActivity {
		/**
		 * Records the timeout call so the test can check it.
		 */
		boolean timedOut;

		@Override
		protected void onTimeOut() {
			timedOut = true;
		}
	}

	private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
	private String success;

	/** find_manager as PersonalDataActivity asks it; true once the listener has handled the answer. */
	private void findManager(String key, String value) {
		RequestParams params = new RequestParams();
		params.put(key, value);
		final boolean[] done = new boolean[1];
		// onSuccess captures the content, and onFinish runs the base handling before setting the
		// flag, so the await below returns only after that handling is done.
		HttpClient.get("find_manager", params, new BaseTabActivity.AbStringHttpResponseListener(screen, null) {
			@Override
			public void onSuccess(String content) {
				success = content;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				done[0] = true;
			}
		});
		Loopback.await(() -> done[0]);
	}

	@Test
	public void listenerHandsOnInfoDropsAnExpiredTokenAndToastsFailures() throws Exception {
		String me = Loopback.register();
		findManager("insu_id", me);
		assertEquals(me, new JSONObject(success).getString("id"));

		success = null;
		findManager("insu_id", "no-such-user");
		// The server refuses an unknown id; the listener toasts its message and calls neither
		// onSuccess nor onTimeOut.
		assertEquals("该保险经理不存在", ShadowToast.getTextOfLatestToast());
		assertNull(success);
		assertFalse(screen.timedOut);

		// The token is stored and sent as the same value, so the server's rejection of it reaches
		// the listener's expired-token path.
		SharepreferenceUtil.saveTokenId("expired");
		findManager("tokenId", "expired");
		assertNull(SharepreferenceUtil.getTokenId());
		assertTrue(screen.timedOut);
		assertNull(success);
	}
}
