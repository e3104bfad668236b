package cn.rongcloud.im.server.response;

/**
 * Reply to setting the user's nickname.
 */
public class SetNameResponse extends BaseResponse {
}
