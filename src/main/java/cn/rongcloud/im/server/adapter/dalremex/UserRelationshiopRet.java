/*
 * Converts a list of friend records into a UserRelationshipResponse. toResponse runs only on
 * success and builds one ResultEntity per record. Each entity holds the status, display name,
 * message and a formatted update time, plus a nested UserEntity built from the record's embedded
 * user.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.UserRelationshipResponse;

import java.util.ArrayList;
import java.util.List;

public class UserRelationshiopRet extends BaseResponse<UserRelationshipResponse> {

    int count;
    List<GetFriendInfoByIdRet> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GetFriendInfoByIdRet> getItems() {
        return items;
    }

    public void setItems(List<GetFriendInfoByIdRet> items) {
        this.items = items;
    }

    @Override
    public UserRelationshipResponse toResponse() {
        UserRelationshipResponse response = new UserRelationshipResponse();
        // On failure neither code nor result list is set.
        if (this.isSuccess()) {
            response.setCode(200);
            List<UserRelationshipResponse.ResultEntity> resultEntities = new ArrayList<>();
            // A null items list yields an empty result list instead of null.
            if (items != null) {
                for (GetFriendInfoByIdRet item : items) {
                    UserRelationshipResponse.ResultEntity resultEntity = new UserRelationshipResponse.ResultEntity();
                    resultEntity.setStatus(item.getStatus());
                    resultEntity.setDisplayName(item.getDisplayName());
                    resultEntity.setMessage(item.getMessage());
                    // The update time goes through the inherited convertTimeToStr before it is
                    // stored as updatedAt.
                    resultEntity.setUpdatedAt(convertTimeToStr(item.getUpdateTime()));
                    UserRelationshipResponse.ResultEntity.UserEntity user = new UserRelationshipResponse.ResultEntity.UserEntity();
                    // Id, nickname and portrait all come from the embedded user, which must be
                    // non-null for each record.
                    user.setId(item.getUser().getId());
                    user.setNickname(item.getUser().getNickName());
                    user.setPortraitUri(item.getUser().getPortraitUri());
                    resultEntity.setUser(user);
                    resultEntities.add(resultEntity);
                }
            }
            response.setResult(resultEntities);
        }
        return response;
    }
}
