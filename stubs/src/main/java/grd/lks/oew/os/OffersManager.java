// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.OffersManager): the ad service can't be had,
// so the offers wall opens nothing and no offer can be completed.
package grd.lks.oew.os;

import android.content.Context;

import grd.lks.oew.AdManager;
import grd.lks.oew.listener.Interface_ActivityListener;

public class OffersManager {

	private static OffersManager instance;

	private final Context context;

	private OffersManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager(context);
		}
		return instance;
	}

	public void onAppLaunch() {
	}

	public void onAppExit() {
	}

	/** Opens the offers wall: there are no offers, so no screen opens and none closes. */
	public void showOffersWall(Interface_ActivityListener listener) {
	}

	/** Whether the ad settings are in place: AdManager was initialised with an app id and secret. */
	public boolean checkOffersAdConfig() {
		return AdManager.getInstance(context).isInitialised();
	}
}
