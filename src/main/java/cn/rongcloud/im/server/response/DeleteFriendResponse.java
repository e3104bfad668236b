package cn.rongcloud.im.server.response;

/**
 * Reply to deleting a friend.
 */
public class DeleteFriendResponse extends BaseResponse {
}
