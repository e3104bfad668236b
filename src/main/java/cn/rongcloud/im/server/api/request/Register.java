/*
 * Registration request body whose argument-taking constructors send the password only as its
 * MD5.encrypt hash. The six-argument constructor adds portraitUri, openId and accessToken on top
 * of the three-field one, and fields left unset serialize as null.
 */
package cn.rongcloud.im.server.api.request;

import cn.rongcloud.im.server.utils.MD5;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Register {

	@JsonProperty
	String nickName;

	@JsonProperty
	String password;

	@JsonProperty
	String verificationToken;

	@JsonProperty
	String portraitUri;

	@JsonProperty
	String openId;

	@JsonProperty
	String accessToken;

	public Register() {
	}

	public Register(String nickName, String rawPassword, String verificationToken) {
		this.nickName = nickName;
		this.password = MD5.encrypt(rawPassword, true);
		this.verificationToken = verificationToken;
	}

	public Register(String nickName, String rawPassword, String portraitUri, String verificationToken, String openId, String accessToken) {
		this(nickName, rawPassword, verificationToken);
		this.portraitUri = portraitUri;
		this.openId = openId;
		this.accessToken = accessToken;
	}
}
