/*
 * Carries a red packet offer as an instant message content type, with group, id, count, amount,
 * message and user fields plus optional sender UserInfo. obtain fills a new instance for sending.
 * encode writes non-empty strings and positive numbers as UTF-8 JSON, and the byte[] constructor
 * reads whichever keys it finds back through the setters. writeToParcel and the Parcel constructor
 * copy the same fields across process boundaries in a fixed order, and CREATOR hands Parcel input
 * to that constructor. Unlike the JSON keys, the Parcel layout is positional, so both sides must
 * change together.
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
@MessageTag(value = "IMJrmf:RpMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RedPacketMessage extends MessageContent {
    // 红包内容
    private String content;
    // 群id
    private String groupId ;
    /**
     * Amount of the packet. Only values above zero are encoded, so for 0 or a negative value the
     * receiver keeps its default 0.
     */
    private double packetCase;
    // 红包id
    private long packetId;
    // 用户名
    private String name;
    private String packetMessage;
    private String onlyUser;
    private String userName;
    /**
     * Number of packets. Like packetId, it is encoded only when above zero.
     */
    private long packetNum;

    /**
     * 创建RedPacketMessage 对象.
     *
     * @return 消息对象
     */
    public static RedPacketMessage obtain(String groupId, long packetId, long packetNum, float packetCase, String packetMessage, String onlyUser, String userName) {

        // content and name are not parameters, so they stay null here and encode leaves out their
        // keys.
        RedPacketMessage model = new RedPacketMessage();
        model.setGroupId(groupId);
        model.setPacketId(packetId);
        model.setPacketMessage(packetMessage);
        model.setOnlyUser(onlyUser);
        model.setPacketNum(packetNum);
        // The float argument widens to double with float precision: 0.1f becomes
        // 0.10000000149011612, and that longer value is what encode writes.
        model.setPacketCase(packetCase);
        model.setUserName(userName);
        return model;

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

            if (!TextUtils.isEmpty(this.getContent())) {
                json.put("content", content);
            }

            if (!TextUtils.isEmpty(this.getGroupId())) {
                json.put("groupId", groupId);
            }

            // Numeric fields use a sign test instead of an emptiness test: a packetId of 0, the
            // field default, counts as unset and is left out.
            if (this.getPacketId() > 0) {
                json.put("packetId", packetId);
            }

            if (!TextUtils.isEmpty(this.getName())) {
                json.put("name", name);
            }

            if (!TextUtils.isEmpty(this.getUserName())) {
                json.put("userName", userName);
            }

            if (!TextUtils.isEmpty(this.getPacketMessage())) {
                json.put("packetMessage", packetMessage);
            }

            if (!TextUtils.isEmpty(this.getOnlyUser())) {
                json.put("onlyUser", onlyUser);
            }

            if (this.getPacketNum() > 0) {
                json.put("packetNum", packetNum);
            }

            // An amount of 0.0 is left out; NaN also fails the greater-than-zero test and is left
            // out too.
            if (this.getPacketCase() > 0) {
                json.put("packetCase", packetCase);
            }

            // Sender info goes under the bribery key, which the byte[] constructor turns back into
            // UserInfo.
            if (this.getJSONUserInfo() != null) // 如果设置了用户信息，一起发送过去
                json.putOpt("bribery", this.getJSONUserInfo());

        } catch (JSONException e) {
            // A JSONException skips the puts after the failing one; whatever was already added is
            // still serialized.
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
     * Turns each [/uHEX] token into the character at that code point. For example, hex 263A parses
     * to 9786 and becomes one char, and values above FFFF become a surrogate pair. Text outside
     * tokens is kept by appendTail.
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
     * obtain builds instances through this constructor; fields start as null strings and zero
     * numbers.
     */
    protected RedPacketMessage() {
    }

    /**
     * 初始化消息。
     *
     * @param data 收到的消息的数据。
     */
    public RedPacketMessage(byte[] data) {
        String jsonStr = null;
        try {
            // An encoding failure is swallowed silently and jsonStr stays null.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // Absent keys leave fields at their defaults, null for strings and 0 for numbers,
            // which matches encode leaving out empty strings and non-positive numbers.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("groupId")) {
                setGroupId(jsonObj.optString("groupId"));
            }

            if (jsonObj.has("packetId")) {
                // optLong turns a numeric string such as "42" into 42 and gives 0 for text it
                // cannot convert.
                setPacketId(jsonObj.optLong("packetId"));
            }

            if (jsonObj.has("name")) {
                setName(jsonObj.optString("name"));
            }

            if (jsonObj.has("userName")) {
                setUserName(jsonObj.optString("userName"));
            }

            if (jsonObj.has("packetMessage")) {
                setPacketMessage(jsonObj.optString("packetMessage"));
            }

            if (jsonObj.has("onlyUser")) {
                setOnlyUser(jsonObj.optString("onlyUser"));
            }

            if (jsonObj.has("packetNum")) {
                setPacketNum(jsonObj.optLong("packetNum"));
            }

            if (jsonObj.has("packetCase")) {
                // optDouble gives NaN when the value cannot be read as a number, and that NaN is
                // stored as it is.
                setPacketCase(jsonObj.optDouble("packetCase"));
            }

            if (jsonObj.has("bribery")) {
                // A non-object bribery value throws, and the empty catch below drops the user info
                // with no trace.
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("bribery")));
            }
        } catch (JSONException e) {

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
        // The Parcel order differs from the JSON key order: groupId, packetId, name,
        // packetMessage, content, onlyUser, packetNum, packetCase, userName, then user info. The
        // Parcel constructor must read in this same sequence.
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, packetId);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, packetMessage);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, onlyUser);
        ParcelUtils.writeToParcel(dest, packetNum);
        ParcelUtils.writeToParcel(dest, packetCase);
        ParcelUtils.writeToParcel(dest, userName);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    //从Parcel读取数据，按写入顺序赋值到Model
    public RedPacketMessage(Parcel in) {
        // Each read must match the type written at that position. The long slots use
        // readLongFromParcel and the double slot uses readDoubleFromParcel; a string read there
        // would misalign every later field.
        setGroupId(ParcelUtils.readFromParcel(in));

        setPacketId(ParcelUtils.readLongFromParcel(in));

        setName(ParcelUtils.readFromParcel(in));

        setPacketMessage(ParcelUtils.readFromParcel(in));

        setContent(ParcelUtils.readFromParcel(in));

        setOnlyUser(ParcelUtils.readFromParcel(in));

        setPacketNum(ParcelUtils.readLongFromParcel(in));

        setPacketCase(ParcelUtils.readDoubleFromParcel(in));

        setUserName(ParcelUtils.readFromParcel(in));

        //参考父类，赋值ParentModel的SenderInfo
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the amount exactly as stored, including any float widening error from obtain.
     */
    public double getPacketCase() {
        return packetCase;
    }

    public void setPacketCase(double packetCase) {
        this.packetCase = packetCase;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getPacketNum() {
        return packetNum;
    }

    public void setPacketNum(long packetNum) {
        this.packetNum = packetNum;
    }

    /**
     * 从类继承 Parcelable
     * 添加 int describeContents()
     * 和 void writeToParcel(Parcel dest, int flags) 函数
     * 这两个函数（1 定义所创建的序列的对象的种类 2 从对象读取信息并存储值）。
     * 还必须利用 Parcelable.Creator 创建名为 CREATOR 的静态公共接口。这里代码看起来像这样：
     */
    public static final Parcelable.Creator<RedPacketMessage> CREATOR = new Parcelable.Creator<RedPacketMessage>() {

        @Override
        public RedPacketMessage createFromParcel(Parcel source) { //从Parcel创建对象
            // Passes the Parcel to the public Parcel constructor, which reads the fields in
            // writeToParcel order.
            return new RedPacketMessage(source);
        }

        @Override
        public RedPacketMessage[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new RedPacketMessage[size];
        }
    };
}
