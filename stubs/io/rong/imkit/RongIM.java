package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.eventbus.EventBus;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM SDK's UI kit entry: set up once per process (init), connects with a token,
 * registers message types and the providers that draw them, sends, keeps user info, and opens the
 * conversation screen.
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> PROVIDERS =
            new ConcurrentHashMap<>();
    private static Context context;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Sets up the IM kit for this process: only the built-in image message, nobody connected, no messages. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        RongContext.init(context);
        RongIMClient.init();
        PROVIDERS.clear();
        RongUserInfoManager.getInstance().clear();
        RongMentionManager.getInstance().setGroupMembersProvider(null);
        RongExtensionManager.getInstance().init(appKey(context));
        ImageLoader.init(context);
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    private static String appKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("RONG_CLOUD_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Connects the user the token was issued to; extension modules are told on success. */
    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onConnect(token);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Keys the provider by its @ProviderTag(messageContent). */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        }
        provider.setContext(context);
        PROVIDERS.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content type, or null. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        return PROVIDERS.get(type);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public boolean setMessageExtra(int messageId, String value) {
        return RongIMClient.getInstance().setMessageExtra(messageId, value);
    }

    /** Caches the user info and posts it on the EventBus. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        EventBus.getDefault().post(userInfo);
    }

    /** The provider answers for a user the cache lacks (null when it can't at once); its answer is cached if asked. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        if (groupUserInfo != null) {
            RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
        }
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        RongMentionManager.getInstance().setGroupMembersProvider(provider);
    }

    /** Opens the conversation screen of the conversation. */
    public void startConversation(Context ctx, Conversation.ConversationType type, String targetId, String title) {
        // This stub starts its own activity by explicit intent with extras, unlike the IM SDK,
        // which opens the conversation through a view intent on a conversation URI.
        Intent intent = ConversationActivity.intent(ctx, type, targetId, title);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                       String[] userIds, String pushContent, String pushData,
                                       IRongCallback.ISendMediaMessageCallback callback) {
        RongIMClient.getInstance().sendDirectionalMessage(type, targetId, content, userIds, pushContent, pushData, callback);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }
}
