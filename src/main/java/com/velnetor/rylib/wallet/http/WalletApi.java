/*
 * Holds the absolute endpoint URLs for the wallet's HTTP calls as interface constants. Each is
 * built by appending a fixed relative path to the base URL from JrmfClient.getBaseUrl(). Tasks
 * such as ScSetTranPwdTask and WalletIndexTask pass one of these strings to HttpWork.postCallBack.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.JrmfClient;

public interface WalletApi {
    /**
     * This is not a compile-time constant, so it and every URL below are computed once, when the
     * interface is first initialized; a base URL changed after that is not picked up. Paths are
     * joined with plain concatenation and no separator, so the base must end with a slash.
     */
    String baseUrl = JrmfClient.getBaseUrl();

    String walletIndex = baseUrl + "api/v1/wallet/index.shtml";
    String chargeInfo = baseUrl + "api/v1/wallet/account/chargeInfo.shtml";
    String chargeSendCode = baseUrl + "api/v1/wallet/account/chargeSendCode.shtml";
    String chargeValiCode = baseUrl + "api/v1/wallet/account/chargeValiCode.shtml";
    String redeemInfo = baseUrl + "api/v1/wallet/account/redeemInfo.shtml";
    String redeem = baseUrl + "api/v1/wallet/account/redeem.shtml";
    String vailBankInfo = baseUrl + "api/v1/wallet/bindCard/vailBankInfo.shtml";
    String myAccountList = baseUrl + "api/v1/wallet/account/myAccountList.shtml";
    String bankList = baseUrl + "api/v1/wallet/banklist.shtml";
    /**
     * The sc/ paths serve scSetTranPwd, findTranPwdByInfo and the findTranPwd code steps.
     */
    String scIndex = baseUrl + "api/v1/wallet/sc/index.shtml";
    /**
     * Both bindCard/ and sc/ have a setTranPwd path, so pick the constant by prefix, not by the
     * last segment.
     */
    String bindCardSetTranPwd = baseUrl + "api/v1/wallet/bindCard/setTranPwd.shtml";
    String scSetTranPwd = baseUrl + "api/v1/wallet/sc/setTranPwd.shtml";
    String vailCardSendCode = baseUrl + "api/v1/wallet/bindCard/vailCardSendCode.shtml";
    String vailCardVailCode = baseUrl + "api/v1/wallet/bindCard/vailCardVailCode.shtml";
    String findTranPwdByInfo = baseUrl + "api/v1/wallet/sc/findTranPwdByInfo.shtml";
    String unBinding = baseUrl + "api/v1/wallet/account/unBinding.shtml";
    String updateUserInfo = baseUrl + "api/v1/wallet/unCenter/updateUserInfo.shtml";
    String saveUserInfo = baseUrl + "api/v1/wallet/sc/saveUserInfo.shtml";
    String receiveHistory = baseUrl + "api/v1/wallet/redEnvelope/receiveHistory.shtml";
    String sendHistory = baseUrl + "api/v1/wallet/redEnvelope/sendHistory.shtml";
    String tradeHistory = baseUrl + "api/v1/wallet/account/tradeHistory.shtml";
    String findTranPwdSendCode = baseUrl + "api/v1/wallet/sc/findTranPwdSendCode.shtml";
    String findTranPwdValiCode = baseUrl + "api/v1/wallet/sc/findTranPwdvaliCode.shtml";
    String valiTranPwd = baseUrl + "api/v1/wallet/account/valiTranPwd.shtml";
    String unCenterIndex = baseUrl + "api/v1/wallet/unCenter/index.shtml";
    String cityList = baseUrl + "api/v1/wallet/cityList.shtml";
    String subBranchInfo = baseUrl + "api/v1/wallet/subBranchInfo.shtml";

}
