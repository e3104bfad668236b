/*
 * Maps a server group record, filled by fastjson through the setters, into a CreateGroupResponse
 * once isSuccess confirms there is no error code.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.CreateGroupResponse;

/**
 * A group as the server sends it; in the user's group list it also carries the user's role.
 */
public class GroupInfoRet extends BaseResponse<CreateGroupResponse> {
    String id;
    String name;
    String portraitUri;
    /**
     * memberCount and role are ints and banned is a boolean, so a reply without those keys leaves
     * them at 0 or false rather than null.
     */
    int memberCount;
    String createUser;
    String bulletin;
    boolean banned;
    int role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Only the group id reaches the response; name, portrait, member count, creator, bulletin,
     * banned state and role are dropped. Without success neither code nor result is set.
     */
    @Override
    public CreateGroupResponse toResponse() {
        CreateGroupResponse response = new CreateGroupResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            CreateGroupResponse.ResultEntity resultEntity = new CreateGroupResponse.ResultEntity();
            resultEntity.setId(id);
            response.setResult(resultEntity);
        }
        return response;
    }
}
