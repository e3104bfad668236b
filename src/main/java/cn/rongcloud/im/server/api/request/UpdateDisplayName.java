/*
 * Request body carrying the new display name, serialized by Jackson as displayName.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateDisplayName {

	@JsonProperty
	String displayName;

	public UpdateDisplayName() {
	}

	public UpdateDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
