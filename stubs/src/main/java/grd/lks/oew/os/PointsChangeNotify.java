// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.PointsChangeNotify): told the new points
// balance when it changes.
package grd.lks.oew.os;

public interface PointsChangeNotify {
	void onPointBalanceChange(float points);
}
