/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one endpoint and
 * returns an RxJava Observable. With Retrofit's RxJava adapter, each subscription sends the
 * request, and the parsed body arrives through onNext. A non-2xx response is delivered as an
 * HttpException, which ErrorHandleAction can turn into a toast. @Path values are put into the URL
 * template, and @Query values become query parameters. @Body objects are converted to the request
 * body by Retrofit's configured converter. The one @FormUrlEncoded method sends its @Field values
 * as form fields instead.
 */
package cn.rongcloud.im.server.api;

import cn.rongcloud.im.server.api.request.AddGagList;
import cn.rongcloud.im.server.api.request.Audit;
import cn.rongcloud.im.server.api.request.BatchIds;
import cn.rongcloud.im.server.api.request.BindBankInfo;
import cn.rongcloud.im.server.api.request.ChangePassword;
import cn.rongcloud.im.server.api.request.CreateGroup;
import cn.rongcloud.im.server.api.request.Filter;
import cn.rongcloud.im.server.api.request.FriendAction;
import cn.rongcloud.im.server.api.request.GQL;
import cn.rongcloud.im.server.api.request.Login;
import cn.rongcloud.im.server.api.request.LoginWx;
import cn.rongcloud.im.server.api.request.PayPassword;
import cn.rongcloud.im.server.api.request.Recharge;
import cn.rongcloud.im.server.api.request.RegionPhone;
import cn.rongcloud.im.server.api.request.Register;
import cn.rongcloud.im.server.api.request.ResetPassword;
import cn.rongcloud.im.server.api.request.SmsCode;
import cn.rongcloud.im.server.api.request.StringId;
import cn.rongcloud.im.server.api.request.UpdateDisplayName;
import cn.rongcloud.im.server.api.request.UpdateGroup;
import cn.rongcloud.im.server.api.request.UpdateGroupBanned;
import cn.rongcloud.im.server.api.request.UpdateUserBasic;
import cn.rongcloud.im.server.api.response.Account;
import cn.rongcloud.im.server.api.response.AccountMoneyFlow;
import cn.rongcloud.im.server.api.response.AccountOrder;
import cn.rongcloud.im.server.api.response.AppConfig;
import cn.rongcloud.im.server.api.response.Apps;
import cn.rongcloud.im.server.api.response.BankInfo;
import cn.rongcloud.im.server.api.response.Empty;
import cn.rongcloud.im.server.api.response.Friend;
import cn.rongcloud.im.server.api.response.GagGroupUser;
import cn.rongcloud.im.server.api.response.GrabRedPacket;
import cn.rongcloud.im.server.api.response.Group;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.api.response.GroupMemberExtends;
import cn.rongcloud.im.server.api.response.LoginResult;
import cn.rongcloud.im.server.api.response.PageResult;
import cn.rongcloud.im.server.api.response.PayRet;
import cn.rongcloud.im.server.api.response.PrivateRedPacket;
import cn.rongcloud.im.server.api.response.RedPacket;
import cn.rongcloud.im.server.api.response.RedPacketGrabCount;
import cn.rongcloud.im.server.api.response.RedPacketSendCount;
import cn.rongcloud.im.server.api.response.SystemBankInfo;
import cn.rongcloud.im.server.api.response.User;
import cn.rongcloud.im.server.api.response.UserAccount;
import cn.rongcloud.im.server.api.response.UserChargeWidthDrawCount;
import cn.rongcloud.im.server.api.response.UserPayBankInfo;
import cn.rongcloud.im.server.api.response.VerificationToken;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Each endpoint path has no leading slash, so Retrofit resolves it against the base URL given when
 * the instance is built. The two updateGroups overloads hit the same PUT path and differ only by
 * body type. Java picks one from the argument's static type, so either body object is sent to the
 * same endpoint. Paged lists use $offset and $limit query parameters, with offset as a long and
 * limit as an int. For example, packetsActionUserGrab(g, 0, 20) requests
 * v1/groups/g/packets/action/user_grab?$offset=0&$limit=20. In qpayAgreeapply, the phone argument
 * is sent under the form field name mobile.
 */
public interface ServiceApi {

    /**
     * 同步盐
     */
    String SAULT = "imapi~!α";


