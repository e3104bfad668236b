package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the redeem information endpoint; the map and callback are fixed
 * at construction.
 */
final class WalletHttpManager$23 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$23(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is read at run time, so edits made before then are included.
        HttpWork.postCallBack(WalletApi.redeemInfo, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
