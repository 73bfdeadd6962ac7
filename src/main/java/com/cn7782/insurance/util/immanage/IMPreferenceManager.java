/*
 * Stores chat sync flags in a private preferences file named im_saveInfo, separate from the app's
 * default preferences. init creates the single instance, and getInstance throws
 * IllegalStateException until init has run. Each setter commits one boolean synchronously.
 */
package com.cn7782.insurance.util.immanage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信相关的本地设置（同步状态）
 */
public class IMPreferenceManager {

	private static final String PREFERENCE_NAME = "im_saveInfo";
	private static final String KEY_GROUPS_SYNCED = "SHARED_KEY_GROUPS_SYNCED";
	private static final String KEY_CONTACT_SYNCED = "SHARED_KEY_CONTACT_SYNCED";
	private static final String KEY_BLACKLIST_SYNCED = "SHARED_KEY_BLACKLIST_SYNCED";

	private static IMPreferenceManager instance;
	private final SharedPreferences preferences;

	private IMPreferenceManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's. Later init calls are
			// ignored, even when they pass a different context.
			instance = new IMPreferenceManager(context.getApplicationContext());
		}
	}

	/** init 之后才能使用 */
	public static synchronized IMPreferenceManager getInstance() {
		if (instance == null) {
			// Without init, the first use fails here with a clear message.
			throw new IllegalStateException("IMPreferenceManager.init(context) has not been called");
		}
		return instance;
	}

	public void setGroupsSynced(boolean synced) {
		preferences.edit().putBoolean(KEY_GROUPS_SYNCED, synced).commit();
	}

	public void setContactSynced(boolean synced) {
		preferences.edit().putBoolean(KEY_CONTACT_SYNCED, synced).commit();
	}

	public void setBlacklistSynced(boolean synced) {
		preferences.edit().putBoolean(KEY_BLACKLIST_SYNCED, synced).commit();
	}
}
