/*
 * Reply bean for an error. It holds a code and a message, and both are strings.
 */
package cn.rongcloud.im.server.api.response;

public class ErrorMsg {
	/**
	 * A string, not a number, so compare it as text.
	 */
	private String code;
	private String message;

	public ErrorMsg() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
