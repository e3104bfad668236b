/*
 * Request body for a login by region, phone and password.
 */
package cn.rongcloud.im.server.api.request;

import cn.rongcloud.im.server.utils.MD5;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Login {

	@JsonProperty
	String region;

	@JsonProperty
	String phone;

	@JsonProperty
	String password;

	public Login() {
	}

	/**
	 * The password field holds what MD5.encrypt(rawPassword, true) returns, not the raw text; the
	 * no-argument constructor leaves all three fields null.
	 */
	public Login(String region, String phone, String rawPassword) {
		this.region = region;
		this.phone = phone;
		this.password = MD5.encrypt(rawPassword, true);
	}
}
