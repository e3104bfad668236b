/*
 * Request body for registration whose password is passed through MD5.encrypt once, in the
 * constructor, so getPassword returns that form and the raw password is not kept.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.utils.MD5;

/**
 * Body of a registration; the password goes out as its MD5.
 */
public class Register {
    String nickName;
    String password;
    String verificationToken;

    public Register(String nickName, String rawPassword, String verificationToken) {
        this.nickName = nickName;
        this.password = MD5.encrypt(rawPassword, true);
        this.verificationToken = verificationToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getVerificationToken() {
        return verificationToken;
    }
}
