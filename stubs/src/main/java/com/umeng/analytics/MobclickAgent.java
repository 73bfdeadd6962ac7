// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the analytics
// service can't be had, so page visits and events are accepted and recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** A page comes to the front: nothing is recorded. */
	public static void onResume(Context context) {
	}

	/** A page leaves the front: nothing is recorded. */
	public static void onPause(Context context) {
	}

	/** A counted event with its attributes: nothing is recorded. */
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}
}
