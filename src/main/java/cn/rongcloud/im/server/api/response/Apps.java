package cn.rongcloud.im.server.api.response;

public class Apps {
	private String name;
	private String url;

	public Apps() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
