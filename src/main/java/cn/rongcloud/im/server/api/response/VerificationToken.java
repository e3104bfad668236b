package cn.rongcloud.im.server.api.response;

/**
 * Reply bean wrapping one token string. It can be set through the constructor or through the
 * setter.
 */
public class VerificationToken {
	private String verificationToken;

	public VerificationToken() {
	}

	public VerificationToken(String verificationToken) {
		this.verificationToken = verificationToken;
	}

	public String getVerificationToken() {
		return verificationToken;
	}

	public void setVerificationToken(String verificationToken) {
		this.verificationToken = verificationToken;
	}
}
