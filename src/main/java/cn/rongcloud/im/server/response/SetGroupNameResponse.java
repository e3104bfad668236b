package cn.rongcloud.im.server.response;

/**
 * Reply to an update of a group's name, bulletin or banned state.
 */
public class SetGroupNameResponse extends BaseResponse {
}
