/*
 * Jackson request body for a password change whose passwords pass through MD5.encrypt in the
 * constructor.
 */
package cn.rongcloud.im.server.api.request;

import cn.rongcloud.im.server.utils.MD5;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangePassword {

	@JsonProperty
	String oldPassword;

	@JsonProperty
	String newPassword;

	public ChangePassword() {
	}

	/**
	 * The old password is null where none was set yet.
	 */
	public ChangePassword(String rawOldPassword, String rawNewPassword) {
		// A null old password stays null instead of being encrypted.
		this.oldPassword = rawOldPassword == null ? null : MD5.encrypt(rawOldPassword, true);
		this.newPassword = MD5.encrypt(rawNewPassword, true);
	}
}
