/*
 * Request body naming a friend by id, with an optional message, which Jackson writes through the
 * two annotated fields.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FriendAction {

	@JsonProperty
	String friendId;

	@JsonProperty
	String message;

	public FriendAction() {
	}

	public FriendAction(String friendId) {
		this.friendId = friendId;
	}

	/**
	 * Delegates the id to the one-argument constructor; with that constructor alone the message
	 * stays null.
	 */
	public FriendAction(String friendId, String message) {
		this(friendId);
		this.message = message;
	}
}
