package com.cn7782.insurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test calls to the replacement server: loopj answers on the main looper, so tests idle it until the answer is in.
 * Also the steps several tests share: registering a user, opening the screen the app starts.
 */
public final class Loopback {

	private Loopback() {
	}

	/** Idles the main looper until done holds, for at most 10 seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer from the replacement server");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app's HTTP client has no request left, then runs the answers on the main looper. */
	public static void awaitAnswers() throws Exception {
		Field client = HttpClient.class.getDeclaredField("client");
		client.setAccessible(true);
		Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
		await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		ShadowLooper.idleMainLooper();
	}

	/** Sends one request through the app's HttpClient (call hands it the handler) and returns the server's answer. */
	public static String answer(Consumer<AsyncHttpResponseHandler> call) {
		final String[] answer = new String[1];
		call.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				answer[0] = content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				answer[0] = "failure: " + error;
			}
		});
		await(() -> answer[0] != null);
		return answer[0];
	}

	/** Registers a new ordinary user, saves token_id and user_id as the app does, and returns the user id. */
	public static String register() throws Exception {
		RequestParams params = new RequestParams();
		params.put("nickName", "tester");
		params.put("userName", "t" + Long.toString(System.nanoTime() % 1000000000L, 36));
		params.put("user_type", GlobalConstant.NORMAL_USER);
		params.put("pwd", Md5Util.getMD5Str("123456"));
		String answer = answer(h -> HttpClient.post("reg", params, h));
		JSONObject info = new JSONObject(answer).getJSONObject("info");
		SharepreferenceUtil.saveTokenId(info.getString("token_id"));
		SharepreferenceUtil.saveUserId(info.getString("id"));
		return info.getString("id");
	}

	/** The replacement server that AppTestRunner started; it lives outside the sandbox, so it is reached by name. */
	public static Object server() throws Exception {
		Field field = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner.class.getName()).getDeclaredField("server");
		field.setAccessible(true);
		return field.get(null);
	}

	/** What the replacement server sent: sentCode(mobile) for the SMS code, sentMail(address) for the mail. */
	public static String sent(String method, String to) throws Exception {
		Object server = server();
		return (String) server.getClass().getMethod(method, String.class).invoke(server, to);
	}

	/** Waits until the screen is started (the app's earlier starts are passed over) and builds it. */
	public static <T extends Activity> T open(Activity from, Class<T> screen) {
		final Intent[] started = new Intent[1];
		Loopback.await(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (screen.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}
}
