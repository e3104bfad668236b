package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the sc save user information endpoint, not the unCenter update
 * endpoint.
 */
final class WalletHttpManager$15 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$15(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is read at run time, so edits made before then are sent.
        HttpWork.postCallBack(WalletApi.saveUserInfo, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
