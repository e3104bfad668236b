package cn.rongcloud.im.server.response;

/**
 * Reply to the app version query.
 */
public class VersionResponse extends BaseResponse {
}
