package cn.rongcloud.im.server.response;

/**
 * Reply to adding a user to the blacklist.
 */
public class AddToBlackListResponse extends BaseResponse {
}
