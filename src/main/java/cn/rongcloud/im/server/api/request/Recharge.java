/*
 * Request body with one long amount; the no-argument constructor leaves it 0.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Recharge {

	@JsonProperty
	long amount;

	public Recharge() {
	}

	public Recharge(long amount) {
		this.amount = amount;
	}
}
