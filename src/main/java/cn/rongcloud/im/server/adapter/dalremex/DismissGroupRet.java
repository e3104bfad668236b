/*
 * Turns a dismiss-group result into a DismissGroupResponse with code 200 when isSuccess() is true,
 * and sets no code on failure.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.DismissGroupResponse;

public class DismissGroupRet extends BaseResponse<DismissGroupResponse> {
    @Override
    public DismissGroupResponse toResponse() {
        DismissGroupResponse response = new DismissGroupResponse();
        if (this.isSuccess()) {
            response.setCode(200);
        }
        return response;
    }
}
