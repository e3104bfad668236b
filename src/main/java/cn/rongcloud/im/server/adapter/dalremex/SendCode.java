/*
 * Request body for asking for a verification code; the constructor stores all five values as
 * given, with no setters to change them.
 */
package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a code request; token signs phone, device, timestamp and salt.
 */
public class SendCode {
    String region;
    String phone;
    String deviceName;
    /**
     * The timestamp is taken as given and not checked against the clock here; the token is not
     * computed in this class, so the caller must derive it from the same values.
     */
    long timestamp;
    String token;

    public SendCode(String region, String phone, String deviceName, long timestamp, String token) {
        this.region = region;
        this.phone = phone;
        this.deviceName = deviceName;
        this.timestamp = timestamp;
        this.token = token;
    }

    public String getRegion() {
        return region;
    }

    public String getPhone() {
        return phone;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }
}
