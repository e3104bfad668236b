/*
 * Builds each wallet request URL by appending an endpoint file name to a shared SDK path on the
 * wallet server's base URL, for requests to post to.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.JrmfClient;

/**
 * The wallet library's request URLs, on the wallet server's base URL.
 */
public class Constant {

    /**
     * JrmfClient.getBaseUrl() must end with a slash: a base of "B/" gives "B/api/v1/wallet/sdk/".
     * Because the value comes from a method call, it is fixed when Constant is first used, so a
     * later change to the "wallet.server" property has no effect here.
     */
    private static final String SDK = JrmfClient.getBaseUrl() + "api/v1/wallet/sdk/";

    /**
     * Each URL is this SDK prefix plus one file name, so APP_ACCOUNT_QUERY is
     * "B/api/v1/wallet/sdk/account.shtml" for base "B/"; these are not compile-time constants, so
     * other classes read them at run time instead of inlining them.
     */
    public static final String APP_ACCOUNT_QUERY = SDK + "account.shtml";
    public static final String APP_ACCOUNT_DETAIL = SDK + "accountDetail.shtml";
    public static final String APP_WALLET_STATUS = SDK + "walletStatus.shtml";
    public static final String APP_USERQUERY = SDK + "userQuery.shtml";
    public static final String APP_INFO_UPDATE = SDK + "updateInfo.shtml";
    public static final String APP_AUTHSTATUS_QUERY = SDK + "authStatus.shtml";
    public static final String APP_AUTHENTICATION = SDK + "authentication.shtml";
    public static final String APP_IDCARD_VERIFY = SDK + "idCardVerify.shtml";
    public static final String APP_REISTER = SDK + "register.shtml";
    public static final String APP_MOBILENO_VERIFY = SDK + "mobileVerify.shtml";
    public static final String APP_PHONECODE_VERIFY = SDK + "phoneCodeVerify.shtml";
    public static final String APP_CARQUERY = SDK + "cardQuery.shtml";
    public static final String APP_BANKCARD_BIND = SDK + "bindCard.shtml";
    public static final String APP_BINDSTATUS_QUERY = SDK + "bindStatus.shtml";
    public static final String APP_CITYCODE_QUERY = SDK + "cityList.shtml";
    public static final String APP_BANKBRANCH_QUERY = SDK + "bankBranch.shtml";
    public static final String APP_TRADEPASSWORD_SET = SDK + "setTradePwd.shtml";
    public static final String APP_TRADEPASSWORD_RESET = SDK + "resetTradePwd.shtml";
    public static final String APP_VALIDATE_TRADEPWD = SDK + "validateTradePwd.shtml";
    public static final String APP_TRANPWD_VERIFY = SDK + "cardTradePwdVerify.shtml";
    public static final String APP_USER_WITHDRAW = SDK + "withdraw.shtml";
    public static final String APP_POCKER_WITHDRAW_QUERY = SDK + "pocketWithdraw.shtml";
    public static final String APP_CONFIRM_TRADE = SDK + "confirmTrade.shtml";
    public static final String APP_BILL_QUERY = SDK + "bills.shtml";
}
