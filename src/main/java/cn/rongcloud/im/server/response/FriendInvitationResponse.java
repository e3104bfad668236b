package cn.rongcloud.im.server.response;

/**
 * Reply to a friend invitation.
 */
public class FriendInvitationResponse extends BaseResponse {
}
