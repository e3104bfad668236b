package cn.rongcloud.im.server.response;

/**
 * Reply to removing members from a group.
 */
public class DeleteGroupMemberResponse extends BaseResponse {
}
