/*
 * Adapts the app's server interface, inherited from SealAction, to a REST-style backend. Each
 * overridden method builds a request body object from the dalremex package and sends it through
 * the inherited doAction, together with an HTTP method, a path relative to the base address and
 * the reply class. It then turns that reply into the response type callers expect with toResponse.
 * Many methods repackage the converted reply into another response class and keep only its code,
 * and a few calls are answered locally with fixed results and no request. getGroupInfo and
 * getBlackList are built from other methods of this class instead of a dedicated endpoint.
 */
package cn.rongcloud.im.server.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.adapter.dalremex.AuditContext;
import cn.rongcloud.im.server.adapter.dalremex.BatchIds;
import cn.rongcloud.im.server.adapter.dalremex.ChangePassword;
import cn.rongcloud.im.server.adapter.dalremex.CreateGroup;
import cn.rongcloud.im.server.adapter.dalremex.CreateRedPacket;
import cn.rongcloud.im.server.adapter.dalremex.DismissGroupRet;
import cn.rongcloud.im.server.adapter.dalremex.DisplayName;
import cn.rongcloud.im.server.adapter.dalremex.FriendAction;
import cn.rongcloud.im.server.adapter.dalremex.FriendAgreeRet;
import cn.rongcloud.im.server.adapter.dalremex.FriendInvitationRet;
import cn.rongcloud.im.server.adapter.dalremex.GQLReq;
import cn.rongcloud.im.server.adapter.dalremex.GetBlackListRet;
import cn.rongcloud.im.server.adapter.dalremex.GetFriendInfoByIdRet;
import cn.rongcloud.im.server.adapter.dalremex.GetGroupMemberExtends;
import cn.rongcloud.im.server.adapter.dalremex.GetGroupMemberRet;
import cn.rongcloud.im.server.adapter.dalremex.GetGroupsRet;
import cn.rongcloud.im.server.adapter.dalremex.GetUserInfoByIdRet;
import cn.rongcloud.im.server.adapter.dalremex.GetUserInfosRet;
import cn.rongcloud.im.server.adapter.dalremex.GrabRedPacketDetailRet;
import cn.rongcloud.im.server.adapter.dalremex.GrabRedPacketRet;
import cn.rongcloud.im.server.adapter.dalremex.GroupInfoRet;
import cn.rongcloud.im.server.adapter.dalremex.GroupMemberActionRet;
import cn.rongcloud.im.server.adapter.dalremex.Login;
import cn.rongcloud.im.server.adapter.dalremex.LoginCodeRequest;
import cn.rongcloud.im.server.adapter.dalremex.LoginRet;
import cn.rongcloud.im.server.adapter.dalremex.RedPacketRet;
import cn.rongcloud.im.server.adapter.dalremex.RefreshTokenRet;
import cn.rongcloud.im.server.adapter.dalremex.Register;
import cn.rongcloud.im.server.adapter.dalremex.RegisterRet;
import cn.rongcloud.im.server.adapter.dalremex.ResetPassword;
import cn.rongcloud.im.server.adapter.dalremex.ResetPasswordRet;
import cn.rongcloud.im.server.adapter.dalremex.SendCode;
import cn.rongcloud.im.server.adapter.dalremex.SendCodeRet;
import cn.rongcloud.im.server.adapter.dalremex.StringId;
import cn.rongcloud.im.server.adapter.dalremex.UpdateGroupBanned;
import cn.rongcloud.im.server.adapter.dalremex.UpdateGroupBasic;
import cn.rongcloud.im.server.adapter.dalremex.UpdateUserBasic;
import cn.rongcloud.im.server.adapter.dalremex.UserRelationshiopRet;
import cn.rongcloud.im.server.adapter.dalremex.VerifyCode;
import cn.rongcloud.im.server.adapter.dalremex.VerifyCodeRet;
import cn.rongcloud.im.server.api.ServiceManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.AddGroupMemberResponse;
import cn.rongcloud.im.server.response.AddToBlackListResponse;
import cn.rongcloud.im.server.response.AgreeFriendsResponse;
import cn.rongcloud.im.server.response.BaseResponse;
import cn.rongcloud.im.server.response.ChangePasswordResponse;
import cn.rongcloud.im.server.response.CheckPhoneResponse;
import cn.rongcloud.im.server.response.CreateGroupResponse;
import cn.rongcloud.im.server.response.DefaultConversationResponse;
import cn.rongcloud.im.server.response.DeleteFriendResponse;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.DismissGroupResponse;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.response.GetBlackListResponse;
import cn.rongcloud.im.server.response.GetFriendInfoByIDResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberExtendsResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupResponse;
import cn.rongcloud.im.server.response.GetRegionListResponse;
import cn.rongcloud.im.server.response.GetTokenResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.response.GetUserInfosResponse;
import cn.rongcloud.im.server.response.JoinGroupResponse;
import cn.rongcloud.im.server.response.LoginResponse;
import cn.rongcloud.im.server.response.QiNiuTokenResponse;
import cn.rongcloud.im.server.response.QuitGroupResponse;
import cn.rongcloud.im.server.response.RegisterResponse;
import cn.rongcloud.im.server.response.RemoveFromBlackListResponse;
import cn.rongcloud.im.server.response.RestPasswordResponse;
import cn.rongcloud.im.server.response.SendCodeResponse;
import cn.rongcloud.im.server.response.SetFriendDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupNameResponse;
import cn.rongcloud.im.server.response.SetGroupPortraitResponse;
import cn.rongcloud.im.server.response.SetNameResponse;
import cn.rongcloud.im.server.response.SetPortraitResponse;
import cn.rongcloud.im.server.response.SyncTotalDataResponse;
import cn.rongcloud.im.server.response.UserRelationshipResponse;
import cn.rongcloud.im.server.response.VerifyCodeResponse;
import cn.rongcloud.im.server.response.VersionResponse;
import cn.rongcloud.im.server.utils.MD5;
import cn.rongcloud.im.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on SealAction for doAction, the Method constants, mContext and getUserId, so none of the
 * request plumbing lives here; this class only chooses paths, bodies and reply conversions.
 */
