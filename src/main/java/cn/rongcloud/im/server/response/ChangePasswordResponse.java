package cn.rongcloud.im.server.response;

/**
 * Reply to a password change.
 */
public class ChangePasswordResponse extends BaseResponse {
}
