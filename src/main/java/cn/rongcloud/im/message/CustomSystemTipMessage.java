/*
 * A persisted tip message holding one line of text plus optional sender user info. encode writes
 * it as UTF-8 JSON and the byte[] constructor reads that JSON back, while writeToParcel and the
 * Parcel constructor carry it between processes in a fixed order. App registers the type and its
 * row provider with RongIM.
 */
package cn.rongcloud.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

// 系统提示消息，在会话中居中显示一行提示文字。
@MessageTag(value = "IMJrmf:SysTipMsg", flag = MessageTag.ISPERSISTED)
public class CustomSystemTipMessage extends MessageContent {
    // 提示文字
    private String message;

    /**
     * 创建CustomSystemTipMessage 对象.
     *
     * @param message 提示文字
     * @return 消息对象
     */
    public static CustomSystemTipMessage obtain(String message) {
        CustomSystemTipMessage model = new CustomSystemTipMessage();
        model.setMessage(message);
        return model;
    }

    protected CustomSystemTipMessage() {
    }

    /**
     * 给消息赋值。
     *
     * @return json对象的字节数组
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // An empty or null message is left out, so a decoded copy then has a null message
            // rather than "".
            if (!TextUtils.isEmpty(this.getMessage())) {
                json.put("message", message);
            }
            // User info travels under the key "bribery", the same key the byte[] constructor
            // reads.
            if (this.getJSONUserInfo() != null) // 如果设置了用户信息，一起发送过去
                json.putOpt("bribery", this.getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化消息。
     *
     * @param data 收到的消息的数据。
     */
    public CustomSystemTipMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // A JSONException, such as for text that is not a JSON object, is caught and leaves the
        // fields unset.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Checking has() first keeps the message null when the key is absent, instead of
            // optString's "".
            if (jsonObj.has("message")) {
                setMessage(jsonObj.optString("message"));
            }
            if (jsonObj.has("bribery")) {
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("bribery")));
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Message first, then user info; the Parcel constructor must read them in this order.
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    //从Parcel读取数据，按写入顺序赋值到Model
    public CustomSystemTipMessage(Parcel in) {
        setMessage(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Parcelable requires this CREATOR; it builds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomSystemTipMessage> CREATOR = new Parcelable.Creator<CustomSystemTipMessage>() {

        @Override
        public CustomSystemTipMessage createFromParcel(Parcel source) { //从Parcel创建对象
            return new CustomSystemTipMessage(source);
        }

        @Override
        public CustomSystemTipMessage[] newArray(int size) {
            return new CustomSystemTipMessage[size];
        }
    };
}