public class DalreMexServerAdapter extends SealAction {

    // salt appended before hashing the send-code signature
    private final String SAULT = "YOUR_SALT_HERE";

    public DalreMexServerAdapter(Context context) {
        // The base address comes from ServiceManager.IM_SERVER when it is set; only when that
        // field is null does the fixed fallback address become the root that every relative path
        // below is appended to.
        super(context, ServiceManager.IM_SERVER != null ? ServiceManager.IM_SERVER : "https://www.chatserver.example/im/");
    }

    @Override
    public CheckPhoneResponse checkPhoneAvailable(String region, String phone) throws HttpException {
        // No request is made: any region and phone are reported as available with code 200, so
        // callers never see a taken number from this method.
        CheckPhoneResponse response = new CheckPhoneResponse();
        response.setCode(200);
        response.setResult(true);
        return response;
    }

    @Override
    public SendCodeResponse sendCode(String region, String phone) throws HttpException {
        String token;
        // Normalizes the dialing prefix before signing. A null or empty region becomes "86", a
        // region of "+86" becomes "86", and a region of "86" passes through unchanged. Only one
        // leading plus is removed.
        if (TextUtils.isEmpty(region)) {
            region = "86";
        } else if (region.startsWith("+")) {
            region = region.substring(1);
        }
        // deviceName and timestamp are read once and used both in the SendCode body and in the
        // signature below, so the two always agree within one call.
        String deviceName = CommonUtils.getIMEI(mContext);
        long timestamp = System.currentTimeMillis();
        // The signature input is phone, then deviceName, then the timestamp written as decimal
        // digits, then SAULT, joined with no separators. For phone "123", device "abc" and
        // timestamp 5, the hashed text is "123abc5" followed by the salt.
        token = MD5.encrypt(phone + deviceName + timestamp + SAULT, true);
        SendCodeRet sendCodeRet = doAction(Method.POST, "v1/users/send_code", SendCodeRet.class, new SendCode(region, phone, deviceName, timestamp, token));
        return sendCodeRet.toResponse();
    }

    @Override
    public VerifyCodeResponse verifyCode(String region, String phone, String code) throws HttpException {
        // The region is sent exactly as received, without the default or plus stripping that
        // sendCode applies.
        VerifyCodeRet verifyCodeRet = doAction(Method.POST, "v1/users/verify_code", VerifyCodeRet.class, new VerifyCode(region, phone, code));
        return verifyCodeRet.toResponse();
    }

    @Override
    public RegisterResponse register(String nickname, String password, String verification_token) throws HttpException {
        // Body fields are passed to Register in the order nickname, password, verification token.
        RegisterRet registerRet = doAction(Method.POST, "v1/users/register", RegisterRet.class, new Register(nickname, password, verification_token));
        return registerRet.toResponse();
    }

