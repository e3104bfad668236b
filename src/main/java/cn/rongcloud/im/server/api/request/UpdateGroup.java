/*
 * Request body for a group's name, portrait URI and bulletin. It is built empty and filled through
 * setters, so any field not set stays null.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateGroup {

	@JsonProperty
	String name;

	@JsonProperty
	String portraitUri;

	@JsonProperty
	String bulletin;

	public UpdateGroup() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
}
