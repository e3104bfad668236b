/*
 * Request body listing member ids to gag, serialized by Jackson as ids and minute; the
 * one-argument constructor leaves minute at 0, which is sent as 0.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AddGagList {

	@JsonProperty
	List<String> ids;

	@JsonProperty
	int minute;

	public AddGagList() {}

	public AddGagList(List<String> ids) {
		this.ids = ids;
	}

	public AddGagList(List<String> ids, int minute) {
		this.ids = ids;
		this.minute = minute;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
