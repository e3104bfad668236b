package cn.rongcloud.im.server.response;

/**
 * Reply to leaving a group.
 */
public class QuitGroupResponse extends BaseResponse {
}
