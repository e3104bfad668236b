/*
 * Request body with one boolean; the no-argument constructor leaves it false.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateGroupBanned {

	@JsonProperty
	boolean banned;

	public UpdateGroupBanned() {
	}

	public UpdateGroupBanned(boolean banned) {
		this.banned = banned;
	}
}
