/*
 * Request body holding one filter string, which Jackson writes through the annotated field.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Filter {

	@JsonProperty
	String filter;

	public Filter() {
	}

	public Filter(String filter) {
		this.filter = filter;
	}
}
