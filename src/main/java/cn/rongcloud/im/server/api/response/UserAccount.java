package cn.rongcloud.im.server.api.response;

/**
 * Reply bean pairing a user id with a long balance, which defaults to 0.
 */
public class UserAccount {
	private String userId;
	private long balance;

	public UserAccount() {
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
