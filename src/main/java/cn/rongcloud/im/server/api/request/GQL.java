package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A search: a filter such as "auditStatus eq 2", an order such as "role asc" and a limit (0: no limit).
 */
public class GQL {

	@JsonProperty
	String filter;

	@JsonProperty
	String order;

	/**
	 * Without a call to setLimit this keeps the int default 0, so the search has no limit.
	 */
	@JsonProperty
	int limit;

	public GQL() {
	}

	public GQL(String filter) {
		this.filter = filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
