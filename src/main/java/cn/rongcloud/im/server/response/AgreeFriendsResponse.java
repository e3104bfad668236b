package cn.rongcloud.im.server.response;

/**
 * Reply to agreeing to, or ignoring, a friend request.
 */
public class AgreeFriendsResponse extends BaseResponse {
}
