// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): the update server can't
// be had, so every check answers "no update" (status 1) to the listener, on the main thread
// after the call returns, like a check that went over the network.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status reported to the listener: the installed version is the newest. */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	/** Checks for an update; the answer reaches the listener set at the time it arrives. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	/** Whether checks run only on wifi: without an update server no check finds anything either way. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Whether a found update pops up its dialog by itself: none is ever found. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Shows the dialog of an available update: there is none to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
