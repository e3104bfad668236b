/*
 * Request body that sends a region, a phone and the code the user typed, all three stored as given
 * by the constructor.
 */
package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a code check.
 */
public class VerifyCode {
    String region;
    String phone;
    String code;

    public VerifyCode(String region, String phone, String code) {
        this.region = region;
        this.phone = phone;
        this.code = code;
    }

    public String getRegion() {
        return region;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
