// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.EarnPointsOrderInfo): one order by which the
// user earned points (its description and the points).
package grd.lks.oew.os;

public class EarnPointsOrderInfo {

	private final String message;
	private final int points;

	public EarnPointsOrderInfo(String message, int points) {
		this.message = message;
		this.points = points;
	}

	public String getMessage() {
		return message;
	}

	public int getPoints() {
		return points;
	}
}
