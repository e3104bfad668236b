package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the redeem endpoint; the map and callback are fixed at
 * construction.
 */
final class WalletHttpManager$24 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$24(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The query string is built from the map only when run executes.
        HttpWork.postCallBack(WalletApi.redeem, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
