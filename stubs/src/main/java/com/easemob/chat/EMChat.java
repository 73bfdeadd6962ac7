// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import android.content.Context;

/**
 * Entry point of the SDK: keeps the application context (given by EaseUI.init) and answers
 * whether a user is logged in to chat.
 */
public class EMChat {

	private static EMChat instance;

	private Context appContext;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	/** Keeps the application context; called by EaseUI.init. */
	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * The app tells the SDK that its listeners are in place. Nothing waits for it here: messages
	 * are handed to the listeners registered at the time they arrive.
	 */
	public void setAppInited() {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
