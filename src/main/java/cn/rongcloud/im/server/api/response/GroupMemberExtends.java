package cn.rongcloud.im.server.api.response;

/**
 * Reply bean pairing a group id and a user id with one bulletinRead flag.
 */
public class GroupMemberExtends {
	private String groupId;
	private String userId;
	/**
	 * Defaults to false until setBulletinRead runs.
	 */
	private boolean bulletinRead;

	public GroupMemberExtends() {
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

	public boolean isBulletinRead() {
		return bulletinRead;
	}

	public void setBulletinRead(boolean bulletinRead) {
		this.bulletinRead = bulletinRead;
	}
}
