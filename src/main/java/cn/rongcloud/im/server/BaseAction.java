/*
 * Builds authenticated JSON HTTP requests against a configured server host and decodes the replies
 * into typed objects, for subclasses that implement the declared endpoint operations. doAction is
 * the shared path. It joins host and method into a URL, serializes the first value as the body for
 * POST and PUT, and sets macToken and cloudToken headers on the HTTP client. It then sends the
 * request and maps the reply through JsonMananger. The login token and user id are static fields,
 * read once from the "config" SharedPreferences and then reused by every instance until clearCache
 * drops them.
 */
package cn.rongcloud.im.server;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.im.server.adapter.dalremex.GrabRedPacketDetailRet;
import cn.rongcloud.im.server.adapter.dalremex.GrabRedPacketRet;
import cn.rongcloud.im.server.adapter.dalremex.RedPacketRet;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.network.http.SyncHttpClient;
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
import cn.rongcloud.im.server.utils.json.JsonMananger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Server API 接口抽象类。
 */
public abstract class BaseAction {

    /**
     * Used both to open the "config" SharedPreferences and as the context argument of every
     * httpManager request.
     */
    protected Context mContext;
    /**
     * Obtained from SyncHttpClient.getInstance; doAction adds the two auth headers to it just
     * before each request, so they carry the token current at call time.
     */
    protected SyncHttpClient httpManager;
    /**
     * Server Host
     */
    protected String host;
    /**
     * Content_TYPE
     */
    protected final String CONTENT_TYPE = "application/json";
    /**
     * 编码
     */
    protected final String ENCODING = "utf-8";
    /**
     * Static, so every subclass and instance shares one cached pair; a null or empty value makes
     * the next getter reread SharedPreferences.
     */
    protected static String token, userId;

    /**
     * Constructor
     *
     * @param mContext SharePreferences Context
     * @param host     Server Host
     */
    protected BaseAction(Context mContext, String host) {
        this.mContext = mContext;
        this.httpManager = SyncHttpClient.getInstance(mContext);
        // The host may or may not end with "/", because getURL inserts a separator only when one
        // is missing.
        this.host = host;
    }

    /**
     * 清除缓存的用户信息。
     */
    public static void clearCache() {
        // After this, the next getCloudToken or getUserId reads "loginToken" and "loginid" again,
        // so newly stored login values take effect.
        token = null;
        userId = null;
    }

    /**
     * get CloudToken
     */
    protected String getCloudToken() {
        // The emptiness check means a missing preference key leaves token null and forces a fresh
        // SharedPreferences read on every call.
        if (TextUtils.isEmpty(token)) {
            token = mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("loginToken", null);

        }
        return token;
    }

