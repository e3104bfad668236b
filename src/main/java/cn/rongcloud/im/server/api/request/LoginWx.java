/*
 * Request body carrying an open id and an access token, which the two-argument constructor sets
 * together.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginWx {

	@JsonProperty
	String openId;

	@JsonProperty
	String accessToken;

	public LoginWx() {
	}

	public LoginWx(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}
}
