/*
 * Reply bean for one account movement: its id, the group and user it belongs to, a long amount, an
 * int type and a long creation time. Each field is exposed through a getter and setter pair, and
 * the class checks no values. Fields that are never set keep Java defaults, so type and amount
 * read as 0.
 */
package cn.rongcloud.im.server.api.response;

public class AccountMoneyFlow {
	private long id;
	private String groupId;
	private String userId;
	private long amount;
	private int type;
	private long createTime;

	public AccountMoneyFlow() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
