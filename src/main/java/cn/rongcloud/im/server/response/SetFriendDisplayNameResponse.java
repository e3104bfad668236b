package cn.rongcloud.im.server.response;

/**
 * Reply to setting a friend's display name.
 */
public class SetFriendDisplayNameResponse extends BaseResponse {
}
