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
    private MessageContent content;
    private MessageDirection messageDirection;
    private String extra;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content, MessageDirection messageDirection, String extra) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.messageDirection = messageDirection;
        this.extra = extra;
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
}
