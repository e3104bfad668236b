package cn.rongcloud.im.server.api.response;

/**
 * Reply bean for one user's place in one group. It carries role and audit codes, the invite and
 * audit text, an update time, the nested User and two plain flags. The role and audit checks read
 * the int codes directly and store nothing. setUpdateTime takes a boxed Long while getUpdateTime
 * returns a primitive long, so a missing value reaches the field as 0.
 */
public class GroupMember {
	private String groupId;
	private String userId;
	private String displayName;
	private int role;
	private int auditStatus;
	private String auditContext;
	private String message;
	private String inviteUserId;
	private long updateTime;
	private User user;
	private boolean broken;
	private String letters;

	public GroupMember() {
	}

	/**
	 * Role 0 is the creator, 1 a manager, 2 a member.
	 */
	public boolean isCreator() {
		// Role values outside 0 to 2 make isCreator, isManager and isMember all return false.
		return role == 0;
	}

	public boolean isManager() {
		return role == 1;
	}

	public boolean isMember() {
		return role == 2;
	}

	/**
	 * Audit status 1 waits for review, 2 is accepted, 3 rejected.
	 */
	public boolean isAccepted() {
		// Status 1, or any value other than 2 and 3, makes both isAccepted and isRejected false. A
		// pending member is therefore neither accepted nor rejected.
		return auditStatus == 2;
	}

	public boolean isRejected() {
		return auditStatus == 3;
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditContext() {
		return auditContext;
	}

	public void setAuditContext(String auditContext) {
		this.auditContext = auditContext;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInviteUserId() {
		return inviteUserId;
	}

	public void setInviteUserId(String inviteUserId) {
		this.inviteUserId = inviteUserId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Also takes a group account's balance, which may be missing.
	 */
	public void setUpdateTime(Long updateTime) {
		// Unboxing a null Long would throw a NullPointerException, so null is stored as 0. For
		// example, setUpdateTime(null) followed by getUpdateTime() gives 0.
		this.updateTime = updateTime == null ? 0 : updateTime;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Null until set; the class keeps no link between it and userId.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public boolean isBroken() {
		return broken;
	}

	public void setBroken(boolean broken) {
		this.broken = broken;
	}

	public String getLetters() {
		return letters;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}
}
