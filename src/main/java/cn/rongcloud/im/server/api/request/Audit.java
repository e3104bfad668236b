/*
 * Request body carrying one auditContext string, serialized by Jackson under that name; the
 * no-argument constructor lets Jackson build it.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Audit {
	@JsonProperty
	String auditContext;

	public Audit() {
	}

	public Audit(String auditContext) {
		this.auditContext = auditContext;
	}

	public String getAuditContext() {
		return auditContext;
	}

	public void setAuditContext(String auditContext) {
		this.auditContext = auditContext;
	}
}
