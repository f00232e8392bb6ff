// Stand-in for the UC game SDK's order of a finished payment (see cn.uc.gamesdk.UCGameSDK). The
// stand-in never makes one, since it bills nothing; only a test may build one to stand for a paid
// order.
package cn.uc.gamesdk.info;

public class OrderInfo {
	private final String orderId;

	public OrderInfo(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
