package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the endpoint that sends a code for recovering the transaction
 * password.
 */
final class WalletHttpManager$19 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$19(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The query string is built from the captured map at run time, so edits before then are
        // sent.
        HttpWork.postCallBack(WalletApi.findTranPwdSendCode, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
