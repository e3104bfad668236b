package cn.rongcloud.im.redpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.Accounts;
import cn.rongcloud.im.R;
import cn.rongcloud.im.Wait;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketDetailActivity;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketHistoryActivity;
import cn.rongcloud.im.ui.activity.redpacket.RedPacketOpenDialog;
import cn.rongcloud.im.ui.activity.redpacket.SendGroupRedPacketActivity;
import cn.rongcloud.im.utils.MoneyUtils;
import io.rong.imkit.ConversationActivity;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A group red packet as the members meet it in the group's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketGroupTest extends RedPacketTestBase {

    @Test
    public void sentFromThePanelGrabbedByTwoMembersAndDetailed() {
        String alice = user("Alice"), bob = user("Bob"), carol = user("Carol");
        String group = "g" + System.nanoTime();
        Accounts.moveMember(group, alice, alice, 500, Accounts.RECHARGE);

        as(alice);
        ConversationActivity chat = conversation(GROUP, group);
        SendGroupRedPacketActivity send = plugin(chat, "红包", SendGroupRedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("2");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("1.00");
        ((EditText) send.findViewById(R.id.et_peak_message)).setText("新年快乐");
        click(send.findViewById(R.id.btn_putin));
        payPassword("1.00元");
        returnResult(chat, send);
        text(chat, "新年快乐");
        assertEquals(400, Accounts.member(group, alice));

        as(bob);
        chat = conversation(GROUP, group);
        grab(chat, "新年快乐");
        started(RedPacketDetailActivity.class);
        text(chat, "You opened the Red Packet of Alice");
        text(conversation(GROUP, group), "已领取");

        as(carol);
        grab(conversation(GROUP, group), "新年快乐");
        RedPacketDetailActivity detail = started(RedPacketDetailActivity.class);
        assertEquals(100, Accounts.member(group, bob) + Accounts.member(group, carol));
        ListView grabs = detail.findViewById(R.id.listView);
        Wait.until(() -> grabs.getChildCount() == 2);
        long best = Math.max(Accounts.member(group, bob), Accounts.member(group, carol));
        for (int i = 0; i < 2; i++) {
            View row = grabs.getChildAt(i);
            String amount = ((TextView) row.findViewById(R.id.tv_amount)).getText().toString();
            assertEquals(amount.equals(MoneyUtils.toYuanStr(best)), row.findViewById(R.id.tv_best).isShown());
        }
        assertTrue(((TextView) detail.findViewById(R.id.tv_description)).getText().toString().matches("2个红包共1.00元, \\d+秒抢光"));
        click(detail.findViewById(R.id.tv_history));
        RedPacketHistoryActivity history = started(RedPacketHistoryActivity.class);
        text(history, "共收到1个");
        text(history, MoneyUtils.toYuanStr(Accounts.member(group, carol)));

        as(alice);
        chat = conversation(GROUP, group);
        text(chat, "Bob opened your Red Packet");
        text(chat, "Carol opened your Red Packet");
        text(chat, "已抢完");
    }

    @Test
    public void aPacketAboveTheAccountIsRefused() {
        String alice = user("Alice");
        String group = "g" + System.nanoTime();
        Accounts.moveMember(group, alice, alice, 50, Accounts.RECHARGE);
        as(alice);
        ConversationActivity chat = conversation(GROUP, group);
        SendGroupRedPacketActivity send = plugin(chat, "红包", SendGroupRedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("1");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("0.51");
        click(send.findViewById(R.id.btn_putin));
        payPassword("0.51元");
        Wait.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        assertEquals(50, Accounts.member(group, alice));
    }

    /** Taps the bubble and opens the packet in the dialog it shows. */
    void grab(ConversationActivity chat, String text) {
        click(bubble(chat, text));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RedPacketOpenDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open_rp));
    }

    /** The bubble (the row's provider view) that shows the text. */
    View bubble(ConversationActivity chat, String text) {
        View shown = text(chat, text);
        while (shown.getId() != R.id.layout) {
            shown = (View) shown.getParent();
        }
        return shown;
    }
}
