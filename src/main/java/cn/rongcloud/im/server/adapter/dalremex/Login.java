package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.utils.MD5;

/**
 * Body of a password login; the password goes out as its MD5.
 */
public class Login {
    String region;
    String phone;
    String password;

    public Login(String region, String phone, String rawPassword) {
        this.region = region;
        this.phone = phone;
        // The hash is taken here, so getPassword never returns the raw password.
        this.password = MD5.encrypt(rawPassword, true);
    }

    public String getRegion() {
        return region;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }
}
