// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.PointsManager): the points earned on the
// offers wall. No offer can be completed, so the balance stays 0 and no listener is ever told of
// a change or an earning.
package grd.lks.oew.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {

	private static PointsManager instance;

	private final List<PointsChangeNotify> changeNotifies = new ArrayList<PointsChangeNotify>();
	private final List<PointsEarnNotify> earnNotifies = new ArrayList<PointsEarnNotify>();

	private PointsManager() {
	}

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	/** The points balance. */
	public float queryPoints() {
		return 0f;
	}

	public synchronized void registerNotify(PointsChangeNotify notify) {
		if (notify != null && !changeNotifies.contains(notify)) {
			changeNotifies.add(notify);
		}
	}

	public synchronized void unRegisterNotify(PointsChangeNotify notify) {
		changeNotifies.remove(notify);
	}

	public synchronized void registerPointsEarnNotify(PointsEarnNotify notify) {
		if (notify != null && !earnNotifies.contains(notify)) {
			earnNotifies.add(notify);
		}
	}

	public synchronized void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
		earnNotifies.remove(notify);
	}
}
