package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the account endpoint that checks the transaction password.
 */
final class WalletHttpManager$27 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$27(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is encoded at run time, so later edits to it are sent.
        HttpWork.postCallBack(WalletApi.valiTranPwd, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
