// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.PointsManager): the points earned on the
// offers wall. No offer can be completed, so no listener is ever told of a change or an earning.
package grd.lks.oew.os;

import android.content.Context;

public class PointsManager {

	private static PointsManager instance;

	private PointsManager() {
	}

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	public synchronized void registerNotify(PointsChangeNotify notify) {
	}

	public synchronized void unRegisterNotify(PointsChangeNotify notify) {
	}

	public synchronized void registerPointsEarnNotify(PointsEarnNotify notify) {
	}

	public synchronized void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
	}
}
