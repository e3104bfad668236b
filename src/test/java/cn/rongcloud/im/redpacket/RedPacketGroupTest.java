/*
 * Drives group red packets through the app's screens while the users take turns being signed in,
 * using the helpers of RedPacketTestBase. Each test builds its users and a group whose creator
 * holds a recharged member account, then opens the conversation, the send screen and the open
 * dialog as each member. It checks the balances through account(group), which reads the signed-in
 * user's account in cents, so 500 means 5.00. Some tests post packets or notices straight through
 * the API and the IM client, then look at how the conversation list draws a recycled row.
 */
package cn.rongcloud.im.redpacket;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.rongcloud.im.R;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.message.CustomSystemTipMessage;
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.message.RedPacketOpenedMessage;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.api.response.RedPacket;
import cn.rongcloud.im.ui.activity.group.SelectGroupMemberActivity;
import cn.rongcloud.im.ui.activity.redpacket.AccountFlowActivity;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketDetailActivity;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketHistoryActivity;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketOpenDialog;
import cn.rongcloud.im.ui.activity.redpacket.SendGroupRedPacketActivity;
import cn.rongcloud.im.utils.MoneyUtils;
import com.velnetor.rylib.rp.ui.BaseActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group red packet as the members meet it in the group's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketGroupTest extends RedPacketTestBase {

    @Test
    public void sentFromThePanelGrabbedByTwoMembersAndDetailed() {
        // Only Alice's account gets money. Bob's and Carol's start empty, so what they later hold
        // is exactly what they grabbed.
        String alice = user("Alice"), bob = user("Bob"), carol = user("Carol");
        String group = group(alice, 500, bob, carol);

        ConversationActivity chat = conversation(GROUP, group);
        // The send screen is opened for a result; returnResult must later hand its result back to
        // this same conversation.
        SendGroupRedPacketActivity send = plugin(chat, "红包", SendGroupRedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("2");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("1.00");
        ((EditText) send.findViewById(R.id.et_peak_message)).setText("新年快乐");
        // Two shares of 1.00 means 100 cents split between two grabs.
        click(send.findViewById(R.id.btn_putin));
        // The pay dialog must show the packet's amount before the password is typed.
        payPassword("1.00元");
        returnResult(chat, send);
        text(chat, "新年快乐");
        // The balance of 500 loses the 100 cents put into the packet, leaving 400.
        assertEquals(400, account(group));

        // Once Bob is signed in, the conversation has to be built again so it is drawn for him.
        as(bob);
        chat = conversation(GROUP, group);
        // Bob takes the first share; the detail screen then opens and a notice appears in his
        // chat.
        grab(chat, "新年快乐");
        started(RedPacketDetailActivity.class);
        text(chat, "You opened the Red Packet of Alice");
        // A newly built conversation shows the bubble's own status for Bob.
        text(conversation(GROUP, group), "已领取");

        as(carol);
        grab(conversation(GROUP, group), "新年快乐");
        // Carol takes the last share, so the detail lists both grabs.
        RedPacketDetailActivity detail = started(RedPacketDetailActivity.class);
        ListView grabs = detail.findViewById(R.id.listView);
        Wait.until(() -> grabs.getChildCount() == 2);
        Map<String, Long> got = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            View row = grabs.getChildAt(i);
            // Each amount shown with the currency unit is turned into cents, for example "0.37"
            // followed by the unit becomes Math.round(37.0) = 37. Rounding absorbs float error
            // such as 0.29 * 100 = 28.999….
            got.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
                    Math.round(100 * Double.parseDouble(((TextView) row.findViewById(R.id.tv_amount)).getText().toString().replace(MoneyUtils.UNIT, ""))));
        }
        // The two grabs must add up to the whole packet of 100 cents.
        assertEquals(100, got.get("Bob") + got.get("Carol"));
        for (int i = 0; i < 2; i++) {
            View row = grabs.getChildAt(i);
            long amount = got.get(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            // The best-luck mark is shown on a row exactly when its amount equals the larger grab.
            // If both grabs are equal, both rows show it.
            assertEquals(amount == Math.max(got.get("Bob"), got.get("Carol")), row.findViewById(R.id.tv_best).isShown());
        }
        // The description gives the count, the total and a whole number of seconds, so the exact
        // time does not matter.
        assertTrue(((TextView) detail.findViewById(R.id.tv_description)).getText().toString().matches("2个红包共1.00元, \\d+秒抢光"));
        // Carol's account started at 0, so it now equals her grab.
        assertEquals((long) got.get("Carol"), account(group));
        click(detail.findViewById(R.id.tv_history));
        RedPacketHistoryActivity history = started(RedPacketHistoryActivity.class);
        // The received history holds one packet, and its total is Carol's grab shown in yuan.
        text(history, "共收到1个");
        text(history, MoneyUtils.toYuanStr(got.get("Carol")));

        as(alice);
        chat = conversation(GROUP, group);
        // Alice, as sender, sees a notice for each opener, and her bubble shows that the packet is
        // used up.
        text(chat, "Carol opened your Red Packet");
        text(chat, "已抢完");
        // The notice's "Red Packet" opens the detail, the first time after fetching the vendor token
        BaseActivity.rongCloudToken = "";
        // Two passes: the first opens the detail after the vendor token has to be fetched, the
        // second opens it again from the same notice.
        for (int i = 0; i < 2; i++) {
            tapSpan(text(chat, "Bob opened your Red Packet"));
            ListView rows = started(RedPacketDetailActivity.class).findViewById(R.id.listView);
            // The detail is only accepted once both grab rows are drawn.
            Wait.until(() -> rows.getChildCount() == 2);
        }
    }

    @Test
    public void anExclusivePacketIsOnlyForItsMember() {
        String alice = user("Alice"), bob = user("Bob"), carol = user("Carol");
        String group = group(alice, 500, bob, carol);
        ConversationActivity chat = conversation(GROUP, group);
        SendGroupRedPacketActivity send = plugin(chat, "红包", SendGroupRedPacketActivity.class);
        // Switching the mode turns the lucky packet into one for a single chosen member.
        click(send.findViewById(R.id.tv_change_mode));
        View bobRow = pick(send, "Bob");
        // each row shows the member's portrait beside the name
        assertNotNull(((ImageView) ((View) bobRow.getParent()).findViewById(R.id.reply1)).getDrawable());
        // The chosen member's name is shown on the send screen.
        text(send, "Bob");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("0.30");
        click(send.findViewById(R.id.btn_putin));
        payPassword("0.30元");
        returnResult(chat, send);
        // An exclusive packet's bubble shows this title, not the typed message.
        text(chat, "星语专属红包");

        as(carol);
        // Carol is not the chosen member, so opening it leads to a detail with no grabs, and her
        // account stays at 0.
        grab(conversation(GROUP, group), "星语专属红包");
        text(started(RedPacketDetailActivity.class), "还没有人领取");
        assertEquals(0, account(group));

        as(bob);
        grab(conversation(GROUP, group), "星语专属红包");
        started(RedPacketDetailActivity.class);
        // Bob is the chosen member and receives the whole 0.30, that is 30 cents. The wait covers
        // the grab being credited asynchronously.
        Wait.until(() -> account(group) == 30);
    }

    @Test
    public void anExclusivePacketWaitsForItsMemberAndALuckyOneIsForAll() {
        String group = group(user("Alice"), 500, user("Bob"));
        ConversationActivity chat = conversation(GROUP, group);
        SendGroupRedPacketActivity send = plugin(chat, "红包", SendGroupRedPacketActivity.class);
        // Exclusive mode with no member picked makes the put-in action refuse with a toast. No pay
        // dialog is reached.
        click(send.findViewById(R.id.tv_change_mode));
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("0.30");
        click(send.findViewById(R.id.btn_putin));
        Wait.until(() -> "选择成员".equals(ShadowToast.getTextOfLatestToast()));

        // Bob picked for an exclusive packet, then the lucky mode taken again
        SendGroupRedPacketActivity lucky = plugin(chat, "红包", SendGroupRedPacketActivity.class);
        click(lucky.findViewById(R.id.tv_change_mode));
        pick(lucky, "Bob");
        // Toggling back to lucky mode after picking Bob must drop the pick.
        click(lucky.findViewById(R.id.tv_change_mode));
        ((EditText) lucky.findViewById(R.id.et_peak_num)).setText("2");
        ((EditText) lucky.findViewById(R.id.et_peak_amount)).setText("0.30");
        click(lucky.findViewById(R.id.btn_putin));
        payPassword("0.30元");
        Wait.until(lucky::isFinishing);
        // The result handed to the conversation carries no onlyUser extra, so the earlier pick
        // does not leak into a lucky packet.
        assertNull(shadowOf(lucky).getResultIntent().getStringExtra("onlyUser"));
    }

    @Test
    public void aPacketAboveTheAccountIsRefused() {
        // 50 cents in the account, while the packet asks for 0.51, that is 51 cents: one cent too
        // many.
        String group = group(user("Alice"), 50);
        SendGroupRedPacketActivity send = plugin(conversation(GROUP, group), "红包", SendGroupRedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("1");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("0.51");
        click(send.findViewById(R.id.btn_putin));
        payPassword("0.51元");
        // The refusal comes only after the password, as a toast.
        Wait.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The send screen stays open and the account is untouched.
        assertFalse(send.isFinishing());
        assertEquals(50, account(group));
        // The balance in the head opens the account's flows: only the recharge
        click(text(send, "可用余额0.50元"));
        ListView flows = started(AccountFlowActivity.class).findViewById(R.id.lv_flows);
        // The single flow is the recharge of 50 cents made by group(), shown with a plus sign.
        Wait.until(() -> flows.getChildCount() == 1);
        assertEquals("充值+0.50元", ((TextView) flows.getChildAt(0).findViewById(R.id.tv_type)).getText()
                + "" + ((TextView) flows.getChildAt(0).findViewById(R.id.tv_amount)).getText());
    }

    @Test
    public void historyPagesThroughMoreThanThirtySentPackets() {
        // 1000 cents covers 31 packets of 10 cents each, 310 in all.
        String group = group(user("Alice"), 1000);
        for (int i = 0; i < 31; i++) {
            // Packets are created directly through the API, one share of 10 cents each, without
            // posting chat messages.
            ServiceManager.api().packets(group, new RedPacket(group, 1, 10, "红包", null)).toBlocking().first();
        }
        RedPacketHistoryActivity history = Robolectric.buildActivity(RedPacketHistoryActivity.class,
                new Intent(app, RedPacketHistoryActivity.class).putExtra("groupId", group)).setup().get();
        click(history.findViewById(R.id.tv_send));
        // The sent history totals 31 packets and 3.10, that is 31 × 10 cents.
        text(history, "共发出31个");
        text(history, "3.10元");
        RecyclerView sent = history.findViewById(R.id.lv_send);
        // The first page brings 30 packets; the adapter counts two more rows besides them.
        Wait.until(() -> sent.getAdapter().getItemCount() == 1 + 30 + 1);
        // Scrolling to the end loads the next page, which adds the 31st packet.
        sent.scrollToPosition(31);
        Wait.until(() -> sent.getAdapter().getItemCount() == 1 + 31 + 1);
        sent.scrollToPosition(32);
        // After the last page, the end of the list says that there is no more.
        text(history, "没有更多了");
    }

    @Test
    public void aRecycledBubbleShowsOnlyItsOwnPacketsState() {
        String alice = user("Alice"), bob = user("Bob");
        String group = group(alice, 100, bob);
        for (String text : new String[]{"first", "second"}) {
            // Each packet is created on the server first, and its id goes into the chat message so
            // the bubble can look it up.
            long id = ServiceManager.api().packets(group, new RedPacket(group, 1, 10, text, null)).toBlocking().first().getId();
            // The message carries the packet id, one share and 0.1 as the amount, matching the 10
            // cents created.
            RongIM.getInstance().sendMessage(GROUP, group, RedPacketMessage.obtain(group, id, 1, 0.1f, text, null, "Alice"), null, null, null);
        }
        as(bob);
        // Bob grabs the packet of the first message that the history returns, so only that packet
        // has a grabbed state.
        ServiceManager.api().packetsGrabs(group, ((RedPacketMessage) RongIMClient.getInstance().getHistoryMessages(GROUP, group)
                .get(0).getContent()).getPacketId()).toBlocking().first();
        // The list hands the grabbed packet's row to the next packet before the first one's state comes
        secondPacketKeepsItsOwnState(GROUP, group);
    }

    @Test
    public void aRecycledNoticeRowIsShownAgain() {
        String alice = user("Alice"), bob = user("Bob"), carol = user("Carol");
        String group = group(alice, 100, bob, carol);
        // Both notices come from Alice's packet; the first names Carol as the opener, the second
        // names Bob.
        RongIM.getInstance().sendMessage(GROUP, group, RedPacketOpenedMessage.obtain(alice, "Alice", carol, "1", "0", "Carol", group),
                null, null, null);
        RongIM.getInstance().sendMessage(GROUP, group, RedPacketOpenedMessage.obtain(alice, "Alice", bob, "1", "0", "Bob", group),
                null, null, null);
        as(bob);
        // Carol's notice is hidden from Bob; the list hands its row to Bob's own notice
        TextView notice = recycledRow(GROUP, group).findViewById(R.id.packet_message);
        assertEquals("You opened the Red Packet of Alice", notice.getText().toString());
        // The reused row must be visible again even though the previous notice had hidden its
        // container.
        assertEquals(View.VISIBLE, ((View) notice.getParent()).getVisibility());
    }

    @Test
    public void aSystemTipIsDrawnInTheConversation() {
        as(user("Alice"));
        // The target is a bare id with no group created; the tip is still drawn.
        RongIM.getInstance().sendMessage(GROUP, "g1", CustomSystemTipMessage.obtain("红包功能已开启"), null, null, null);
        TextView tip = text(conversation(GROUP, "g1"), "红包功能已开启");
        // The tip text is drawn in the red_dark colour from the app's resources.
        assertEquals(app.getResources().getColor(R.color.red_dark), tip.getCurrentTextColor());
    }

    @Test
    public void theOpenedNoticeNamesTheOpenerByHisGroupNickname() throws Exception {
        String alice = user("Alice"), bob = user("Bob");
        String group = group(alice, 100, bob);
        as(bob);
        // Bob sets his nickname in the group before the notice about his opening is posted.
        SealAction.createServerAdapter(app).setGroupDisplayName(group, "B in team");
        RongIM.getInstance().sendMessage(GROUP, group, RedPacketOpenedMessage.obtain(alice, "Alice", bob, "1", "0", "Bob", group),
                null, null, null);
        as(alice);
        // Alice's home syncs groups and members, waiting until the group's name shows, so the
        // nickname is known before the conversation draws.
        home("team");
        // The notice uses the group nickname instead of Bob's user name.
        text(conversation(GROUP, group), "B in team opened your Red Packet");
    }

    @Test
    public void theSendScreenCountsTheGroupsMembers() {
        String alice = user("Alice");
        group(alice, 100, user("Bob"), user("Carol"));
        // Tapping the group on the home screen starts its conversation, built next by started().
        click(text(home("team"), "team"));
        SendGroupRedPacketActivity send = plugin(started(ConversationActivity.class), "红包", SendGroupRedPacketActivity.class);
        // The count includes the creator: Alice plus two members makes 3.
        text(send, "本群共3人");
    }

    /** Taps the bubble and opens the packet in the dialog it shows. */
    /** Picks the member for an exclusive packet on the send screen and hands the choice back; the member's row. */
    View pick(SendGroupRedPacketActivity send, String name) {
        // Opens the member picker from the send screen, then taps the named member's row in its
        // list.
        click(send.findViewById(R.id.tv_select_only_user));
        SelectGroupMemberActivity picker = started(SelectGroupMemberActivity.class);
        ListView members = picker.findViewById(R.id.lv_members);
        View row = text(picker, name);
        members.performItemClick(row, members.getPositionForView(row), 0);
        // The picker must finish with result code 1.
        assertEquals(1, shadowOf(picker).getResultCode());
        // Robolectric does not pass results between activities, so the picker's result is handed
        // to the send screen here, using the picker's own intent as the request.
        shadowOf(send).receiveResult(picker.getIntent(), 1, shadowOf(picker).getResultIntent());
        return row;
    }

    /**
     * Needs the conversation to be drawn for the signed-in user. It clicks the bubble, waits for
     * the group open dialog, then taps its open button.
     */
    void grab(ConversationActivity chat, String text) {
        click(bubble(chat, text));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RedPacketOpenDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open_rp));
    }
}
