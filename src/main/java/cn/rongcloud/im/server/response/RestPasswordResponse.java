package cn.rongcloud.im.server.response;

/**
 * Reply to a password reset.
 */
public class RestPasswordResponse extends BaseResponse {
}
