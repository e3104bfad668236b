/*
 * Registers four red packet message types and their display providers with RongIM at init, then
 * subscribes itself to the default event bus so that UserInfo events reach onEventMainThread.
 * Attaching to an input extension records its target id. It contributes no emoticon tabs or
 * plugins and returns null for both. The connect, disconnect, detach and receive hooks do nothing.
 */
package cn.rongcloud.im.message.module;

import android.text.TextUtils;

import cn.rongcloud.im.message.PrivateRedPacketMessage;
import cn.rongcloud.im.message.PrivateRedPacketOpenedMessage;
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.message.RedPacketOpenedMessage;
import cn.rongcloud.im.message.provider.PrivateRedPacketMessageOpenProvider;
import cn.rongcloud.im.message.provider.PrivateRedPacketMessageProvider;
import cn.rongcloud.im.message.provider.RedPacketMessageOpenProvider;
import cn.rongcloud.im.message.provider.RedPacketMessageProvider;
import cn.rongcloud.im.message.provider.utils.CurrentUser;

import com.facebook.stetho.common.LogUtil;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RedPacketExtensionModule implements IExtensionModule {

    private String lastName;
    private String lastAvatar;
    private String targetId;

    @Override
    public void onInit(String appKey) {

        // Each of the four message classes registered here is paired with a provider registered
        // below that renders it.
        RongIM.registerMessageType(RedPacketMessage.class);
        RongIM.registerMessageType(RedPacketOpenedMessage.class);
        RongIM.registerMessageType(PrivateRedPacketMessage.class);
        RongIM.registerMessageType(PrivateRedPacketOpenedMessage.class);

        RongIM.registerMessageTemplate(new RedPacketMessageProvider());
        RongIM.registerMessageTemplate(new RedPacketMessageOpenProvider());
        RongIM.registerMessageTemplate(new PrivateRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new PrivateRedPacketMessageOpenProvider());

        // Subscribing here lets UserInfo posts on the default bus reach onEventMainThread below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConnect(String token) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        // Overwritten on each attach; the field is not read elsewhere in this class.
        targetId = extension.getTargetId();
    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Returns null rather than an empty list, so callers must treat null as meaning no tabs.
        return null;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Also returns null, so this module adds no plugins to any conversation type.
        return null;
    }


    /**
     * Only the current user's info matters; it is logged when the name or avatar differs from
     * lastName or lastAvatar, which are never assigned here, so any non-null value counts as
     * changed, and so does a missing avatar.
     */
    public void onEventMainThread(UserInfo userInfo) {

        // The user id is dereferenced first, so a UserInfo whose id is null would throw here.
        if (userInfo.getUserId().equals(CurrentUser.getUserId())) {
            // A user may have no name or portrait URI yet.
            if (!TextUtils.equals(userInfo.getName(), lastName) || !TextUtils.equals(String.valueOf(userInfo.getPortraitUri()), lastAvatar)) {
                // Logs the id, name and portrait joined by double colons under the userInfo tag.
                LogUtil.i("userInfo", userInfo.getUserId() + "::" + userInfo.getName() + "::" + userInfo.getPortraitUri());
            }
        }
    }
}
