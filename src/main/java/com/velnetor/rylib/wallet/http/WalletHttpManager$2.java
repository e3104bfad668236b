package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the account charge information endpoint; the map and callback
 * are fixed at construction.
 */
final class WalletHttpManager$2 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$2(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is encoded when run executes, not at construction.
        HttpWork.postCallBack(WalletApi.chargeInfo, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
