package cn.rongcloud.im.server.response;

/**
 * Reply to joining a group.
 */
public class JoinGroupResponse extends BaseResponse {
}
