/*
 * Reply bean pairing an id with a time, both held as strings.
 */
package cn.rongcloud.im.server.api.response;

public class GagGroupUser {
	private String id;
	/**
	 * A string, not a number, so any arithmetic needs parsing first.
	 */
	private String time;

	public GagGroupUser() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
