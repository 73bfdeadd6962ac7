/*
 * Checks that two requests in flight at the same time both get answered. The test reads
 * HttpClient's private static client field by reflection and puts a request interceptor at the
 * front of the underlying Apache client. When the banner request passes through, the interceptor
 * starts the labels request and blocks until it is answered. A finally block removes the
 * interceptor, so later tests get the client back as it was.
 */
package com.cn7782.insurance.http;

import static org.junit.Assert.assertFalse;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class HttpClientTest {

	/**
	 * The home tab's banner and the community labels are asked at once. The banner request is held up after it
	 * took its connection (as a busy CPU may do) until the labels are answered: both are answered.
	 */
	@Test
	public void requestsRunningAtOnceAreAllAnswered() throws Exception {
		// The holder is a one-element array because the anonymous handler can only write into a
		// final local.
		final String[] labels = new String[1];
		final CountDownLatch labelsDone = new CountDownLatch(1);
		HttpRequestInterceptor holdBanner = new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				// Only the banner request is held. The labels request passes through this same
				// interceptor, and it must return here, or it would wait on its own latch.
				if (!request.getRequestLine().getUri().contains("queryBanner")) {
					return;
				}
				HttpClient.post("bbs/get_community_labels", null, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						labels[0] = content;
						labelsDone.countDown();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						labels[0] = "failure: " + error;
						labelsDone.countDown();
					}
				});
				try {
					// The wait is bounded at five seconds, so a labels request that never answers
					// cannot hold the banner's thread forever.
					labelsDone.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Puts the interrupt flag back, so code further up the thread can still see
					// it.
					Thread.currentThread().interrupt();
				}
			}
		};
		Field field = HttpClient.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		// Index 0 places the interceptor first in the client's request chain.
		http.addRequestInterceptor(holdBanner, 0);
		try {
			String banner = Loopback.answer(h -> HttpClient.postintegral("homePage/queryBanner", null, h));
			// The interceptor let the banner go on only after labelsDone counted down, so
			// labels[0] is filled in by the time the banner answers.
			assertFalse(labels[0], labels[0].startsWith("failure"));
			assertFalse(banner, banner.startsWith("failure"));
		} finally {
			http.removeRequestInterceptorByClass(holdBanner.getClass());
		}
	}
}
