package cn.rongcloud.im.server.response;

/**
 * Reply to adding group members, and to the other member actions that report only a code.
 */
public class AddGroupMemberResponse extends BaseResponse {
}
