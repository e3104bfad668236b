package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the account list endpoint; the map and callback are fixed at
 * construction.
 */
final class WalletHttpManager$6 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$6(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is read at run time, so edits made before then are sent.
        HttpWork.postCallBack(WalletApi.myAccountList, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
