/*
 * Adds a red-packet button to the chat extension panel and sends a RedPacketMessage once the
 * packet is set up. A tap collapses the panel and saves the conversation type and target id. It
 * then opens SendGroupRedPacketActivity for a result with the current user's id, name and icon. On
 * RESULT_OK, the group id, packet count, amount, message text, restricted user and sender name are
 * read from the returned Intent and built into the message. The message goes through the RongIM
 * client to the conversation saved at click time, so onClick must precede onActivityResult.
 */
package cn.rongcloud.im.message.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.message.provider.utils.CurrentUser;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.ui.activity.redpacket.SendGroupRedPacketActivity;

import com.facebook.stetho.common.LogUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RedPacketPlugin implements IPluginModule {

    /**
     * Both fields are set in onClick and used as the send destination in sendRpMessage; they are
     * null before any tap.
     */
    private Conversation.ConversationType conversationType;//会话类型
    private String targetId;//会话id

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.selector_hongbao);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string._s_bribery_im);
    }

    /**
     * 点击事件
     *
     * @param currentFragment 当前fragment
     * @param extension       融云扩展控件
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        //收起扩展面板
        extension.collapseExtension();
        // Saved here because the later result callback gets no RongExtension to ask again.
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        Intent intent = new Intent(extension.getContext(), SendGroupRedPacketActivity.class);
        intent.putExtra("TargetId", extension.getTargetId());
        intent.putExtra("user_id", CurrentUser.getUserId());
        intent.putExtra("user_name", CurrentUser.getName());
        intent.putExtra("user_icon", CurrentUser.getUserIcon());
        // The plugin registers itself as the result receiver; the request code 51 is never
        // examined afterwards.
        extension.startActivityForPluginResult(intent, 51, this);
    }

    /**
     * 发红包界面返回后的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        回调数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK leads to a send; a back press or any other code returns silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        sendRpMessage(data);
    }

    private void sendRpMessage(Intent data) {

        String groupId = data.getStringExtra("groupId");
        // Absent extras fall back to defaults. For example, a result holding only packetId 9
        // yields one packet with amount 1 and packetId 9.
        long packetNum = data.getLongExtra("packetNum", 1);
        // The amount is read under the key packetCase, so the sending screen must write exactly
        // that key or the default of 1 is used.
        float packetCash = data.getFloatExtra("packetCase", 1);
        String userName = data.getStringExtra("userName");

        // The group id and sender name come from the result, not from this plugin's fields. The
        // message can therefore name a group different from the saved send target.
        RedPacketMessage msg = RedPacketMessage.obtain(groupId, data.getLongExtra("packetId", 0), packetNum, packetCash, data.getStringExtra("packetMessage"), data.getStringExtra("onlyUser"), userName);

        // With no IM instance or client, nothing is sent and the user gets no feedback.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

            RongIM.getInstance().getRongIMClient().sendMessage(conversationType, targetId, msg, "您收到了一条红包消息", null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                    // The error path logs and shows a short failure toast on the application
                    // context.
                    LogUtil.i("send a group rp error");
                    NToast.shortToast(SealAppContext.getInstance().getContext(), "红包消息发送失败");
                }

                @Override
                public void onSuccess(Integer messageId) {
                    LogUtil.i("send a group rp success");
                }
            });

        }
    }

}
