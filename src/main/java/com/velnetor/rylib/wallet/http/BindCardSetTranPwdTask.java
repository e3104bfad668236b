/*
 * Sends the params to WalletApi.bindCardSetTranPwd through HttpWork.postCallBack; the callback
 * gets onSuccess for respstat "0000" and onFail with the server's message otherwise.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class BindCardSetTranPwdTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    BindCardSetTranPwdTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The network call runs on whatever thread calls run, so run it off the main thread.
        HttpWork.postCallBack(WalletApi.bindCardSetTranPwd, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
