/*
 * Reply bean for one friend entry. It holds an int status, a display name, a message, an update
 * time and the friend as a nested User. Each field is exposed through a getter and setter pair.
 */
package cn.rongcloud.im.server.api.response;

public class Friend {
	private int status;
	private String displayName;
	private String message;
	private long updateTime;
	/**
	 * Null until setUser runs.
	 */
	private User user;

	public Friend() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
