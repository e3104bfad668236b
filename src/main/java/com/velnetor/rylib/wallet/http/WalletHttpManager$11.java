package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the bindCard send code endpoint; the map and callback are fixed
 * at construction.
 */
final class WalletHttpManager$11 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$11(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is read when run executes, not when this object is created.
        HttpWork.postCallBack(WalletApi.vailCardSendCode, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
