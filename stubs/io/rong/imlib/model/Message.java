package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's message: one stored message of a conversation as the current user
 * sees it (direction and extra are the current user's).
 */
public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private MessageDirection messageDirection;
    private String extra;
    private long sentTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   String objectName, MessageContent content, MessageDirection messageDirection, String extra, long sentTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
        this.messageDirection = messageDirection;
        this.extra = extra;
        this.sentTime = sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The conversation's target as the current user sees it: the group, or the other user. */
    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public String getExtra() {
        return extra;
    }

    /** Changes this copy only; RongIM.setMessageExtra keeps an extra. */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSentTime() {
        return sentTime;
    }
}