    @Override
    public LoginResponse login(String region, String phone, String password) throws HttpException {
        // Sends region, phone and password in one Login body and converts the LoginRet reply.
        LoginRet loginRet = doAction(Method.POST, "v1/users/login", LoginRet.class, new Login(region, phone, password));
        return loginRet.toResponse();
    }

    @Override
    public LoginResponse loginCode(String code) throws HttpException {
        // Logs in with a single code instead of phone and password; it shares LoginRet with login,
        // so both paths yield the same LoginResponse shape.
        LoginRet loginRet = doAction(Method.POST, "v1/users/login_code", LoginRet.class, new LoginCodeRequest(code));
        return loginRet.toResponse();
    }

    @Override
    public GetTokenResponse getToken() throws HttpException {
        // Uses the doAction overload with no request body; the refreshed token comes back as a
        // RefreshTokenRet and is converted to GetTokenResponse.
        RefreshTokenRet refreshTokenRet = doAction(Method.POST, "v1/users/refresh_token", RefreshTokenRet.class);
        return refreshTokenRet.toResponse();
    }

    @Override
    public SetNameResponse setName(String nickname) throws HttpException {
        // Builds an UpdateUserBasic with only the nickname set and PUTs it to v1/users. The reply
        // is read as user info, but only its code is copied into SetNameResponse.
        UpdateUserBasic updateUserBasic = new UpdateUserBasic();
        updateUserBasic.setNickName(nickname);
        GetUserInfoByIdResponse getUserInfoByIdResponse = doAction(Method.PUT, "v1/users", GetUserInfoByIdRet.class, updateUserBasic).toResponse();
        SetNameResponse response = new SetNameResponse();
        response.setCode(getUserInfoByIdResponse.getCode());
        return response;
    }

    @Override
    public SetPortraitResponse setPortrait(String imgUrl) throws HttpException {
        // Same PUT to v1/users as setName, but with only the portrait URI set; again only the
        // reply code survives.
        UpdateUserBasic updateUserBasic = new UpdateUserBasic();
        updateUserBasic.setPortraitUri(imgUrl);
        GetUserInfoByIdResponse getUserInfoByIdResponse = doAction(Method.PUT, "v1/users", GetUserInfoByIdRet.class, updateUserBasic).toResponse();
        SetPortraitResponse setPortraitResponse = new SetPortraitResponse();
        setPortraitResponse.setCode(getUserInfoByIdResponse.getCode());
        return setPortraitResponse;
    }

    @Override
    public ChangePasswordResponse changePassword(String oldPass, String newPass) throws HttpException {
        // Password change goes through PUT change_password but the reply is parsed as
        // ResetPasswordRet; its converted code is the only field carried into
        // ChangePasswordResponse.
        ResetPasswordRet resetPasswordRet = doAction(Method.PUT, "v1/users/change_password", ResetPasswordRet.class, new ChangePassword(oldPass, newPass));
        RestPasswordResponse rsp=resetPasswordRet.toResponse();
        ChangePasswordResponse response = new ChangePasswordResponse();
        response.setCode(rsp.getCode());
        return response;
    }

    @Override
    public RestPasswordResponse restPassword(String password, String verification_token) throws HttpException {
        // ResetPassword takes the verification token first and the password second, the reverse of
        // this method's parameter order.
        ResetPasswordRet resetPasswordRet = doAction(Method.POST, "v1/users/reset_password", ResetPasswordRet.class, new ResetPassword(verification_token, password));
        return resetPasswordRet.toResponse();
    }

    @Override
    public GetUserInfoByIdResponse getUserInfoById(String userId) throws HttpException {
        // The id is appended straight into the path, so userId "42" requests v1/users/42.
        GetUserInfoByIdRet getUserInfoByIdRet = doAction(Method.GET, "v1/users/" + userId, GetUserInfoByIdRet.class);
        return getUserInfoByIdRet.toResponse();
    }

