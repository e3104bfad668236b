/*
 * Request body wrapping one string id, which Jackson writes through the annotated field.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StringId {

	@JsonProperty
	String id;

	public StringId() {
	}

	public StringId(String id) {
		this.id = id;
	}
}
