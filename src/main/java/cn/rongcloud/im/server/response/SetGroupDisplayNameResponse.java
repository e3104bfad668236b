package cn.rongcloud.im.server.response;

/**
 * Reply to setting the user's display name in a group.
 */
public class SetGroupDisplayNameResponse extends BaseResponse {
}
