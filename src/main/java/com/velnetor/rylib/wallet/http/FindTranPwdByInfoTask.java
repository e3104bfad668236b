/*
 * Posts the params to WalletApi.findTranPwdByInfo through HttpWork.postCallBack, which reads the
 * reply and calls back on the main thread.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class FindTranPwdByInfoTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    FindTranPwdByInfoTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The query string is built here, when run starts, so it reflects the map as it is at that
        // moment.
        HttpWork.postCallBack(WalletApi.findTranPwdByInfo, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
