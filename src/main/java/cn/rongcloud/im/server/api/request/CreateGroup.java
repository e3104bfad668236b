/*
 * Jackson request body for creating a group with a name, an optional portrait and member ids.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CreateGroup {

	@JsonProperty
	String name;

	@JsonProperty
	String portraitUri;

	@JsonProperty
	List<String> memberIds;

	public CreateGroup() {
	}

	public CreateGroup(String name, List<String> memberIds) {
		this.name = name;
		this.memberIds = memberIds;
	}

	/**
	 * Reuses the two-argument constructor, then adds the portrait, which otherwise stays null.
	 */
	public CreateGroup(String name, String portraitUri, List<String> memberIds) {
		this(name, memberIds);
		this.portraitUri = portraitUri;
	}
}
