/*
 * Turns a successful UC SDK payment into a task request that carries the order id.
 */
package elnofen.a;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;

import elnofen.core.DebugLog;
import elnofen.data2.TaskRequests;
import elnofen.dialog.ChargeManager;

class UcPayCallback implements UCCallbackListener {

	final UcSdkScreen screen;
	
	UcPayCallback(UcSdkScreen screen) {
		this.screen = screen;
	}

	public void handlePayResult(int code, OrderInfo orderInfo) {
		// Failed payments and a null order are ignored.
		if (code == 0 && orderInfo != null) {
			String orderId = orderInfo.getOrderId();
			DebugLog.logMessage("订单号：" + orderId);
			// The listener is set before sendTask so the reply reaches ChargeManager.
			TaskRequests.getInstance().setListener(
					ChargeManager.getInstance());
			TaskRequests.getInstance()
					.sendTask("1", "UC", "10",
							orderId, "0000");
		}
	}

	public void callback(int code, Object data) {
		handlePayResult(code, (OrderInfo) data);
	}
}