    @Override
    public GetUserInfoByPhoneResponse getUserInfoFromPhone(String region, String phone) throws HttpException {
        // Looks a user up by region and phone in the path, for example region "86" and phone "123"
        // give v1/users/query/86/123. The reply uses the same user-info type as getUserInfoById.
        GetUserInfoByIdRet getUserInfoByIdRet = doAction(Method.GET, "v1/users/query/" + region + "/" + phone, GetUserInfoByIdRet.class);
        GetUserInfoByIdResponse response = getUserInfoByIdRet.toResponse();
        GetUserInfoByPhoneResponse getUserInfoByPhoneResponse = new GetUserInfoByPhoneResponse();
        getUserInfoByPhoneResponse.setCode(response.getCode());
        // Id, nickname and portrait are copied only when the code is 200; for any other code the
        // phone response carries that code and no result.
        if (getUserInfoByPhoneResponse.getCode() == 200) {
            GetUserInfoByPhoneResponse.ResultEntity re = new GetUserInfoByPhoneResponse.ResultEntity();
            re.setId(response.getResult().getId());
            re.setNickname(response.getResult().getNickname());
            re.setPortraitUri(response.getResult().getPortraitUri());
            getUserInfoByPhoneResponse.setResult(re);
        }
        return getUserInfoByPhoneResponse;
    }

    @Override
    public FriendInvitationResponse sendFriendInvitation(String friendId, String message) throws HttpException {
        // The invite uses the two-argument FriendAction with the message, while agree and ignore
        // use the one-argument form with just the id.
        FriendInvitationRet friendInvitationRet = doAction(Method.POST, "v1/friends/invite", FriendInvitationRet.class, new FriendAction(friendId, message));
        return friendInvitationRet.toResponse();
    }

    @Override
    public UserRelationshipResponse getAllUserRelationship() throws HttpException {
        // An empty GQLReq is sent with no filter, unlike the group member searches below, so the
        // search is not narrowed on the client side.
        GQLReq gqlReq = new GQLReq();
        UserRelationshiopRet userRelationshiopRet = doAction(Method.POST, "v1/friends/action/search", UserRelationshiopRet.class, gqlReq);
        return userRelationshiopRet.toResponse();
    }

    @Override
    public GetFriendInfoByIDResponse getFriendInfoByID(String userId) throws HttpException {
        GetFriendInfoByIdRet getFriendInfoByIdRet = doAction(Method.GET, "v1/friends/" + userId, GetFriendInfoByIdRet.class);
        return getFriendInfoByIdRet.toResponse();
    }

    @Override
    public AgreeFriendsResponse agreeFriends(String addedId) throws HttpException {
        // Accepts a pending friend request identified by addedId.
        FriendAgreeRet friendAgreeRet = doAction(Method.POST, "v1/friends/agree", FriendAgreeRet.class, new FriendAction(addedId));
        return friendAgreeRet.toResponse();
    }

    @Override
    public AgreeFriendsResponse ignoreFriends(String addedId) throws HttpException {
        // Ignoring a request posts to a separate endpoint but returns the same
        // AgreeFriendsResponse type as agreeFriends.
        FriendAgreeRet friendAgreeRet = doAction(Method.POST, "v1/friends/ignore", FriendAgreeRet.class, new FriendAction(addedId));
        return friendAgreeRet.toResponse();
    }

    @Override
    public CreateGroupResponse createGroup(String groupName, List<String> members) throws HttpException {
        // The group name and member id list are posted together in one CreateGroup body; the
        // GroupInfoRet reply converts directly to CreateGroupResponse.
        GroupInfoRet groupInfoRet = doAction(Method.POST, "v1/groups", GroupInfoRet.class, new CreateGroup(groupName, members));
        return groupInfoRet.toResponse();
    }

    @Override
    public SetGroupPortraitResponse setGroupPortrait(String groupId, String imgUrl) throws HttpException {
        // setGroupPortrait, setGroupName, setGroupBulletin and setGroupBanned all PUT to
        // v1/groups/{groupId}, each with a body carrying only the field being changed. Each one
        // copies only the code of the converted group reply into its own response type.
        UpdateGroupBasic updateGroupBasic = new UpdateGroupBasic();
        updateGroupBasic.setPortraitUri(imgUrl);
        CreateGroupResponse groupResponse = doAction(Method.PUT, "v1/groups/" + groupId, GroupInfoRet.class, updateGroupBasic).toResponse();
        SetGroupPortraitResponse response = new SetGroupPortraitResponse();
        response.setCode(groupResponse.getCode());
        return response;
    }

    @Override
    public GetGroupResponse getGroups() throws HttpException {
        // Requests the caller's groups with auditStatus=2, the same status value that
        // getGroupMember filters members by.
        GetGroupsRet groupsRet = doAction(Method.GET, "v1/users/groups?auditStatus=2", GetGroupsRet.class);
        return groupsRet.toResponse();
    }