    /**
     * get UserId
     */
    protected String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("loginid", null);
        }
        return userId;
    }

    /**
     * MD5 of token + userId + request path (with query)
     */
    private String getMacToken(String url) {
        // Reassigning the static fields here has no effect beyond what the getters already cache;
        // it only makes the hash below use current values.
        token = getCloudToken();
        userId = getUserId();

        try {


            // The URL is parsed twice, once for the path and once for the query. A malformed URL
            // prints the stack trace and the method returns null, and doAction puts that null
            // straight into the macToken header.
            String path = new URL(url).getPath();

            String query = new URL(url).getQuery();

            String pathAndQuery = path
                    + (TextUtils.isEmpty(query) ? "" : "?" + query);

            // The hash input is token, then userId, then path and query, concatenated; a null
            // token or id appears in it as the text "null".
            return MD5.encrypt(token + userId + pathAndQuery, true);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * json - > object
     */
    private <T> T jsonToBean(String json, Class<T> type) throws HttpException {
        return JsonMananger.jsonToBean(json, type);
    }

    /**
     * json -> List ,ResultObject
     */
    private <T> List<T> jsonToList(String json, Class<T> objType)
            throws HttpException {
        return JsonMananger.jsonToList(json, objType);
    }

    /**
     * bean -> json
     */
    private String BeanTojson(Object bean) throws HttpException {

        return JsonMananger.beanToJson(bean);
    }

    /**
     * With no parameters this yields host and method joined by one "/".
     */
    private String getURL(String method) {
        return getURL(method, new String[]{});
    }

    private String getURL(String method, String... param) {
        StringBuilder url = new StringBuilder(host);
        if (!host.endsWith("/")) {
            url.append("/");
        }
        url.append(method);
        // An explicit null array passed as the varargs leaves just host and method.
        if (param != null) {
            for (String p : param) {
                // A slash is added only when the text so far lacks one, so a method or parameter
                // ending in "/" is not doubled. An empty parameter still gets a slash before it
                // and then adds nothing.
                if (!url.toString().endsWith("/")) {
                    url.append("/");
                }
                url.append(p);
            }
        }
        return url.toString();
    }

    /**
     * Only values[0] is used, as the JSON body for POST and PUT; GET and DELETE ignore values
     * entirely. retType String.class returns the raw reply text, and any other type is decoded
     * from JSON.
     */
    protected <R> R doAction(Method type, String method, Class<R> retType,
                             Object... values) throws HttpException {

        // No path parameters are passed, so any segments or query string must already be inside
        // method; the query is then part of what getMacToken signs.
        String url = getURL(method);
        String json = null;
        StringEntity entity = null;
        switch (type) {

            case GET:
                // The macToken is computed from the exact url sent below, so the two must stay
                // identical or the signature covers a different path.
                httpManager.addHeader("macToken", getMacToken(url));
                httpManager.addHeader("cloudToken", getCloudToken());
                json = httpManager.get(mContext, url);
                break;

            case PUT:
                // Without a value the body defaults to the empty JSON object "{}".
                json = "{}";
                if (values != null && values.length > 0) {
                    json = BeanTojson(values[0]);
                }

                try {

                    // If utf-8 were rejected, the exception is only printed and the request
                    // proceeds with a null entity.
                    entity = new StringEntity(json, ENCODING);
                    entity.setContentType(CONTENT_TYPE);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                httpManager.addHeader("macToken", getMacToken(url));
                httpManager.addHeader("cloudToken", getCloudToken());
                // json now holds the server's reply rather than the request body.
                json = httpManager.put(mContext, url, entity, CONTENT_TYPE);
                break;

            case POST:
                json = "{}";
                if (values != null && values.length > 0) {
                    json = BeanTojson(values[0]);
                }

                try {
                    entity = new StringEntity(json, ENCODING);
                    entity.setContentType(CONTENT_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                httpManager.addHeader("macToken", getMacToken(url));
                httpManager.addHeader("cloudToken", getCloudToken());
                json = httpManager.post(mContext, url, entity, CONTENT_TYPE);
                break;


            case DELETE:
                httpManager.addHeader("macToken", getMacToken(url));
                httpManager.addHeader("cloudToken", getCloudToken());
                json = httpManager.delete(mContext, url);
                break;
        }

        // A null or empty reply falls through to decoding "{}" for every retType, including
        // String, instead of returning null.
        if (!TextUtils.isEmpty(json)) {


            if (retType == String.class) {
                // This cast is unchecked, and it is valid only because retType was just compared
                // to String.class.
                return (R) json;
            }

            return jsonToBean(json, retType);
        }

        return jsonToBean("{}", retType);

    }

    /**
     * Each endpoint declares HttpException, the checked type that doAction and the JSON helpers
     * propagate for transport and decoding failures.
     */
    public abstract LoginResponse login(String region, String phone, String password)
            throws HttpException;

    public abstract QuitGroupResponse quitGroup(String groupId) throws HttpException;

    public abstract JoinGroupResponse joinGroup(String groupId) throws HttpException;

    public abstract GetGroupResponse getGroups() throws HttpException;

    public abstract CreateGroupResponse createGroup(String groupName, List<String> ids)
            throws HttpException;

    public abstract DismissGroupResponse dissmissGroup(String groupId) throws HttpException;

    public abstract AddGroupMemberResponse addGroupMember(String groupId, List<String> ids)
            throws HttpException;

    public abstract DeleteGroupMemberResponse deleGroupMember(String groupId, List<String> ids)
            throws HttpException;

    public abstract SetGroupNameResponse setGroupName(String groupId, String groupName)
            throws HttpException;

    public abstract LoginResponse loginCode(String code) throws HttpException;

    public abstract QiNiuTokenResponse getQiNiuToken() throws HttpException;

    public abstract SetGroupPortraitResponse setGroupPortrait(String groupId, String portraitUri)
            throws HttpException;

    public abstract UserRelationshipResponse getAllUserRelationship() throws HttpException;

    public abstract SetFriendDisplayNameResponse setFriendDisplayName(String friendId, String displayName) throws HttpException;

    public abstract GetFriendInfoByIDResponse getFriendInfoByID(String friendId) throws HttpException;

    public abstract DeleteFriendResponse deleteFriend(String friendId) throws HttpException;

    public abstract FriendInvitationResponse sendFriendInvitation(String friendId, String message) throws HttpException;

    public abstract AgreeFriendsResponse agreeFriends(String friendId) throws HttpException;

    public abstract AgreeFriendsResponse ignoreFriends(String friendId) throws HttpException;

    public abstract GetRegionListResponse getRegionListResponse() throws HttpException;

    public abstract SendCodeResponse sendCode(String region, String phone) throws HttpException;

    public abstract CheckPhoneResponse checkPhoneAvailable(String region, String phone) throws HttpException;

    public abstract GetTokenResponse getToken() throws HttpException;

    public abstract SetPortraitResponse setPortrait(String PortraitUri) throws HttpException;

    public abstract GetUserInfoByPhoneResponse getUserInfoFromPhone(String region, String phone) throws HttpException;

    public abstract VerifyCodeResponse verifyCode(String region, String phone, String code)
            throws HttpException;

    public abstract RegisterResponse register(String nickname, String password, String verificationToken)
            throws HttpException;

    public abstract RestPasswordResponse restPassword(String password, String verificationToken) throws HttpException;

    public abstract ChangePasswordResponse changePassword(String oldpass, String newPass)
            throws HttpException;

    public abstract GetGroupMemberResponse getGroupMember(String groupId) throws HttpException;

    public abstract SetGroupDisplayNameResponse setGroupDisplayName(String groupId, String displayname)
            throws HttpException;

    public abstract GetUserInfoByIdResponse getUserInfoById(String id) throws HttpException;

    public abstract GetUserInfosResponse getUserInfos(List<String> ids) throws HttpException;

    /**
     * Red packet ids are longs, unlike the String ids used by the user and group endpoints.
     */
    public abstract RedPacketRet getRedPacket(long redpacketid) throws HttpException;

    public abstract GrabRedPacketRet grabRedPacket(long redpacketid) throws HttpException;

    public abstract GrabRedPacketDetailRet getGrabRedPacketDetail(long redpacketid) throws HttpException;

    /**
     * amount and count are longs passed through unchanged; their units are set by the implementing
     * subclass.
     */
    public abstract RedPacketRet createRedPacket(String toId, long amount, long count, String message)
            throws HttpException;

    public abstract GetGroupInfoResponse getGroupInfo(String groupId) throws HttpException;

    public abstract VersionResponse getSealTalkVersion() throws HttpException;

    public abstract SyncTotalDataResponse syncTotalData(String version) throws HttpException;

    public abstract SetNameResponse setName(String name) throws HttpException;

    public abstract GetBlackListResponse getBlackList() throws HttpException;

    public abstract AddToBlackListResponse addToBlackList(String friendId) throws HttpException;

    public abstract RemoveFromBlackListResponse removeFromBlackList(String friendId)
            throws HttpException;

    public abstract SetGroupNameResponse setGroupBanned(String groupId, boolean ban) throws HttpException;

    public abstract SetGroupNameResponse setGroupBulletin(String groupId, String bulletin)
            throws HttpException;

    public abstract BaseResponse setGroupMemberBulletinRead(String groupId) throws HttpException;

    public abstract GetGroupMemberExtendsResponse getGroupMemberExtends(String groupId)
            throws HttpException;

    public abstract GetGroupMemberResponse getGroupVerifyList(String groupId) throws HttpException;

    public abstract DefaultConversationResponse getDefaultConversation() throws HttpException;

    public abstract AddGroupMemberResponse passGroupMemberAudits(String groupId, String userId) throws HttpException;

    public abstract AddGroupMemberResponse rejectGroupMemberAudits(String groupId, String userId) throws HttpException;


    /**
     * Selects the branch in doAction: POST and PUT send a JSON body, while GET and DELETE send
     * only the URL and headers.
     */
    public enum Method {
        GET,
        POST,
        PUT,
        DELETE
    }
}
