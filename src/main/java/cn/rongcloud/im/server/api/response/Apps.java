/*
 * Reply bean holding one name string.
 */
package cn.rongcloud.im.server.api.response;

public class Apps {
	private String name;

	public Apps() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
