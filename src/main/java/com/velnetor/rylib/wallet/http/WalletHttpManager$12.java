package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the endpoint that looks up a transaction password by user
 * information.
 */
final class WalletHttpManager$12 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$12(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is encoded only when run executes, so later edits to it are included.
        HttpWork.postCallBack(WalletApi.findTranPwdByInfo, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
