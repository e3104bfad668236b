/*
 * Runs a private red packet between two users end to end under the zh locale, using the same base
 * helpers as the group tests. Balances here are the users' personal accounts in cents, read and
 * set through Accounts, not a group member account. One test checks how a recycled private bubble
 * keeps its own state. Another checks which name a private conversation shows for a friend with a
 * display name and for a stranger.
 */
package cn.rongcloud.im.redpacket;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import appserver.Accounts;
import cn.rongcloud.im.R;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.message.PrivateRedPacketMessage;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.request.FriendAction;
import cn.rongcloud.im.server.api.request.UpdateDisplayName;
import cn.rongcloud.im.server.api.response.PrivateRedPacket;
import cn.rongcloud.im.ui.activity.MainActivity;
import cn.rongcloud.im.ui.activity.redpacket.PrivateRedPacketDetailActivity;
import cn.rongcloud.im.ui.activity.redpacket.PrivateRedPacketHistoryActivity;
import cn.rongcloud.im.ui.activity.redpacket.PrivateRedPacketOpenDialog;
import cn.rongcloud.im.ui.activity.redpacket.SendPrivateRedPacketActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A private red packet between two users, in Chinese; who a private conversation names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class RedPacketPrivateTest extends RedPacketTestBase {

    @Test
    public void sentToThePeerOpenedDetailedAndListed() {
        String alice = user("Alice"), bob = user("Bob");
        // Alice gets 1000 cents directly, with no group involved.
        Accounts.moveBalance(alice, 1000);

        as(alice);
        ConversationActivity chat = conversation(PRIVATE, bob);
        SendPrivateRedPacketActivity send = plugin(chat, "红包", SendPrivateRedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("1");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("2.00");
        ((EditText) send.findViewById(R.id.et_peak_message)).setText("给你的");
        click(send.findViewById(R.id.btn_putin));
        payPassword("2.00元");
        returnResult(chat, send);
        // A private packet's bubble shows its exclusive title.
        text(chat, "专属红包");
        // 1000 cents minus the 200 put into the packet leaves 800.
        assertEquals(800, Accounts.balance(alice));

        as(bob);
        chat = conversation(PRIVATE, alice);
        click(bubble(chat, "给你的"));
        // A private packet opens its own dialog type, not the group one.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof PrivateRedPacketOpenDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open_rp));
        PrivateRedPacketDetailActivity detail = started(PrivateRedPacketDetailActivity.class);
        // Bob receives the whole 2.00, that is 200 cents, since the packet has a single share.
        assertEquals(200, Accounts.balance(bob));
        text(chat, "你领取了Alice的红包");
        text(conversation(PRIVATE, alice), "已领取");
        ListView grabs = detail.findViewById(R.id.listView);
        Wait.until(() -> grabs.getChildCount() == 1);
        // With one grab, that grab is always marked best.
        assertTrue(grabs.getChildAt(0).findViewById(R.id.tv_best).isShown());
        text(detail, "2.00");
        assertTrue(((TextView) detail.findViewById(R.id.tv_description)).getText().toString().matches("1个红包共2.00元, \\d+秒抢光"));
        click(detail.findViewById(R.id.tv_history));
        text(started(PrivateRedPacketHistoryActivity.class), "共收到1个");

        as(alice);
        chat = conversation(PRIVATE, bob);
        text(chat, "Bob领取了你的红包");
        text(chat, "已抢完");
        // The home screen's red packet records entry leads to the private history, not the group
        // one.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(text(home, "红包记录"));
        PrivateRedPacketHistoryActivity history = started(PrivateRedPacketHistoryActivity.class);
        // Switches the history from received to sent packets.
        click(history.findViewById(R.id.tv_send));
        text(history, "共发出1个");
        text(history, "2.00元");
    }

    @Test
    public void aRecycledBubbleShowsOnlyItsOwnPacketsState() {
        String alice = user("Alice"), bob = user("Bob");
        Accounts.moveBalance(alice, 100);
        as(alice);
        for (String text : new String[]{"第一个", "第二个"}) {
            // Each packet is made for Bob with one share of 10 cents, and its id goes into the
            // message.
            long id = ServiceManager.api().userPackets(new PrivateRedPacket(bob, 1, 10, text, bob)).toBlocking().first().getId();
            RongIM.getInstance().sendMessage(PRIVATE, bob, PrivateRedPacketMessage.obtain(bob, id, text, bob), null, null, null);
        }
        as(bob);
        // Bob grabs only the packet of the first message in the history with Alice.
        ServiceManager.api().userPacketsGrabs(((PrivateRedPacketMessage) RongIMClient.getInstance().getHistoryMessages(PRIVATE, alice)
                .get(0).getContent()).getPacketId()).toBlocking().first();
        // The list hands the grabbed packet's row to the next packet before the first one's state comes
        secondPacketKeepsItsOwnState(PRIVATE, alice);
    }

    @Test
    public void aFriendIsNamedAsTheUserCallsHimAndAnyoneElseOnceLoaded() {
        String alice = user("Alice"), bob = user("Bob"), carol = user("Carol");
        as(carol);
        // Carol writes to Bob without being his friend, so a conversation with her exists for Bob.
        RongIM.getInstance().sendMessage(PRIVATE, bob, ImageMessage.obtain(null, null), null, null, null);
        as(alice);
        ServiceManager.api().friendsInvite(new FriendAction(bob)).toBlocking().first();
        // Alice invites Bob and writes to him too.
        RongIM.getInstance().sendMessage(PRIVATE, bob, ImageMessage.obtain(null, null), null, null, null);

        as(bob);
        ServiceManager.api().friendsAgree(new FriendAction(alice)).toBlocking().first();
        // Once the friendship is agreed, Bob gives Alice a display name.
        ServiceManager.api().updateDisplayName(alice, new UpdateDisplayName("Ally")).toBlocking().first();
        // Waits until the home's sync shows the display name, so it is loaded before the
        // conversations are opened.
        home("Ally");
        // A friend's conversation uses the name Bob gave her.
        text(conversation(PRIVATE, alice), "Ally");
        // A non-friend shows her own nickname once her info has loaded.
        text(conversation(PRIVATE, carol), "Carol");
    }
}
