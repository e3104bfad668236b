/*
 * Serializable bean for a red packet sent to one target. The five-argument constructor fills only
 * what a sender supplies: target, count, amount, content and onlyUser. The id, userId, userName,
 * status, grab and createTime fields keep their defaults until the setters fill them.
 */
package cn.rongcloud.im.server.api.response;

import java.io.Serializable;

/**
 * A red packet sent to one user, as body and reply; fields as in {@link RedPacket}.
 */
public class PrivateRedPacket implements Serializable {
	private long id;
	private String targetId;
	private String userId;
	private String userName;
	private int count;
	private long amount;
	private String content;
	private String onlyUser;
	private int status;
	private boolean grab;
	private long createTime;

	public PrivateRedPacket() {
	}

	/**
	 * num is a long while count is an int, so it is narrowed.
	 */
	public PrivateRedPacket(String targetId, long num, long amount, String content, String onlyUser) {
		this.targetId = targetId;
		// The cast keeps the low 32 bits, so values up to Integer.MAX_VALUE pass unchanged and
		// larger ones change value.
		this.count = (int) num;
		this.amount = amount;
		this.content = content;
		this.onlyUser = onlyUser;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOnlyUser() {
		return onlyUser;
	}

	public void setOnlyUser(String onlyUser) {
		this.onlyUser = onlyUser;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isGrab() {
		return grab;
	}

	public void setGrab(boolean grab) {
		this.grab = grab;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
