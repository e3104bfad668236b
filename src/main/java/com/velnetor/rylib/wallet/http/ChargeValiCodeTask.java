/*
 * Posts the params to WalletApi.chargeValiCode and reports through the callback on the main
 * thread: onSuccess when respstat is "0000", otherwise onFail with respmsg.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class ChargeValiCodeTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    ChargeValiCodeTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        // Stored as given; nothing is sent until run is called.
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.chargeValiCode, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
