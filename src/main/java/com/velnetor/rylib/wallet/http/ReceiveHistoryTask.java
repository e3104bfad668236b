/*
 * Posts the params as a form body to WalletApi.receiveHistory; HttpWork.postCallBack turns the
 * reply into a BaseModel and calls back on the main thread.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class ReceiveHistoryTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    ReceiveHistoryTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // A request the server refuses gives onFail with the server's respmsg.
        HttpWork.postCallBack(WalletApi.receiveHistory, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
