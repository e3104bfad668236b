/*
 * In this stub all users, messages and public service accounts live in memory in this one process,
 * with no server and no network as the SDK has. Each message is stored once under a conversation
 * key and decoded again for each reader, and every callback is posted to the main looper.
 */
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.message.ImageMessage;

/**
 * Stand-in for the IM SDK's client and its messaging service, in memory and in this process: a
 * token connects the user it was issued to (see {@link ImTokens}), messages are stored per
 * conversation with ids, the sender, the users a directional message is for, and each user's own
 * extra; the public service accounts that {@link PublicServiceConsole} made and who follows which.
 * Callbacks come on the main thread, as the SDK's do.
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Class<? extends MessageContent>> typesByName = new HashMap<>();
    private final List<Stored> store = new ArrayList<>();
    private final List<OnReceiveMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, PublicServiceProfile> publicServices = new LinkedHashMap<>();
    private final Map<String, Set<String>> followedByUser = new HashMap<>();
    private volatile String currentUserId;
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client for a new process: no user, no messages, only the built-in image type. */
    public static void init() {
        // All users, messages, listeners and accounts are dropped here, so anything registered
        // before init is lost; the image type is registered again after the lock is released.
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = null;
            INSTANCE.typesByName.clear();
            INSTANCE.store.clear();
            INSTANCE.listeners.clear();
            INSTANCE.publicServices.clear();
            INSTANCE.followedByUser.clear();
        }
        registerMessageType(ImageMessage.class);
    }

    /** Connects the user the token was issued to; any other token is refused. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        // Only a token that ImTokens issued counts. The user is set before the posted callback
        // runs, and an unknown token leaves any earlier user connected.
        final String userId = ImTokens.userOf(token);
        if (userId != null) {
            INSTANCE.currentUserId = userId;
        }
        post(() -> {
            if (callback == null) {
                return;
            }
            if (userId == null) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(userId);
            }
        });
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        synchronized (INSTANCE) {
            INSTANCE.typesByName.put(tag.value(), type);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return currentUserId != null ? ConnectionStatusListener.ConnectionStatus.CONNECTED
                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /** A token for third-party services, issued to the connected user (resolve it with ImTokens.userOf). */
    public void getVendorToken(final ResultCallback<String> callback) {
        final String userId = currentUserId;
        post(() -> {
            if (userId == null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
            } else {
                callback.onSuccess(ImTokens.issue(userId));
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        final Result result = store(type, targetId, content, null);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (result.error != null) {
                callback.onError(-1, result.error);
            } else {
                callback.onSuccess(result.message.getMessageId());
            }
        });
    }

    /** Sends a message that only the listed users see in the conversation. */
    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                       String[] userIds, String pushContent, String pushData,
                                       final IRongCallback.ISendMediaMessageCallback callback) {
        final Result result = store(type, targetId, content, userIds);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (result.error != null) {
                callback.onError(null, result.error);
            } else {
                callback.onAttached(result.message);
                callback.onSuccess(result.message);
            }
        });
    }

    /** Sends an image; its local file is what receivers get, so the file must exist. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        Uri local = content instanceof ImageMessage ? ((ImageMessage) content).getLocalUri() : null;
        // Nothing is uploaded here: a missing or unset local file fails with PARAMETER_ERROR and
        // nothing is stored.
        final Result result = local == null || local.getPath() == null || !new File(local.getPath()).isFile()
                ? new Result(null, ErrorCode.PARAMETER_ERROR) : store(type, targetId, content, null);
        post(() -> {
            if (callback == null) {
                return;
            }
            if (result.error != null) {
                callback.onError(null, result.error);
            } else {
                callback.onAttached(result.message);
                // Progress is reported once, at 100, unlike the SDK, which reports progress as the
                // file uploads.
                callback.onProgress(result.message, 100);
                callback.onSuccess(result.message);
            }
        });
    }

    /** Keeps the current user's extra of the message. */
    public boolean setMessageExtra(int messageId, String value) {
        synchronized (this) {
            if (currentUserId == null) {
                return false;
            }
            for (Stored s : store) {
                if (s.id == messageId) {
                    s.extras.put(currentUserId, value);
                    return true;
                }
            }
        }
        return false;
    }

    /** The conversation's messages that the current user sees, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = new ArrayList<>();
        synchronized (this) {
            String userId = currentUserId;
            if (userId == null) {
                return messages;
            }
            String key = key(type, userId, targetId);
            for (Stored s : store) {
                // A directional message shows only to the listed users; its sender is not added,
                // so a sender left out of userIds does not see it.
                if (s.key.equals(key) && (s.recipients == null || s.recipients.contains(userId))) {
                    Message message = s.toMessage(userId, targetId);
                    if (message != null) {
                        messages.add(message);
                    }
                }
            }
        }
        return messages;
    }

    synchronized String createPublicService(String name) {
        String id = "ps" + (publicServices.size() + 1);
        publicServices.put(id, new PublicServiceProfile(id, name));
        return id;
    }

    /** The public service accounts whose name holds the keywords; none for no keywords. */
    public synchronized List<PublicServiceProfile> searchPublicService(String keywords) {
        List<PublicServiceProfile> found = new ArrayList<>();
        for (PublicServiceProfile account : publicServices.values()) {
            if (!keywords.trim().isEmpty() && account.getName().contains(keywords.trim())) {
                found.add(account);
            }
        }
        return found;
    }

    /** The current user follows the account; false when nobody is connected or there is no such account. */
    public synchronized boolean subscribePublicService(String publicServiceId) {
        if (currentUserId == null || !publicServices.containsKey(publicServiceId)) {
            return false;
        }
        followedByUser.computeIfAbsent(currentUserId, user -> new LinkedHashSet<>()).add(publicServiceId);
        return true;
    }

    /** The accounts the current user follows, in the order followed. */
    public synchronized List<PublicServiceProfile> getPublicServiceList() {
        List<PublicServiceProfile> followed = new ArrayList<>();
        for (String id : followedByUser.getOrDefault(currentUserId, new LinkedHashSet<>())) {
            followed.add(publicServices.get(id));
        }
        return followed;
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.remove(listener);
    }

    private Result store(Conversation.ConversationType type, String targetId, MessageContent content, String[] recipients) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (type == null || targetId == null || tag == null) {
            return new Result(null, ErrorCode.PARAMETER_ERROR);
        }
        final Message message;
        synchronized (this) {
            String userId = currentUserId;
            if (userId == null) {
                return new Result(null, ErrorCode.NOT_CONNECTED);
            }
            Stored s = new Stored();
            s.id = ++lastMessageId;
            s.type = type;
            s.key = key(type, userId, targetId);
            s.senderId = userId;
            s.objectName = tag.value();
            s.data = content.encode();
            s.sentClass = content.getClass();
            s.recipients = recipients == null ? null : Arrays.asList(recipients);
            store.add(s);
            message = s.toMessage(userId, targetId);
        }
        // Every listener in the process gets the sender's copy of the message, with direction
        // SEND, in place of delivery to each receiver.
        post(() -> {
            for (OnReceiveMessageListener listener : listeners) {
                listener.onReceived(message);
            }
        });
        return new Result(message, null);
    }

    private static String key(Conversation.ConversationType type, String userId, String targetId) {
        if (type == Conversation.ConversationType.PRIVATE) {
            // Both users of a private chat share one key: "b" writing to "a" and "a" writing to
            // "b" both give PRIVATE:a:b.
            return userId.compareTo(targetId) < 0 ? type + ":" + userId + ":" + targetId : type + ":" + targetId + ":" + userId;
        }
        return type + ":" + targetId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private final class Stored {
        int id;
        Conversation.ConversationType type;
        String key;
        String senderId;
        String objectName;
        byte[] data;
        Class<? extends MessageContent> sentClass;
        List<String> recipients;
        final Map<String, String> extras = new HashMap<>();

        /** Decodes the content with the type registered under its name, as a receiver does. */
        Message toMessage(String userId, String targetId) {
            Class<? extends MessageContent> cls = typesByName.get(objectName);
            MessageContent content;
            try {
                // An unregistered name falls back to the sent class; a class without a byte[]
                // constructor gives null, and the message is left out of history.
                content = (cls != null ? cls : sentClass).getConstructor(byte[].class).newInstance((Object) data);
            } catch (ReflectiveOperationException e) {
                return null;
            }
            return new Message(id, type, targetId, senderId, content,
                    senderId.equals(userId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE,
                    extras.get(userId));
        }
    }

    private static final class Result {
        final Message message;
        final ErrorCode error;

        Result(Message message, ErrorCode error) {
            this.message = message;
            this.error = error;
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        NOT_CONNECTED(-2, "not connected"),
        PARAMETER_ERROR(-3, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    /** Told of each message stored, on the main thread (the stand-in's conversation screen listens). */
    public interface OnReceiveMessageListener {
        void onReceived(Message message);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }
}
