/*
 * Reply bean wrapping one AccountOrder, which stays null until it is set.
 */
package cn.rongcloud.im.server.api.response;

public class GrabRedPacket {
	private AccountOrder accountOrder;

	public GrabRedPacket() {
	}

	public AccountOrder getAccountOrder() {
		return accountOrder;
	}

	public void setAccountOrder(AccountOrder accountOrder) {
		this.accountOrder = accountOrder;
	}
}
