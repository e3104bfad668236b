package cn.rongcloud.im.server.response;

/**
 * Reply to removing a user from the blacklist.
 */
public class RemoveFromBlackListResponse extends BaseResponse {
}
