/*
 * Converts a list of user records into a GetUserInfosResponse, copying only each user's id,
 * nickname and portrait into a flat ResultEntity. toResponse does this only when isSuccess() is
 * true.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetUserInfosResponse;

import java.util.ArrayList;
import java.util.List;

public class GetUserInfosRet extends BaseResponse<GetUserInfosResponse> {
    List<GetUserInfoByIdRet> items;

    public List<GetUserInfoByIdRet> getItems() {
        return items;
    }

    public void setItems(List<GetUserInfoByIdRet> items) {
        this.items = items;
    }

    @Override
    public GetUserInfosResponse toResponse() {
        GetUserInfosResponse response = new GetUserInfosResponse();
        // On failure both code and result are left unset.
        if (this.isSuccess()) {
            response.setCode(200);
            List<GetUserInfosResponse.ResultEntity> resultEntities = new ArrayList<>();
            // Null items yields an empty, non-null result list, and each user produces exactly one
            // entity, kept in input order.
            if (items != null) {
                for (GetUserInfoByIdRet item : items) {
                    GetUserInfosResponse.ResultEntity resultEntity = new GetUserInfosResponse.ResultEntity();
                    resultEntity.setId(item.getId());
                    resultEntity.setNickname(item.getNickName());
                    resultEntity.setPortraitUri(item.getPortraitUri());
                    resultEntities.add(resultEntity);
                }
            }
            response.setResult(resultEntities);
        }
        return response;
    }
}
