/*
 * Request body for a pay password: sends its MD5.encrypt hash, the current time in milliseconds,
 * and a sign hashing the current user id, raw password, that timestamp and a fixed salt.
 */
package cn.rongcloud.im.server.api.request;

import cn.rongcloud.im.server.utils.MD5;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.rong.imkit.RongIM;

public class PayPassword {
	@JsonProperty
	String password;

	@JsonProperty
	long timestamp;

	@JsonProperty
	String sign;

	public PayPassword() {
	}

	public PayPassword(String rawPassword) {
		password = MD5.encrypt(rawPassword, true);
		timestamp = System.currentTimeMillis();
		sign = MD5.encrypt(RongIM.getInstance().getCurrentUserId() + rawPassword + timestamp + "SIGN_SALT_PLACEHOLDER", true);
	}
}