    /**
     * 1.注册
     */
    @POST("v1/users/register")
    Observable<User> register(@Body Register register);


    /**
     * 2.获取验证码
     */
    @POST("v1/users/send_code")
    Observable<Empty> sendCode(@Body SmsCode smsCode);

    /**
     * 校验验证码
     */
    @POST("v1/users/verify_code")
    Observable<VerificationToken> verifyCode(@Body SmsCode smsCode);


    /**
     * 3.登录
     */
    @POST("v1/users/login")
    Observable<LoginResult> login(@Body Login login);

    /**
     * 4. 根据id查询用户
     */
    @GET("v1/users/{user_id}")
    Observable<User> queryUserId(@Path("user_id") String userId);

    /**
     * 5. 根据 手机号区号查询用户
     */
    @GET("v1/users/query/{region}/{phone}")
    Observable<User> usersQueryRegionPhone(@Path("region") String region, @Path("phone") String phone);

    /**
     * 6. 修改用户基本信息
     */
    @PUT("v1/users")
    Observable<User> updateUser(@Body UpdateUserBasic user);

    /**
     * 7. 返回自己建群的数量，以及群列表
     */
    @GET("v1/users/groups?auditStatus=2")
    Observable<PageResult<Group>> usersGroups();

    /**
     * 8. 好友已方申请方邀请
     */
    @POST("v1/friends/invite")
    Observable<Empty> friendsInvite(@Body FriendAction action);

    /**
     * 9. 申请好友列表
     */
    @POST("v1/friends/action/search")
    Observable<PageResult<Friend>> friendsActionSearch(@Body Filter filter);

    /**
     * 10.批量根据ID获取用户
     */
    @POST("v1/users/action/batch")
    Observable<PageResult<User>> userActionBatch(@Body BatchIds batchIds);


    /**
     * 11.好友已方忽略申请
     */
    @POST("v1/friends/ignore")
    Observable<Empty> friendsIgnore(@Body FriendAction action);

    /**
     * 同意好友申请
     */
    @POST("v1/friends/agree")
    Observable<Empty> friendsAgree(@Body FriendAction action);

    /**
     * 12.更新好友显示名称
     */
    @PUT("v1/friends/{friend_id}")
    Observable<Empty> updateDisplayName(@Path("friend_id") String friendId, @Body UpdateDisplayName updateDisplayName);

    /**
     * 删除好友
     */
    @DELETE("v1/friends/{friend_id}")
    Observable<Empty> deleteFriend(@Path("friend_id") String friendId);


    /**
     * 14.创建群
     */
    @POST("v1/groups")
    Observable<Group> createGroup(@Body CreateGroup group);


    /**
     * 15.群详情
     */
    @GET("v1/groups/{group_id}")
    Observable<Group> groups(@Path("group_id") String groupId);


    /**
     * 16.获取群成员列表
     */
    @POST("v1/groups/{group_id}/members/action/search")
    Observable<PageResult<GroupMember>> groupsMembersActionSearch(@Path("group_id") String groupId, @Body GQL gql);


    /**
     * 17.加群（专用）
     */
    @POST("v1/groups/{group_id}/members/join")
    Observable<Empty> groupsMembersJoin(@Path("group_id") String groupId, @Query("join_type") int joinType);

    /**
     * 18.批量添加群成员
     */
    @POST("v1/groups/{group_id}/members/add")
    Observable<Empty> groupsMembersAdd(@Path("group_id") String groupId, @Body BatchIds batchIds);

    /**
     * 19.更新群信息
     */
    @PUT("v1/groups/{group_id}")
    Observable<Group> updateGroups(@Path("group_id") String groupId, @Body UpdateGroup updateGroup);

    /**
     * 20.更新群信息
     */
    @PUT("v1/groups/{group_id}")
    Observable<Group> updateGroups(@Path("group_id") String groupId, @Body UpdateGroupBanned updateGroupBanned);

    /**
     * 21.解散群
     */
    @DELETE("v1/groups/{group_id}")
    Observable<Empty> deleteGroups(@Path("group_id") String groupId);

    /**
     * 22.批量踢人
     */
    @POST("v1/groups/{group_id}/members/kick")
    Observable<Empty> groupsMembersKick(@Path("group_id") String groupId, @Body BatchIds batchIds);

