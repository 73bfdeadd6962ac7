// Stand-in for the offers-wall ad SDK (grd.lks.oew.AdManager): the ad service can't be had. It
// keeps the app id and secret it is initialised with; nothing is fetched.
package grd.lks.oew;

import android.content.Context;

public class AdManager {

	private static AdManager instance;

	private String appId;
	private String appSecret;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/** Whether init was given an app id and secret. */
	public boolean isInitialised() {
		return appId != null && appId.length() > 0 && appSecret != null && appSecret.length() > 0;
	}
}
