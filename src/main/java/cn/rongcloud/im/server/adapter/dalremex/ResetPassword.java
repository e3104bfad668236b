package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.utils.MD5;

/**
 * Body of a password reset with the verification token of a code check; the password goes out as its MD5.
 */
public class ResetPassword {
    String verificationToken;
    String password;
    String newPassword;

    public ResetPassword(String verificationToken, String rawPassword) {
        this.verificationToken = verificationToken;
        this.password = MD5.encrypt(rawPassword, true);
        // Both keys carry the same hash, so the body holds it under password and under
        // newPassword.
        this.newPassword = this.password;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public String getPassword() {
        return password;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