    @Override
    public GetGroupInfoResponse getGroupInfo(String groupId) throws HttpException {
        // There is no single-group endpoint here. The method fetches every group through getGroups
        // and searches the list on the client, so its cost grows with the number of groups the
        // user belongs to.
        GetGroupInfoResponse response = new GetGroupInfoResponse();
        GetGroupResponse getGroupResponse = getGroups();
        // If getGroups does not return 200, the response is returned with neither code nor result
        // set by this method.
        if (getGroupResponse.getCode() == 200) {
            for (GetGroupResponse.ResultEntity re : getGroupResponse.getResult()) {
                // The loop does not stop at the first match, so if the id appeared twice the later
                // entry would overwrite the earlier one. When no entry matches, code and result
                // are never set.
                if (re.getGroup().getId().equals(groupId)) {
                    response.setCode(200);
                    GetGroupInfoResponse.ResultEntity ret = new GetGroupInfoResponse.ResultEntity();
                    ret.setId(re.getGroup().getId());
                    ret.setName(re.getGroup().getName());
                    ret.setPortraitUri(re.getGroup().getPortraitUri());
                    ret.setMemberCount(re.getGroup().getMemberCount());
                    ret.setBulletin(re.getGroup().getBulletin());
                    ret.setBanned(re.getGroup().isBanned());
                    ret.setCreatorId(re.getGroup().getCreatorId());
                    // Role comes from the membership entry wrapping the group, not from the group
                    // object, so it describes the caller's own role in that group.
                    ret.setRole(re.getRole());
                    response.setResult(ret);
                }
            }
        }
        return response;
    }

    @Override
    public GetGroupMemberExtendsResponse getGroupMemberExtends(String groupId) throws HttpException {
        // Fetches the caller-specific extension data for the group's members and converts it
        // directly.
        GetGroupMemberExtends memberExtends = doAction(Method.GET, "v1/groups/" + groupId + "/member_extends", GetGroupMemberExtends.class);
        return memberExtends.toResponse();
    }

    @Override
    public BaseResponse setGroupMemberBulletinRead(String groupId) throws HttpException {
        // Uses the adapter package's own BaseResponse by its full name, because the imported
        // BaseResponse is a different class; only its isSuccess flag is read.
        boolean success=doAction(Method.PUT, "v1/groups/" + groupId + "/member_extends/read_bulletin", cn.rongcloud.im.server.adapter.dalremex.BaseResponse.class).isSuccess();
        // Success maps to a response with code 200; failure returns a response built with the
        // no-argument constructor, whose code is not set here.
        return success?new BaseResponse(200):new BaseResponse();
    }

    @Override
    public GetGroupMemberResponse getGroupMember(String groupId) throws HttpException {
        GQLReq gqlReq = new GQLReq();
        // getGroupMember and getGroupVerifyList hit the same search endpoint and differ only in
        // this filter value: 2 here, 1 in getGroupVerifyList.
        gqlReq.setFilter("auditStatus eq 2");
        GetGroupMemberRet getGroupMemberRet = doAction(Method.POST, "v1/groups/" + groupId + "/members/action/search", GetGroupMemberRet.class, gqlReq);
        return getGroupMemberRet.toResponse();
    }

    @Override
    public GetGroupMemberResponse getGroupVerifyList(String groupId) throws HttpException {
        GQLReq gqlReq = new GQLReq();
        // Same search as getGroupMember with auditStatus 1, so the two lists come from one
        // endpoint split by this filter.
        gqlReq.setFilter("auditStatus eq 1");
        GetGroupMemberRet getGroupMemberRet = doAction(Method.POST, "v1/groups/" + groupId + "/members/action/search", GetGroupMemberRet.class, gqlReq);
        return getGroupMemberRet.toResponse();
    }

    @Override
    public AddGroupMemberResponse addGroupMember(String groupId, List<String> members) throws HttpException {
        // The member ids are wrapped in BatchIds and posted to members/add; the reply converts to
        // AddGroupMemberResponse.
        GroupMemberActionRet memberActionRet = doAction(Method.POST, "v1/groups/" + groupId + "/members/add", GroupMemberActionRet.class, new BatchIds(members));
        return memberActionRet.toResponse();
    }

    @Override
    public DeleteGroupMemberResponse deleGroupMember(String groupId, List<String> members) throws HttpException {
        GroupMemberActionRet memberActionRet = doAction(Method.POST, "v1/groups/" + groupId + "/members/kick", GroupMemberActionRet.class, new BatchIds(members));
        // Kick shares the GroupMemberActionRet reply with add, so its converted
        // AddGroupMemberResponse is used only to carry the code into DeleteGroupMemberResponse.
        AddGroupMemberResponse addGroupMemberResponse = memberActionRet.toResponse();
        DeleteGroupMemberResponse response = new DeleteGroupMemberResponse();
        response.setCode(addGroupMemberResponse.getCode());
        return response;
    }