    /**
     * 23.批量升级为管理员
     */
    @PUT("v1/groups/{group_id}/members/admins")
    Observable<Empty> groupsMembersAdmins(@Path("group_id") String groupId, @Body BatchIds batchIds);

    /**
     * 24.退群
     */
    @POST("v1/groups/{group_id}/members/quit")
    Observable<Empty> groupsMembersQuit(@Path("group_id") String groupId);


    /**
     * 25.我的群钱包的详情
     */
    @GET("v1/groups/{group_id}/member_accounts")
    Observable<Account> groupsMemberAccounts(@Path("group_id") String groupId);

    /**
     * 26.批量获取群成员钱包信息
     */
    @GET("v1/groups/{group_id}/member_accounts/action/search")
    Observable<PageResult<Account>> groupsMemberAccountsActionSearch(@Path("group_id") String groupId);

    /**
     * 27.我的群钱包充值
     */
    @POST("v1/groups/{group_id}/member_accounts/{member_user_id}/recharge")
    Observable<Empty> groupsMemberAccountsRecharge(@Path("group_id") String groupId, @Path("member_user_id") String memberUserId, @Body Recharge recharge);


    /**
     * 28.我的群钱包扣款
     */
    @POST("v1/groups/{group_id}/member_accounts/{member_user_id}/deductions")
    Observable<Empty> groupsMemberAccountsDeductions(@Path("group_id") String groupId, @Path("member_user_id") String memberUserId, @Body Recharge deductions);

    /**
     * Unlike the v1 endpoints, this path has no version prefix. The response is a bare JSON array,
     * converted straight to a List rather than wrapped in PageResult.
     */
    @GET("apps")
    Observable<List<Apps>> apps();

    /**
     * 29.群成员扩展信息查询
     */
    @GET("v1/groups/{group_id}/member_extends")
    Observable<GroupMemberExtends> groupsMemberExtends(@Path("group_id") String groupId);

    /**
     * 30.设置公告已读
     */
    @PUT("v1/groups/{group_id}/member_extends/read_bulletin")
    Observable<GroupMemberExtends> groupsMemberExtendsReadBulletin(@Path("group_id") String groupId);

    /**
     * 31.修改登录密码
     */
    @PUT("v1/users/change_password")
    Observable<Empty> changePassword(@Body ChangePassword changePassword);


    /**
     * 32.重置密码
     */
    @PUT("v1/users/reset_password")
    Observable<Empty> resetPassword(@Body ResetPassword resetPassword);


    /**
     * 33.获取/刷新 token
     */
    @POST("v1/users/refresh_token")
    Observable<LoginResult> refreshToken();

    /**
     * 34.创建红包
     */
    @POST("v1/groups/{group_id}/packets")
    Observable<RedPacket> packets(@Path("group_id") String groupId, @Body RedPacket redPacket);
    /**
     * 35.查询群红包(one)
     */
    @GET("v1/groups/{group_id}/packets/{packet_id}")
    Observable<RedPacket> packetById(@Path("group_id") String groupId, @Path("packet_id") long packetId);

    /**
     *  36.抢红包
     */
    @POST("v1/groups/{group_id}/packets/{packet_id}/grabs")
    Observable<GrabRedPacket> packetsGrabs(@Path("group_id") String groupId, @Path("packet_id") long packetId);

    /**
     * 37.查询红包(我发我抢)
     */

    /**
     * 我发的
     */
    @GET("v1/groups/{group_id}/packets/action/user_send")
    Observable<RedPacketSendCount> packetsActionUserSend(@Path("group_id") String groupId, @Query("$offset") long offset, @Query("$limit") int limit);

    /**
     * 我抢的
     */
    @GET("v1/groups/{group_id}/packets/action/user_grab")
    Observable<RedPacketGrabCount> packetsActionUserGrab(@Path("group_id") String groupId, @Query("$offset") long offset, @Query("$limit") int limit);

    /**
     * 38.抢红包明细
     */
    @GET("v1/groups/{group_id}/packets/{packet_id}/grab_details")
    Observable<PageResult<AccountOrder>> packetsGrabDetails(@Path("group_id") String groupId, @Path("packet_id") long packetId);

