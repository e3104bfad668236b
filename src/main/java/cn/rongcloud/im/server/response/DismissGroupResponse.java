package cn.rongcloud.im.server.response;

/**
 * Reply to dismissing a group.
 */
public class DismissGroupResponse extends BaseResponse {
}
