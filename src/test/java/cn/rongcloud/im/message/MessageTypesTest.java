/*
 * Round-trips five custom message types, each built with obtain and given a fixed sender, through
 * two routes. One route feeds the result of encode to the byte constructor; the other writes to a
 * Parcel and reads back through the type's CREATOR. Each test compares all fields in one joined
 * string, so a swapped or dropped field shows in the failure message. assertSender checks that the
 * sender's id, name and portrait survive both routes.
 */
package cn.rongcloud.im.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.im.Wait;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;

/**
 * Each message type comes back with its fields and its sender's info from the bytes it sends and
 * from a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest {

    /**
     * Fixed sender attached to every message; assertSender compares against these three values.
     */
    private static final UserInfo SENDER = new UserInfo("7", "Ann", Uri.parse("http://127.0.0.1/a.png"));

    @Rule
    public final TestRule settled = Wait.settledAtEnd();

    @Test
    public void groupRedPacketKeepsNameAndUserNameApart() {
        // The group packet must return setName's Alice and the obtain argument Bob as separate
        // fields; the float 12.5f joins into the string as 12.5.
        RedPacketMessage sent = RedPacketMessage.obtain("g1", 42, 3, 12.5f, "恭喜发财", "9", "Bob");
        sent.setName("Alice");
        sent.setContent("红包");
        // Both copies are built before the loop body runs; withSender sets the sender on sent
        // itself, so the parcelled copy carries it too.
        for (RedPacketMessage got : new RedPacketMessage[]{
                new RedPacketMessage(withSender(sent).encode()), parcelled(sent, RedPacketMessage.CREATOR)}) {
            assertEquals("Alice", got.getName());
            assertEquals("Bob", got.getUserName());
            assertEquals("g1|42|3|12.5|恭喜发财|9|红包", got.getGroupId() + "|" + got.getPacketId() + "|" + got.getPacketNum()
                    + "|" + got.getPacketCase() + "|" + got.getPacketMessage() + "|" + got.getOnlyUser() + "|" + got.getContent());
            assertSender(got);
        }
    }

    @Test
    public void privateRedPacket() {
        PrivateRedPacketMessage sent = PrivateRedPacketMessage.obtain("8", 43, "给你", "8");
        for (PrivateRedPacketMessage got : new PrivateRedPacketMessage[]{
                new PrivateRedPacketMessage(withSender(sent).encode()), parcelled(sent, PrivateRedPacketMessage.CREATOR)}) {
            assertEquals("8|43|给你|8", got.getTargetId() + "|" + got.getPacketId() + "|" + got.getPacketMessage() + "|" + got.getOnlyUser());
            assertSender(got);
        }
    }

    @Test
    public void groupPacketOpened() {
        RedPacketOpenedMessage sent = RedPacketOpenedMessage.obtain("7", "Ann", "9", "42", "1", "Cid", "g1");
        for (RedPacketOpenedMessage got : new RedPacketOpenedMessage[]{
                new RedPacketOpenedMessage(withSender(sent).encode()), parcelled(sent, RedPacketOpenedMessage.CREATOR)}) {
            assertEquals("7|Ann|9|42|1|Cid|g1", got.getSendUserId() + "|" + got.getSendNickName() + "|" + got.getOpenUserId()
                    + "|" + got.getPacketId() + "|" + got.getIsGetDone() + "|" + got.getOpenNickName() + "|" + got.getTargetId());
            assertSender(got);
        }
    }

    @Test
    public void privatePacketOpened() {
        PrivateRedPacketOpenedMessage sent = PrivateRedPacketOpenedMessage.obtain("7", "Ann", "8", "43", "1", "Dan", "8");
        for (PrivateRedPacketOpenedMessage got : new PrivateRedPacketOpenedMessage[]{
                new PrivateRedPacketOpenedMessage(withSender(sent).encode()), parcelled(sent, PrivateRedPacketOpenedMessage.CREATOR)}) {
            assertEquals("7|Ann|8|43|1|Dan|8", got.getSendUserId() + "|" + got.getSendNickName() + "|" + got.getOpenUserId()
                    + "|" + got.getPacketId() + "|" + got.getIsGetDone() + "|" + got.getOpenNickName() + "|" + got.getTargetId());
            assertSender(got);
        }
    }

    @Test
    public void systemTip() {
        CustomSystemTipMessage sent = CustomSystemTipMessage.obtain("Ann 领取了你的红包");
        for (CustomSystemTipMessage got : new CustomSystemTipMessage[]{
                new CustomSystemTipMessage(withSender(sent).encode()), parcelled(sent, CustomSystemTipMessage.CREATOR)}) {
            assertEquals("Ann 领取了你的红包", got.getMessage());
            assertSender(got);
        }
    }

    /**
     * Sets the sender on the given object and returns that same object, so the call can chain
     * straight into encode.
     */
    private static <T extends MessageContent> T withSender(T message) {
        message.setUserInfo(SENDER);
        return message;
    }

    private static <T extends MessageContent> T parcelled(T message, Parcelable.Creator<T> creator) {
        withSender(message);
        // Parcel.obtain takes a parcel from a shared pool; the finally block returns it with
        // recycle even when reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            message.writeToParcel(parcel, 0);
            // Rewinds to the start: after writing, the position sits at the end, and
            // createFromParcel would read from there.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static void assertSender(MessageContent got) {
        UserInfo info = got.getUserInfo();
        // The portrait Uri joins in its string form, so the parsed URL must come back exactly as
        // given.
        assertEquals("7|Ann|http://127.0.0.1/a.png", info.getUserId() + "|" + info.getName() + "|" + info.getPortraitUri());
    }
}
