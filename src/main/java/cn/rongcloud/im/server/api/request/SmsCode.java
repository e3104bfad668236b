/*
 * Request body with a region, a phone number and an optional code.
 */
package cn.rongcloud.im.server.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmsCode {

	@JsonProperty
	String region;

	@JsonProperty
	String phone;

	@JsonProperty
	String code;

	public SmsCode() {
	}

	public SmsCode(String region, String phone) {
		// TextUtils.isEmpty is true for null and for "", so either one gives "86". For example,
		// region "" becomes "86" and region "1" stays "1".
		this.region = TextUtils.isEmpty(region) ? "86" : region;
		this.phone = phone;
	}

	public SmsCode(String region, String phone, String code) {
		// Runs the region default first, then adds the code.
		this(region, phone);
		this.code = code;
	}
}
