package cn.rongcloud.im.server.response;

/**
 * Reply to setting the user's portrait.
 */
public class SetPortraitResponse extends BaseResponse {
}
