/*
 * Jackson request body wrapping a list of ids under the key ids.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class BatchIds {

	@JsonProperty
	List<String> ids;

	public BatchIds() {
	}

	public BatchIds(List<String> ids) {
		this.ids = ids;
	}

	/**
	 * Wraps one id in an immutable single-element list.
	 */
	public BatchIds(String id) {
		this.ids = Collections.singletonList(id);
	}
}
