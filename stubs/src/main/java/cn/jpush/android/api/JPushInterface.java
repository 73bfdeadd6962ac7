// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): the push server can't be had.
// Registration and tag calls answer success (code 0); the registration id is made once per
// install and kept; push messages reach the app's receiver as the broadcasts named by the
// constants below (a test sends them). The stand-in shows no notifications of its own.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/** Result code of a call that succeeded. */
	private static final int CODE_SUCCESS = 0;

	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	private JPushInterface() {
	}

	/** Registers the device with the push service: it gets its registration id. */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** The id of this install at the push service; the same on every call. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	/** Keeps the look of notifications of the given builder id. */
	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(builderId, builder);
		}
	}

	/** Sets the device's tags; the callback gets code 0 and the tags that were set. */
	public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
		final Set<String> set = Collections.unmodifiableSet(
				tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(tags));
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(CODE_SUCCESS, null, set);
			}
		});
	}

	/** Clears the notifications JPush has shown: the stand-in shows none. */
	public static void clearAllNotifications(Context context) {
	}
}
