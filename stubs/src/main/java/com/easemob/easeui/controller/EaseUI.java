// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.easemob.chat.EMChat;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

/**
 * EaseUI's controller: set up once with the application context; holds the user profile provider
 * (nick and avatar of a user name), the new-message notifier, and knows whether one of the app's
 * activities is in the foreground.
 */
public class EaseUI {

	/** Gives the nick and avatar of an IM user name. */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private static EaseUI instance;

	private Context appContext;
	private EaseUserProfileProvider userProvider;
	private EaseNotifier notifier;
	private Application trackedApplication;
	private int resumedActivities;

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/**
	 * Sets EaseUI and the SDK up with the application of context; true when done. Also counts the
	 * app's resumed activities for hasForegroundActivies.
	 */
	public synchronized boolean init(Context context) {
		if (context == null) {
			return false;
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMChat.getInstance().init(appContext);
		notifier = new EaseNotifier(appContext);
		if (appContext instanceof Application && appContext != trackedApplication) {
			trackedApplication = (Application) appContext;
			resumedActivities = 0;
			trackedApplication.registerActivityLifecycleCallbacks(new ForegroundCounter(trackedApplication));
		}
		return true;
	}

	public Context getContext() {
		return appContext;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		this.userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public synchronized EaseNotifier getNotifier() {
		if (notifier == null) {
			notifier = new EaseNotifier(appContext);
		}
		return notifier;
	}

	/** True while one of the app's activities is resumed. */
	public synchronized boolean hasForegroundActivies() {
		return resumedActivities > 0;
	}

	private class ForegroundCounter implements Application.ActivityLifecycleCallbacks {

		private final Application application;

		ForegroundCounter(Application application) {
			this.application = application;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			synchronized (EaseUI.this) {
				if (application == trackedApplication) {
					resumedActivities++;
				}
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			synchronized (EaseUI.this) {
				if (application == trackedApplication && resumedActivities > 0) {
					resumedActivities--;
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