    @Override
    public AddGroupMemberResponse passGroupMemberAudits( String groupId,String userId) throws HttpException {
        // Approval sends no body, while rejection below sends an AuditContext; both address the
        // member by group id and user id in the path.
        GroupMemberActionRet memberActionRet = doAction(Method.PUT, "v1/groups/" + groupId + "/members/" + userId + "/audits/pass", GroupMemberActionRet.class);
        return memberActionRet.toResponse();
    }

    @Override
    public AddGroupMemberResponse rejectGroupMemberAudits(String groupId,String userId) throws HttpException {
        // The reject body is always built with the fixed value "auto", whatever the caller wants.
        AuditContext auditContext = new AuditContext("auto");
        GroupMemberActionRet memberActionRet = doAction(Method.PUT, "v1/groups/" + groupId + "/members/" + userId + "/audits/reject", GroupMemberActionRet.class, auditContext);
        return memberActionRet.toResponse();
    }

    @Override
    public SetGroupNameResponse setGroupName(String groupId, String groupName) throws HttpException {
        UpdateGroupBasic groupBasic = new UpdateGroupBasic();
        groupBasic.setName(groupName);
        CreateGroupResponse response = doAction(Method.PUT, "v1/groups/" + groupId, GroupInfoRet.class, groupBasic).toResponse();
        SetGroupNameResponse nameResponse = new SetGroupNameResponse();
        nameResponse.setCode(response.getCode());
        return nameResponse;
    }

    @Override
    public SetGroupNameResponse setGroupBulletin(String groupId, String bulletin) throws HttpException {
        UpdateGroupBasic groupBasic = new UpdateGroupBasic();
        groupBasic.setBulletin(bulletin);
        CreateGroupResponse response = doAction(Method.PUT, "v1/groups/" + groupId, GroupInfoRet.class, groupBasic).toResponse();
        SetGroupNameResponse nameResponse = new SetGroupNameResponse();
        nameResponse.setCode(response.getCode());
        return nameResponse;
    }


    @Override
    public SetGroupNameResponse setGroupBanned(String groupId, boolean banned) throws HttpException {
        // Banning uses its own UpdateGroupBanned body rather than UpdateGroupBasic, with the flag
        // passed in the constructor.
        UpdateGroupBanned updateGroupBanned = new UpdateGroupBanned(banned);
        CreateGroupResponse response = doAction(Method.PUT, "v1/groups/" + groupId, GroupInfoRet.class, updateGroupBanned).toResponse();
        SetGroupNameResponse nameResponse = new SetGroupNameResponse();
        nameResponse.setCode(response.getCode());
        return nameResponse;
    }

    @Override
    public QuitGroupResponse quitGroup(String groupId) throws HttpException {
        // Leaving a group posts with no body; the caller is not named in the path, and only the
        // code of the member-action reply is returned.
        GroupMemberActionRet memberActionRet = doAction(Method.POST, "v1/groups/" + groupId + "/members/quit", GroupMemberActionRet.class);
        AddGroupMemberResponse response = memberActionRet.toResponse();
        QuitGroupResponse quitGroupResponse = new QuitGroupResponse();
        quitGroupResponse.setCode(response.getCode());
        return quitGroupResponse;
    }

    @Override
    public DismissGroupResponse dissmissGroup(String groupId) throws HttpException {
        // Dismissal is a DELETE on the group's members/kick path with no body, and its
        // DismissGroupRet reply converts directly to DismissGroupResponse.
        DismissGroupRet dismissGroupRet = doAction(Method.DELETE, "v1/groups/" + groupId + "/members/kick", DismissGroupRet.class);
        return dismissGroupRet.toResponse();
    }

    @Override
    public SetGroupDisplayNameResponse setGroupDisplayName(String groupId, String displayName) throws HttpException {
        // The member segment of the path is getUserId() from the base class, so this always sets
        // the caller's own display name in the group, never another member's.
        GroupMemberActionRet groupMemberActionRet = doAction(Method.PUT, "v1/groups/" + groupId + "/members/" + getUserId(), GroupMemberActionRet.class, new DisplayName(displayName));
        AddGroupMemberResponse addGroupMemberResponse = groupMemberActionRet.toResponse();
        SetGroupDisplayNameResponse response = new SetGroupDisplayNameResponse();
        response.setCode(addGroupMemberResponse.getCode());
        return response;
    }

