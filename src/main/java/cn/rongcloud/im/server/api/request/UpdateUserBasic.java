/*
 * Request body for a user's nick name and portrait URI, built empty and filled through setters; a
 * field not set stays null.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateUserBasic {

	@JsonProperty
	String nickName;

	@JsonProperty
	String portraitUri;

	public UpdateUserBasic() {
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}
}
