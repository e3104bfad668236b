package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a login with the verification token that a code check gave.
 */
public class LoginCodeRequest {
    String verificationToken;

    /**
     * This is the token a successful code check returned, not the code the user typed.
     */
    public LoginCodeRequest(String verificationToken) {
        this.verificationToken = verificationToken;
    }

    public String getVerificationToken() {
        return verificationToken;
    }
}
