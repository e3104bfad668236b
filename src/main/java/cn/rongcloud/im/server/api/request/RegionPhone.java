/*
 * Request body pairing a phone number with its region code, which becomes "86" when given null or
 * empty.
 */
package cn.rongcloud.im.server.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegionPhone {

	@JsonProperty
	String region;

	@JsonProperty
	String phone;

	public RegionPhone() {
	}

	public RegionPhone(String region, String phone) {
		this.region = TextUtils.isEmpty(region) ? "86" : region;
		this.phone = phone;
	}
}
