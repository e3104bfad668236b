/*
 * Posts the params to WalletApi.chargeSendCode on the calling thread, then queues the outcome to
 * the callback on the main thread.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class ChargeSendCodeTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    ChargeSendCodeTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // A failed connection, a status other than 200 or a reply that is not JSON reaches the
        // callback as onFail with the exception's text.
        HttpWork.postCallBack(WalletApi.chargeSendCode, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
