package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the account unbinding endpoint; the map and callback are fixed
 * at construction.
 */
final class WalletHttpManager$13 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$13(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The query string is built from the map at run time.
        HttpWork.postCallBack(WalletApi.unBinding, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
