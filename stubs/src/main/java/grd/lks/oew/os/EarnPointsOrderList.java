// Stand-in for the offers-wall ad SDK (grd.lks.oew.os.EarnPointsOrderList): the orders of one
// points notification.
package grd.lks.oew.os;

import java.util.ArrayList;
import java.util.List;

public class EarnPointsOrderList {

	private final List<EarnPointsOrderInfo> orders;

	public EarnPointsOrderList(List<EarnPointsOrderInfo> orders) {
		this.orders = new ArrayList<EarnPointsOrderInfo>(orders);
	}

	public int size() {
		return orders.size();
	}

	public EarnPointsOrderInfo get(int index) {
		return orders.get(index);
	}
}
