package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the unCenter update user information endpoint, not the sc save
 * endpoint.
 */
final class WalletHttpManager$14 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$14(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is encoded when run executes, on the executing thread.
        HttpWork.postCallBack(WalletApi.updateUserInfo, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
