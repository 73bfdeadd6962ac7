// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.PointsEarnNotify): told the orders by which
// the user earned points.
package grd.lks.oew.os;

import android.content.Context;

public interface PointsEarnNotify {
	void onPointEarn(Context context, EarnPointsOrderList orders);
}
