/*
 * Reply bean holding the id and the cloud token returned by a login, both strings.
 */
package cn.rongcloud.im.server.api.response;

public class LoginResult {
	private String id;
	private String cloudToken;

	public LoginResult() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCloudToken() {
		return cloudToken;
	}

	public void setCloudToken(String cloudToken) {
		this.cloudToken = cloudToken;
	}
}
