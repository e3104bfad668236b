/*
 * Adds a red-packet button to the chat extension panel and sends a PrivateRedPacketMessage once
 * the packet is set up. A tap collapses the panel and saves the conversation type and target id in
 * fields. It then opens SendPrivateRedPacketActivity for a result, passing the current user's id,
 * name and icon. When that screen returns RESULT_OK, its result Intent is turned into the message
 * and sent through the RongIM client to the saved conversation. onClick must therefore run before
 * onActivityResult for the send target to be known.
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
import cn.rongcloud.im.message.PrivateRedPacketMessage;
import cn.rongcloud.im.message.provider.utils.CurrentUser;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.ui.activity.redpacket.SendPrivateRedPacketActivity;

import com.facebook.stetho.common.LogUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class PrivateRedPacketPlugin implements IPluginModule {

    /**
     * Both fields are filled by onClick and read by sendRpMessage; they stay null until the first
     * tap.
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
        // These are kept because onActivityResult receives only the result Intent, not the
        // extension, so the send target must survive the round trip to the other screen.
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        Intent intent = new Intent(extension.getContext(), SendPrivateRedPacketActivity.class);
        intent.putExtra("TargetId", extension.getTargetId());
        intent.putExtra("user_id", CurrentUser.getUserId());
        intent.putExtra("user_name", CurrentUser.getName());
        intent.putExtra("user_icon", CurrentUser.getUserIcon());
        // Passing this plugin routes the result back to this instance's onActivityResult, which
        // looks only at resultCode and not at request code 51.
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
        // Cancelling, or any other non-OK result, sends nothing; only RESULT_OK reaches
        // sendRpMessage.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        sendRpMessage(data);
    }

    private void sendRpMessage(Intent data) {

        // A missing packetId becomes 0 and missing string extras become null. The targetId inside
        // the message is whatever the sending screen returned, separate from the saved
        // conversation target used for the send itself.
        PrivateRedPacketMessage msg = PrivateRedPacketMessage.obtain(data.getStringExtra("targetId"), data.getLongExtra("packetId", 0), data.getStringExtra("packetMessage"), data.getStringExtra("onlyUser"));

        // If the IM instance or its client is absent, the message is dropped with no toast and no
        // log.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

            // The text argument is the push content shown to the receiver; a failed send is also
            // toasted to the sender.
            RongIM.getInstance().getRongIMClient().sendMessage(conversationType, targetId, msg, "您收到了一条红包消息", null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                    // The failure toast uses the application context from SealAppContext, since
                    // the callback holds no activity or view.
                    LogUtil.i("send a group rp error");
                    NToast.shortToast(SealAppContext.getInstance().getContext(), "红包消息发送失败");
                }

                @Override
                public void onSuccess(Integer messageId) {
                    // Success is only logged; nothing else is updated here.
                    LogUtil.i("send a group rp success");
                }
            });

        }
    }
}
