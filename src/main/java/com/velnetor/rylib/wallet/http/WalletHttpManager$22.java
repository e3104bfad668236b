package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the bindCard endpoint that checks a card verification code.
 */
final class WalletHttpManager$22 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$22(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is encoded only when run executes, on the executing thread.
        HttpWork.postCallBack(WalletApi.vailCardVailCode, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