    @Override
    public SetFriendDisplayNameResponse setFriendDisplayName(String userId, String displayName) throws HttpException {
        // The friend alias is PUT to v1/friends/{userId}, with the reply parsed as
        // GroupMemberActionRet; only its code is kept.
        GroupMemberActionRet groupMemberActionRet = doAction(Method.PUT, "v1/friends/" + userId, GroupMemberActionRet.class, new DisplayName(displayName));
        AddGroupMemberResponse addGroupMemberResponse = groupMemberActionRet.toResponse();
        SetFriendDisplayNameResponse response = new SetFriendDisplayNameResponse();
        response.setCode(addGroupMemberResponse.getCode());
        return response;
    }

    @Override
    public GetBlackListResponse getBlackList() throws HttpException {
        // The blacklist endpoint yields only ids, so filling in user details takes a second
        // request through getUserInfos.
        GetBlackListRet blackListRet = doAction(Method.GET, "v1/users/blacklist", GetBlackListRet.class);
        GetBlackListResponse response = new GetBlackListResponse();
        // When the blacklist reply is not successful, the response is returned with no code or
        // result set here.
        if (blackListRet.isSuccess()) {
            if (blackListRet.getItems().size() > 0) {
                // A non-empty id list triggers the batch user lookup. If that lookup does not
                // return 200, the blacklist response is left without code or result even though
                // the first call succeeded.
                GetUserInfosResponse userInfosResponse=getUserInfos(blackListRet.getItems());
                if(userInfosResponse.getCode()==200){
                    response.setCode(200);
                    List<GetBlackListResponse.ResultEntity> list = new ArrayList<>();
                    // Each returned user becomes one ResultEntity wrapping a UserEntity with id,
                    // nickname and portrait, in the order the batch lookup returned them.
                    for (GetUserInfosResponse.ResultEntity u : userInfosResponse.getResult()) {
                        GetBlackListResponse.ResultEntity r = new GetBlackListResponse.ResultEntity();
                        GetBlackListResponse.ResultEntity.UserEntity ue = new GetBlackListResponse.ResultEntity.UserEntity();
                        ue.setId(u.getId());
                        ue.setNickname(u.getNickname());
                        ue.setPortraitUri(u.getPortraitUri());
                        ue.setUpdatedAt(ue.getUpdatedAt());
                        r.setUser(ue);
                        list.add(r);
                    }
                    response.setResult(list);
                }
            }else{
                // An empty blacklist skips the second request and yields code 200 with an empty
                // list, so callers get a non-null result.
                response.setCode(200);
                response.setResult(new ArrayList<GetBlackListResponse.ResultEntity>());
            }
        }
        return response;
    }

    @Override
    public AddToBlackListResponse addToBlackList(String userId) throws HttpException {
        // Adding and removing blacklist entries both post a StringId body and keep only the code
        // of a member-action reply.
        GroupMemberActionRet groupMemberActionRet = doAction(Method.POST, "v1/users/add_to_blacklist", GroupMemberActionRet.class, new StringId(userId));
        AddGroupMemberResponse addGroupMemberResponse = groupMemberActionRet.toResponse();
        AddToBlackListResponse response=new AddToBlackListResponse();
        response.setCode(addGroupMemberResponse.getCode());
        return response;
    }

    @Override
    public RemoveFromBlackListResponse removeFromBlackList(String userId) throws HttpException {
        GroupMemberActionRet groupMemberActionRet = doAction(Method.POST, "v1/users/remove_from_blacklist", GroupMemberActionRet.class, new StringId(userId));
        AddGroupMemberResponse addGroupMemberResponse = groupMemberActionRet.toResponse();
        RemoveFromBlackListResponse response=new RemoveFromBlackListResponse();
        response.setCode(addGroupMemberResponse.getCode());
        return response;
    }

    @Override
    public VersionResponse getSealTalkVersion() throws HttpException {
        return null;
    }

    @Override
    public QiNiuTokenResponse getQiNiuToken() throws HttpException {
        // The upload token reply is read as a plain String rather than a Ret object.
        String token=doAction(Method.GET,"v1/file/upload/token",String.class);
        QiNiuTokenResponse response=new QiNiuTokenResponse();
        // A null or empty token leaves the response with no code and no result; only a non-empty
        // token produces code 200.
        if(!TextUtils.isEmpty(token)){
            response.setCode(200);
            QiNiuTokenResponse.ResultEntity result=new QiNiuTokenResponse.ResultEntity();
            // The domain is fixed in code rather than taken from the server reply; only the token
            // varies between calls.
            result.setDomain("cdn.chatserver.example");
            result.setToken(token);
            response.setResult(result);
        }
        return response;
    }

