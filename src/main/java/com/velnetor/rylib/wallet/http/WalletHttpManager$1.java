package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the wallet index endpoint; the map and callback are fixed at
 * construction and reused on every run.
 */
final class WalletHttpManager$1 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callback;

    WalletHttpManager$1(Map requestParamsMap, ModelHttpCallBack callback) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callback = callback;
    }

    @Override
    public void run() {
        // The map is encoded only when run executes, so changes to the map before then are
        // included.
        HttpWork.postCallBack(WalletApi.walletIndex, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callback);
    }
}