    /**
     * 39. 单发红包
     */
    @POST("v1/user_packets")
    Observable<PrivateRedPacket> userPackets(@Body PrivateRedPacket userPacket);

    /**
     * 40. 查询单发红包
     */
    @GET("v1/user_packets/{packet_id}")
    Observable<PrivateRedPacket> userPacketById(@Path("packet_id") long packetId);

    /**
     * 41. 我发的单发
     */
    @GET("v1/user_packets/action/user_send")
    Observable<RedPacketSendCount> userPacketsActionUserSend(@Query("$offset") long offset, @Query("$limit") int limit);

    /**
     * 42. 我抢的单发
     */
    @GET("v1/user_packets/action/user_grab")
    Observable<RedPacketGrabCount> userPacketsActionUserGrab(@Query("$offset") long offset, @Query("$limit") int limit);

    /**
     *  43.抢红包明细
     */
    @GET("v1/user_packets/{packet_id}/grab_details")
    Observable<PageResult<AccountOrder>> userPacketsGrabDetails(@Path("packet_id") long packetId);

    /**
     *  44. 抢单发红包
     */
    @POST("v1/user_packets/{packet_id}/grabs")
    Observable<GrabRedPacket> userPacketsGrabs(@Path("packet_id") long packetId);

    /**
     *  45. verification_token 换取 AccessToken
     */
    @POST("v1/users/login_code")
    Observable<LoginResult> loginCode(@Body VerificationToken verificationToken);

    /**
     * 46. 校验手机号是否可用（没有被注册过）
     */
    @POST("v1/users/check_phone_available")
    Observable<Boolean> usersCheckPhoneAvailable(@Body RegionPhone registerPhone);

    /**
     * 47.加入黑名单
     */
    @POST("v1/users/add_to_blacklist")
    Observable<Empty> addToBlacklist(@Body StringId addBlacklist);

    /**
     * 48.从黑名单中移除
     */
    @POST("v1/users/remove_from_blacklist")
    Observable<Empty> removeFromBlacklist(@Body StringId removeBlacklist);

    /**
     * 49.黑名单列表
     */
    @GET("v1/users/blacklist")
    Observable<PageResult<String>> usersBlacklist();

    /**
     * 50.推荐群列表
     */
    @GET("v1/groups/recommend")
    Observable<PageResult<Group>> groupsRecommend();
    /**
     * 系统银行信息
     */
    @GET("system_bank")
    Observable<SystemBankInfo> systemBankInfo();

    /**
     * Like apps(), this is unversioned and expects a bare JSON array of config entries. The caller
     * must handle an empty list, since the type allows any length.
     */
    @GET("app_config")
    Observable<List<AppConfig>> appConfig();

    /**
     *【查询余额】
     * /v1/users/get_user_balance
     * userId=$(uid)
     *
     */
    @GET("v1/users/get_user_balance")
    Observable<UserAccount> getUserAccounts(@Query("userId") String userId);

    /**
     * 用户充值提现统计
     */

    @GET("v1/users/user_recharge_withdraw")
    Observable<UserChargeWidthDrawCount> getUserRechargeWithdraw(@Query("date") String month, @Query("$offset") long offset, @Query("$limit") int limit);

    /**
     * 51.添加到禁言列表
     */
    @POST("v1/groups/{group_id}/members/add_to_gaglist")
    Observable<Empty> groupsMembersAddToGagList(@Path("group_id") String groupId, @Body AddGagList addGagList);

    /**
     * 52.禁言列表
     */
    @GET("v1/groups/{group_id}/members/gaglist")
    Observable<PageResult<GagGroupUser>> groupsMembersGagList(@Path("group_id") String groupId);

    /**
     * 53.从禁言列表移除
     */
    @POST("v1/groups/{group_id}/members/remove_from_gaglist")
    Observable<Empty> groupsMembersRemoveFromGagList(@Path("group_id") String groupId, @Body BatchIds batchIds);

    /**
     * 54.清空禁言列表
     */
    @POST("v1/groups/{group_id}/members/remove_all_from_gaglist")
    Observable<Empty> removeAllFromGagList(@Path("group_id") String groupId);

    /**
     * 56.批量取消管理员
     */
    @PUT("v1/groups/{group_id}/members/cancel_admins")
    Observable<Empty> groupsMembersCancelAdmins(@Path("group_id") String groupId, @Body BatchIds batchIds);


