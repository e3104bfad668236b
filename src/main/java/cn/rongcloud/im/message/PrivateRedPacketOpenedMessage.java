/*
 * Carries the notice that a red packet was opened as an instant message content type, moving seven
 * string fields plus optional sender UserInfo between three forms. obtain fills a new instance for
 * sending, encode turns it into UTF-8 JSON, and the byte[] constructor reads that JSON back.
 * writeToParcel, the Parcel constructor and CREATOR copy it across Android process boundaries. The
 * JSON form names each field by key, so key spelling must agree between encode and the byte[]
 * constructor. The Parcel form is purely positional and needs the same order on both sides.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// 最简单的实现方式就是继承MessageContent，然后实现相应的接口，就可以定制化出你想要的消息类型了。
@MessageTag(value = "IMJrmf:PRpOpendMsg", flag = MessageTag.ISPERSISTED)
public class PrivateRedPacketOpenedMessage extends MessageContent {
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

    // 目标id
    private String targetId;


    //构造方法
    public PrivateRedPacketOpenedMessage() {
    }

    /**
     * 创建PrivateRedPacketOpenedMessage 对象.
     * 发送给服务器的自定义消息
     *
     * @param sendUserId   红包归属者的用户id
     * @param sendNickName 红包归属者的名称
     * @param openUserId   打开红包的人的id
     * @param packetId     红包id
     * @param isGetDone    是否领取完成
     * @param openNickName 打开红包的人的名称
     * @param targetId     目标用户
     * @return 消息对象
     */
    public static PrivateRedPacketOpenedMessage obtain(String sendUserId, String sendNickName, String openUserId, String packetId, String isGetDone, String openNickName, String targetId) {

        //实例化一个对象
        PrivateRedPacketOpenedMessage message = new PrivateRedPacketOpenedMessage();

        // Each value is stored as given, including null or empty strings; those are only dropped
        // later, when encode skips them.
        message.setPacketId(packetId);
        message.setSendUserId(sendUserId);
        message.setSendNickName(sendNickName);
        message.setOpenUserId(openUserId);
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
    public byte[] encode() { //设置成JSON一个数据对象

        //实例化一个json对象
        JSONObject json = new JSONObject();

        //判断条件
        try {
            // Null and empty strings are both skipped, so the receiver sees no key and leaves that
            // field null; an empty value set here never comes back as empty.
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

            // The user info set on the parent content travels under the key bribery, which the
            // byte[] constructor reads back through setUserInfo.
            if (this.getJSONUserInfo() != null) // 如果设置了用户信息，一起发送过去
                json.putOpt("bribery", this.getJSONUserInfo());

        } catch (JSONException e) {
            // A failing put ends the remaining puts, but the JSON built so far is still serialized
            // below.
            e.printStackTrace();
        }

        try {
            // The charset must match the UTF-8 that the byte[] constructor decodes with.
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Replaces every token like [/u41] with the character at that hexadecimal code point: 41
     * parses to 65, giving A, and Character.toChars yields a surrogate pair for code points above
     * FFFF. Text between tokens is copied unchanged, and appendTail adds whatever follows the last
     * token.
     */
    private String getEmotion(String content) {
        Pattern p = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher m = p.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 初始化消息。
     *
     * @param data 收到的消息的数据。
     */
    public PrivateRedPacketOpenedMessage(byte[] data) { //必须存在，用来接收参数变成数据对象 ，负责解析json的
        //解析json
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // Every key is optional: a field whose key is absent keeps its default null, which
            // matches how encode leaves out empty values.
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
                // getJSONObject throws if bribery holds something other than an object; the catch
                // below then ends parsing, and the fields set above keep their values.
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("bribery")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel layout: sendUserId, sendNickName, openUserId, packetId,
        // isGetDone, openNickName, targetId, then user info. The Parcel constructor reads in
        // exactly this order, so adding or moving a field needs both sides changed together.
        ParcelUtils.writeToParcel(dest, sendUserId);
        ParcelUtils.writeToParcel(dest, sendNickName);
        ParcelUtils.writeToParcel(dest, openUserId);
        ParcelUtils.writeToParcel(dest, packetId);
        ParcelUtils.writeToParcel(dest, isGetDone);
        ParcelUtils.writeToParcel(dest, openNickName);
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    //从Parcel读取数据，按写入顺序赋值到Model
    protected PrivateRedPacketOpenedMessage(Parcel in) {
        // Reads must mirror writeToParcel one for one; a skipped or swapped read shifts every
        // later value into the wrong field.
        setSendUserId(ParcelUtils.readFromParcel(in));
        setSendNickName(ParcelUtils.readFromParcel(in));
        setOpenUserId(ParcelUtils.readFromParcel(in));
        setPacketId(ParcelUtils.readFromParcel(in));
        setIsGetDone(ParcelUtils.readFromParcel(in));
        setOpenNickName(ParcelUtils.readFromParcel(in));
        setTargetId(ParcelUtils.readFromParcel(in));
        // UserInfo is read last because writeToParcel writes it last.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * 从类继承 Parcelable
     * 添加 int describeContents()
     * 和 void writeToParcel(Parcel dest, int flags) 函数
     * 这两个函数（1 定义所创建的序列的对象的种类 2 从对象读取信息并存储值）。
     * 还必须利用 Parcelable.Creator 创建名为 CREATOR 的静态公共接口。这里代码看起来像这样：
     */
    public static final Parcelable.Creator<PrivateRedPacketOpenedMessage> CREATOR = new Parcelable.Creator<PrivateRedPacketOpenedMessage>() {

        @Override
        public PrivateRedPacketOpenedMessage createFromParcel(Parcel source) { //从Parcel创建对象
            // Delegates to the Parcel constructor, which is protected, so code outside the package
            // and its subclasses builds instances from a Parcel through CREATOR.
            return new PrivateRedPacketOpenedMessage(source);
        }

        @Override
        public PrivateRedPacketOpenedMessage[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new PrivateRedPacketOpenedMessage[size];
        }
    };

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setSendNickName(String sendName) {
        sendNickName = sendName;
    }

    public String getSendNickName() {
        return sendNickName;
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
     * The flag is kept as the string that was sent, not parsed into a boolean; any non-empty text
     * is encoded as it is.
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