    @Override
    public JoinGroupResponse joinGroup(String groupId) throws HttpException {
        // Joining posts with no body, and the group id in the path names the group; the code is
        // moved into JoinGroupResponse.
        GroupMemberActionRet memberActionRet = doAction(Method.POST, "v1/groups/" + groupId + "/members/join", GroupMemberActionRet.class);
        AddGroupMemberResponse addGroupMemberResponse = memberActionRet.toResponse();
        JoinGroupResponse response=new JoinGroupResponse();
        response.setCode(addGroupMemberResponse.getCode());
        return response;
    }

    @Override
    public DefaultConversationResponse getDefaultConversation() throws HttpException {
        // No request is made; callers always receive code 200 and an empty conversation list.
        DefaultConversationResponse response = new DefaultConversationResponse();
        response.setCode(200);
        response.setResult(new ArrayList<>());
        return response;
    }

    @Override
    public GetUserInfosResponse getUserInfos(List<String> ids) throws HttpException {
        // Posts all ids in one BatchIds body. getBlackList depends on this method to turn bare ids
        // into user details.
        GetUserInfosRet users=doAction(Method.POST,"v1/users/action/batch",GetUserInfosRet.class,new BatchIds(ids));
        GetUserInfosResponse response=users.toResponse();
        return response;
    }

    @Override
    public SyncTotalDataResponse syncTotalData(String version) throws HttpException {
        // No request is made and the version argument is not used; the response has code 200 and
        // no result set here.
        SyncTotalDataResponse response = new SyncTotalDataResponse();
        response.setCode(200);
        return response;
    }

    @Override
    public GetRegionListResponse getRegionListResponse() throws HttpException {
        // The region list is built locally and holds one entry, dialing prefix "86" with English
        // and Chinese names, matching the default that sendCode applies.
        GetRegionListResponse response = new GetRegionListResponse();
        response.setCode(200);
        List<GetRegionListResponse.Region> list = new ArrayList<>();
        GetRegionListResponse.Region region = new GetRegionListResponse.Region();
        region.region = "86";
        GetRegionListResponse.Region.Locale locale = new GetRegionListResponse.Region.Locale();
        locale.en = "China";
        locale.zh = "中国";
        region.locale = locale;
        list.add(region);
        response.setResult(list);
        return response;
    }

    @Override
    public RedPacketRet createRedPacket(String targetId, long amount, long count, String message) throws HttpException {
        // Amount, count and message are passed to CreateRedPacket as given, with no range checks
        // in this method. The RedPacketRet reply is returned as is, with no toResponse conversion,
        // like the other packet calls.
        CreateRedPacket createRedPacket = new CreateRedPacket(targetId, amount, count, message);
        RedPacketRet redPacketRet = doAction(Method.POST, "v1/packets", RedPacketRet.class, createRedPacket);
        return redPacketRet;
    }

    @Override
    public RedPacketRet getRedPacket(long packetId) throws HttpException {
        // The numeric packet id is appended to the path, so packet 7 is fetched from v1/packets/7.
        RedPacketRet redPacketRet = doAction(Method.GET, "v1/packets/" + packetId, RedPacketRet.class);
        return redPacketRet;
    }

    @Override
    public GrabRedPacketRet grabRedPacket(long packetId) throws HttpException {
        // Grabbing posts with no body to the packet's grabs path; the GrabRedPacketRet reply is
        // returned unconverted.
        GrabRedPacketRet grabRedPacketRet = doAction(Method.POST, "v1/packets/" + packetId + "/grabs", GrabRedPacketRet.class);
        return grabRedPacketRet;
    }

    @Override
    public GrabRedPacketDetailRet getGrabRedPacketDetail(long packetId) throws HttpException {
        // Fetches the per-grab details for one packet from its grab_details path and returns the
        // reply object directly.
        GrabRedPacketDetailRet grabRedPacketDetailRet = doAction(Method.GET, "v1/packets/" + packetId + "/grab_details", GrabRedPacketDetailRet.class);
        return grabRedPacketDetailRet;
    }

    @Override
    public DeleteFriendResponse deleteFriend(String friendId) throws HttpException {
        return null;
    }
}