    /**
     * 59.用户的转入转出流水
     */
    @POST("v1/groups/{group_id}/account_flows/{member_user_id}")
    Observable<PageResult<AccountMoneyFlow>> accountFlows(@Path("group_id") String groupId, @Path("member_user_id") String memberUserId, @Body GQL gql);

    /**
     * 60.审核通过
     */
    @PUT("v1/groups/{group_id}/members/{member_user_id}/audits/pass")
    Observable<Empty> groupsMembersAuditsPass(@Path("group_id") String groupId, @Path("member_user_id") String memberUserId);

    /**
     * 61.审核拒绝
     */
    @PUT("v1/groups/{group_id}/members/{member_user_id}/audits/reject")
    Observable<Empty> groupsMembersAuditsReject(@Path("group_id") String groupId, @Path("member_user_id") String memberUserId, @Body Audit audit);

    /**
     * 62.user login with wx access_token
     */
    @POST("v1/wx_users/access_token")
    Observable<User> wxLogin(@Body LoginWx login);

    /**
     * 63.wx register
     */
    @POST("v1/wx_users/register")
    Observable<User> wxRegister(@Body Register register);

    /**
     * 64.支付
     */
    @GET("v1/pay/")
    Observable<PayRet> pay(@Query("amount")long amount, @Query("payType")int payType);

    /**
     * 65.阿里支付  or  微信支付
     */
    @GET("v1/pay/pay2")
    Observable<PayRet> pay2(@Query("amount")long amount, @Query("payType")int payType, @Query("remark")String remark);

    /**
     * 66. 提现
     */
    @GET("v1/pay/withDraw")
    Observable<PayRet> withDraw(@Query("amount")long amount);

    /**
     * 67. check pay password
     */
    @POST("v1/users/check_pay_security")
    Observable<Boolean> checkPayPassword(@Body PayPassword payPassword);

    /**
     * 68.【快捷支付】协议申请接口
     */
    @FormUrlEncoded
    @POST("v1/pay/qpayagreeapply")
    Observable<PayRet> qpayAgreeapply(@Field("accttype") String accttype, @Field("acctno") String acctno, @Field("idtype") String idtype,
                                      @Field("idno") String idno, @Field("acctname") String acctname, @Field("mobile") String phone, @Field("validdate") String validDate,
                                      @Field("cvv2") String cvv2);

    /**
     * 69.【快捷支付】协议申请确认接口
     */
    @GET("v1/pay/qpayagreeapplyconfirm")
    Observable<PayRet> qpayAgreeApplyConfirm(@Query("smscode") String smsCode);

    /**
     * 70.【快捷支付】支付短信请求接口
     */
    @GET("v1/pay/qpaypaysmsagree")
    Observable<PayRet> qpayPaysmsAgree(@Query("orderId") String orderId);

    /**
     * 71.【快捷支付】支付短信确认接口
     */
    @GET("v1/pay/qpaypayagreeconfirm")
    Observable<PayRet> qpayPayAgreeConfirm(@Query("smscode") String smsCode, @Query("orderId") String orderId);

    /**
     * 72.【快捷支付】解绑卡
     */
    @GET("v1/pay/qpayunbind")
    Observable<PayRet> qpayUnbind();

    /**
     * 73.【快捷支付】绑定的银行卡详情
     */
    @GET("v1/pay/qpaybindinfo")
    Observable<UserPayBankInfo> qpayBindInfo();

    /**
     *  用户银行卡信息
     */
    @POST("v1/pay/userBankInfo")
    Observable<BankInfo> userBankInfo();

    /**
     *  绑定银行卡
     */
    @POST("v1/pay/bindBank")
    Observable<Empty> userBindBankInfo(@Body BindBankInfo bindBankInfo);

    /**
     * 74.设置支付密码
     */
    @POST("v1/users/set_pay_security")
    Observable<Empty> setPayPassword(@Body ChangePassword changePassword);

    /**
     * 75.通过短信码重置支付密码
     */
    @POST("v1/users/set_pay_security_bysms")
    Observable<Empty> setPayPasswordBySms(@Body ResetPassword resetPassword);
}
