package cn.rongcloud.im.server.api.response;

/**
 * Reply bean for one order. It holds the owner's id, the owner as a nested User, an amount,
 * creation and update times and a best flag.
 */
public class AccountOrder {
	private long id;
	private String userId;
	/**
	 * Set apart from userId; nothing here keeps the two in step.
	 */
	private User user;
	private long amount;
	private long createTime;
	private long updateTime;
	/**
	 * Defaults to false; only setBest changes it.
	 */
	private boolean best;

	public AccountOrder() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isBest() {
		return best;
	}

	public void setBest(boolean best) {
		this.best = best;
	}
}
