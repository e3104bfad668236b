/*
 * Defines a persisted RongCloud message content that reports a group red packet being opened. It
 * carries seven string fields plus the optional UserInfo kept by MessageContent. It has two serial
 * forms. encode writes a UTF-8 JSON object that the byte[] constructor parses back. writeToParcel
 * writes the fields in a fixed order that the Parcel constructor, reached through CREATOR, reads
 * back. Local senders build it with obtain, and received copies come through the byte[]
 * constructor. Every field is a plain String with no checks, so isGetDone is text rather than a
 * boolean.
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

// 群红包被领取的消息，仅发红包者和领取者可见（定向消息）。
@MessageTag(value = "IMJrmf:RpOpendMsg", flag = MessageTag.ISPERSISTED)
public class RedPacketOpenedMessage extends MessageContent {
    // 红包归属者的用户id
    private String sendUserId;
    // 红包归属者
    private String sendNickName;
    // 打开红包的人的id
    private String openUserId;
    // 红包id
    private String packetId;
    // 是否领取完成
    private String isGetDone;
    // 打开红包的人的名称
    private String openNickName;
    // 群id
    private String targetId;

    /**
     * Leaves every field null; obtain fills it through the setters, and a message left like this
     * encodes to an empty JSON object unless user info is set.
     */
    public RedPacketOpenedMessage() {
    }

    /**
     * 创建RedPacketOpenedMessage 对象.
     *
     * @param sendUserId   红包归属者的用户id
     * @param sendNickName 红包归属者的名称
     * @param openUserId   打开红包的人的id
     * @param packetId     红包id
     * @param isGetDone    是否领取完成
     * @param openNickName 打开红包的人的名称
     * @param targetId     群id
     * @return 消息对象
     */
    public static RedPacketOpenedMessage obtain(String sendUserId, String sendNickName, String openUserId, String packetId, String isGetDone, String openNickName, String targetId) {
        // Each argument goes through its setter unchanged, so null or empty values are accepted
        // here and later dropped by encode; the receiver then sees those fields as null.
        RedPacketOpenedMessage message = new RedPacketOpenedMessage();
        message.setSendUserId(sendUserId);
        message.setSendNickName(sendNickName);
        message.setOpenUserId(openUserId);
        message.setPacketId(packetId);
        message.setIsGetDone(isGetDone);
        message.setOpenNickName(openNickName);
        message.setTargetId(targetId);
        return message;
    }

    /**
     * 给消息赋值。
     *
     * @return json对象的字节数组
     */
    @Override
    public byte[] encode() {
        // Keys match the ones the byte[] constructor looks up; a JSONException stops the remaining
        // puts, but the partly filled object is still turned into bytes.
        JSONObject json = new JSONObject();
        try {
            // Null or empty fields are left out, as in the private twin.
            if (!TextUtils.isEmpty(this.getSendUserId())) {
                json.put("sendUserId", sendUserId);
            }
            if (!TextUtils.isEmpty(this.getSendNickName())) {
                json.put("sendNickName", sendNickName);
            }
            if (!TextUtils.isEmpty(this.getOpenUserId())) {
                json.put("openUserId", openUserId);
            }
            if (!TextUtils.isEmpty(this.getPacketId())) {
                json.put("packetId", packetId);
            }
            if (!TextUtils.isEmpty(this.getIsGetDone())) {
                json.put("isGetDone", isGetDone);
            }
            if (!TextUtils.isEmpty(this.getOpenNickName())) {
                json.put("openNickName", openNickName);
            }
            if (!TextUtils.isEmpty(this.getTargetId())) {
                json.put("targetId", targetId);
            }
            // The user info is nested under the key bribery, which the byte[] constructor turns
            // back into a UserInfo with parseJsonToUserInfo.
            if (this.getJSONUserInfo() != null) // 如果设置了用户信息，一起发送过去
                json.putOpt("bribery", this.getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // UTF-8 matches the charset the byte[] constructor decodes with; every Java platform
            // must support it, so the null return below is reached only if that lookup throws.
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
    public RedPacketOpenedMessage(byte[] data) {
        // Only keys present in the JSON are applied, so absent ones keep their null default;
        // optString turns non-string values into text, so an isGetDone sent as true is stored as
        // "true".
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("sendUserId")) {
                this.setSendUserId(jsonObj.optString("sendUserId"));
            }
            if (jsonObj.has("sendNickName")) {
                this.setSendNickName(jsonObj.optString("sendNickName"));
            }
            if (jsonObj.has("openUserId")) {
                this.setOpenUserId(jsonObj.optString("openUserId"));
            }
            if (jsonObj.has("packetId")) {
                this.setPacketId(jsonObj.optString("packetId"));
            }
            if (jsonObj.has("isGetDone")) {
                this.setIsGetDone(jsonObj.optString("isGetDone"));
            }
            if (jsonObj.has("openNickName")) {
                this.setOpenNickName(jsonObj.optString("openNickName"));
            }
            if (jsonObj.has("targetId")) {
                this.setTargetId(jsonObj.optString("targetId"));
            }
            if (jsonObj.has("bribery")) {
                // Checked last, so if bribery is not a JSON object, the getJSONObject exception is
                // caught below after all seven string fields are already set, and the user info
                // stays unset.
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("bribery")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No file descriptors are written to the Parcel, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order.
        ParcelUtils.writeToParcel(dest, sendUserId);
        ParcelUtils.writeToParcel(dest, sendNickName);
        ParcelUtils.writeToParcel(dest, openUserId);
        ParcelUtils.writeToParcel(dest, packetId);
        ParcelUtils.writeToParcel(dest, isGetDone);
        ParcelUtils.writeToParcel(dest, openNickName);
        ParcelUtils.writeToParcel(dest, targetId);
        // The user info goes last, and the Parcel constructor reads it last with UserInfo.class; a
        // new field must be added at the same position in both methods.
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    //从Parcel读取数据，按写入顺序赋值到Model
    protected RedPacketOpenedMessage(Parcel in) {
        setSendUserId(ParcelUtils.readFromParcel(in));
        setSendNickName(ParcelUtils.readFromParcel(in));
        setOpenUserId(ParcelUtils.readFromParcel(in));
        setPacketId(ParcelUtils.readFromParcel(in));
        setIsGetDone(ParcelUtils.readFromParcel(in));
        setOpenNickName(ParcelUtils.readFromParcel(in));
        setTargetId(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Android uses this static creator to rebuild messages from a Parcel; createFromParcel hands
     * the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<RedPacketOpenedMessage> CREATOR = new Parcelable.Creator<RedPacketOpenedMessage>() {

        @Override
        public RedPacketOpenedMessage createFromParcel(Parcel source) {
            return new RedPacketOpenedMessage(source);
        }

        @Override
        public RedPacketOpenedMessage[] newArray(int size) {
            return new RedPacketOpenedMessage[size];
        }
    };

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Holds whatever text the sender put in, with no set of values checked here; encode leaves it
     * out when null or empty.
     */
    public String getIsGetDone() {
        return isGetDone;
    }

    public void setIsGetDone(String isGetDone) {
        this.isGetDone = isGetDone;
    }

    public String getOpenNickName() {
        return openNickName;
    }

    public void setOpenNickName(String openNickName) {
        this.openNickName = openNickName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
