package cn.rongcloud.im.server.response;

/**
 * Reply to setting a group's portrait.
 */
public class SetGroupPortraitResponse extends BaseResponse {
}
