package cn.rongcloud.im.server.api.response;

/**
 * Reply bean for a user. It holds an id, region, phone, nick name, portrait URI, cloud token and a
 * flag for whether a pay password is set. Each field has a getter and setter.
 */
public class User {
	private String id;
	private String region;
	private String phone;
	private String nickName;
	private String portraitUri;
	private String cloudToken;
	private boolean hasPayPassword;

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}

	public String getCloudToken() {
		return cloudToken;
	}

	public void setCloudToken(String cloudToken) {
		this.cloudToken = cloudToken;
	}

	/**
	 * The boolean getter is named is plus HasPayPassword, which gives a bean mapper the property
	 * name hasPayPassword, matching the field.
	 */
	public boolean isHasPayPassword() {
		return hasPayPassword;
	}

	public void setHasPayPassword(boolean hasPayPassword) {
		this.hasPayPassword = hasPayPassword;
	}
}
