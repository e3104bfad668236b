package cn.rongcloud.im.server.api.response;

/**
 * Reply bean for a group. It holds id, name, portrait URI, bulletin, member count, creator id and
 * a banned flag. Each field is exposed through a getter and setter pair, and the class checks
 * nothing.
 */
public class Group {
	private String id;
	private String name;
	private String portraitUri;
	private String bulletin;
	/**
	 * Stored as given; nothing here counts members from a list.
	 */
	private int memberCount;
	/**
	 * A plain id string; the class keeps no link between it and any GroupMember.
	 */
	private String creatorId;
	/**
	 * Defaults to false until setBanned runs.
	 */
	private boolean banned;

	public Group() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public boolean isBanned() {
		return banned;
	}

	public void setBanned(boolean banned) {
		this.banned = banned;
	}
}
