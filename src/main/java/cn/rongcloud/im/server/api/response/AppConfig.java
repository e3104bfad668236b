/*
 * Reply bean holding one name and value pair, both plain strings.
 */
package cn.rongcloud.im.server.api.response;

public class AppConfig {
	private String name;
	private String value;

	public AppConfig() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
