/*
 * Reply bean holding a group id, a user id and a long balance, each exposed through a getter and
 * setter pair.
 */
package cn.rongcloud.im.server.api.response;

public class Account {
	private String groupId;
	private String userId;
	/**
	 * Starts at 0 until setBalance runs.
	 */
	private long balance;

	public Account() {
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}
}
