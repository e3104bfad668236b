/*
 * Password-reset request body; the one raw password is hashed with MD5.encrypt and sent as both
 * password and newPassword, alongside the verification token.
 */
package cn.rongcloud.im.server.api.request;

import cn.rongcloud.im.server.utils.MD5;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResetPassword {

	@JsonProperty
	String verificationToken;

	@JsonProperty
	String password;

	@JsonProperty
	String newPassword;

	public ResetPassword() {
	}

	public ResetPassword(String verificationToken, String rawPassword) {
		this.verificationToken = verificationToken;
		this.password = MD5.encrypt(rawPassword, true);
		this.newPassword = MD5.encrypt(rawPassword, true);
	}
}
