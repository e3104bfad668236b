/*
 * A counted, persisted one-to-one message carrying targetId, packetId, packetMessage and onlyUser,
 * plus optional sender user info. obtain builds one for sending, encode turns it into UTF-8 JSON
 * and the byte[] constructor parses that JSON on receipt. writeToParcel and the Parcel constructor
 * carry it between processes and must keep the same field order and types.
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

// 单聊红包消息，群红包 RedPacketMessage 的单聊版本。
@MessageTag(value = "IMJrmf:PRpMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PrivateRedPacketMessage extends MessageContent {
    // 对方用户id
    private String targetId;
    // 红包id
    private long packetId;
    // 红包留言
    private String packetMessage;
    // 专属领取人
    private String onlyUser;

    /**
     * 创建PrivateRedPacketMessage 对象.
     *
     * @return 消息对象
     */
    public static PrivateRedPacketMessage obtain(String targetId, long packetId, String packetMessage, String onlyUser) {
        // Values are stored exactly as given; empty strings and non-positive ids are dropped only
        // later, in encode.
        PrivateRedPacketMessage model = new PrivateRedPacketMessage();
        model.setTargetId(targetId);
        model.setPacketId(packetId);
        model.setPacketMessage(packetMessage);
        model.setOnlyUser(onlyUser);
        return model;
    }

    /**
     * Used by obtain; every field starts at its default.
     */
    protected PrivateRedPacketMessage() {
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
            // As in RedPacketMessage: empty strings and a packetId not above zero are left out.
            if (!TextUtils.isEmpty(this.getTargetId())) {
                json.put("targetId", targetId);
            }
            // Example: a packetId of 0 or -5 is not written, so the receiver decodes 0, the
            // field's default.
            if (this.getPacketId() > 0) {
                json.put("packetId", packetId);
            }
            if (!TextUtils.isEmpty(this.getPacketMessage())) {
                json.put("packetMessage", packetMessage);
            }
            if (!TextUtils.isEmpty(this.getOnlyUser())) {
                json.put("onlyUser", onlyUser);
            }
            // User info goes under "bribery", the key the byte[] constructor looks for.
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
    public PrivateRedPacketMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // A JSONException, for instance a "bribery" value that is not an object, ends parsing
        // there; fields set before the failing step keep their values.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each has() check leaves an absent field at its default: null for the strings, 0 for
            // packetId.
            if (jsonObj.has("targetId")) {
                setTargetId(jsonObj.optString("targetId"));
            }
            if (jsonObj.has("packetId")) {
                // optLong turns a numeric string such as "42" into 42 and gives 0 for text that is
                // not a number.
                setPacketId(jsonObj.optLong("packetId"));
            }
            if (jsonObj.has("packetMessage")) {
                setPacketMessage(jsonObj.optString("packetMessage"));
            }
            if (jsonObj.has("onlyUser")) {
                setOnlyUser(jsonObj.optString("onlyUser"));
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
        // The Parcel constructor reads these back in the same order and types.
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, packetId);
        ParcelUtils.writeToParcel(dest, packetMessage);
        ParcelUtils.writeToParcel(dest, onlyUser);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    //从Parcel读取数据，按写入顺序赋值到Model
    public PrivateRedPacketMessage(Parcel in) {
        setTargetId(ParcelUtils.readFromParcel(in));
        // Read as a long to match the long written for packetId in writeToParcel; reading it with
        // another type would shift every later field.
        setPacketId(ParcelUtils.readLongFromParcel(in));
        setPacketMessage(ParcelUtils.readFromParcel(in));
        setOnlyUser(ParcelUtils.readFromParcel(in));
        //参考父类，赋值ParentModel的SenderInfo
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public String getPacketMessage() {
        return packetMessage;
    }

    public void setPacketMessage(String packetMessage) {
        this.packetMessage = packetMessage;
    }

    public String getOnlyUser() {
        return onlyUser;
    }

    public void setOnlyUser(String onlyUser) {
        this.onlyUser = onlyUser;
    }

    /**
     * Parcelable requires this CREATOR; it delegates to the Parcel constructor above.
     */
    public static final Parcelable.Creator<PrivateRedPacketMessage> CREATOR = new Parcelable.Creator<PrivateRedPacketMessage>() {

        @Override
        public PrivateRedPacketMessage createFromParcel(Parcel source) { //从Parcel创建对象
            return new PrivateRedPacketMessage(source);
        }

        @Override
        public PrivateRedPacketMessage[] newArray(int size) {
            return new PrivateRedPacketMessage[size];
        }
    };
}
