package com.velnetor.rylib.modules;

import cn.rongcloud.im.message.plugin.AccountCodePlugin;
import cn.rongcloud.im.message.plugin.PrivateRedPacketPlugin;
import cn.rongcloud.im.message.plugin.RedPacketPlugin;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's extension module: it puts the red packet of the conversation type (a group packet
 * in a group, a private one in a private chat) and the payment code into the input bar's plugins.
 */
public class JrmfExtensionModule implements IExtensionModule {

    /**
     * The lifecycle and message hooks do nothing; the module only contributes plugins.
     */
    @Override
    public void onInit(String appKey) {
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Null: this module adds no emoticon tabs.
        return null;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list and new plugins on every call; the red packet comes first, the payment code
        // last.
        List<IPluginModule> plugins = new ArrayList<>();
        if (conversationType == Conversation.ConversationType.GROUP) {
            plugins.add(new RedPacketPlugin());
        } else if (conversationType == Conversation.ConversationType.PRIVATE) {
            plugins.add(new PrivateRedPacketPlugin());
        }
        // Added for every conversation type, so types other than group and private get only the
        // payment code.
        plugins.add(new AccountCodePlugin());
        return plugins;
    }
}
