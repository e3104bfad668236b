package cn.rongcloud.im.server.response;

/**
 * Reply to a full data sync.
 */
public class SyncTotalDataResponse extends BaseResponse {
}
