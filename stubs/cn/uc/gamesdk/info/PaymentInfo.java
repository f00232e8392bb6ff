// Stand-in for the UC game SDK's payment request (see cn.uc.gamesdk.UCGameSDK, which refuses every
// payment). Only the members the game calls.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String roleName;
	private boolean allowContinuousPay;
	private int serverId;
	private float amount;

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
