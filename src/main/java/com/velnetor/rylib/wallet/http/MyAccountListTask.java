/*
 * Posts the params to WalletApi.myAccountList and hands the reply to the callback on the main
 * thread; the BaseModel given to onSuccess carries the whole reply in json.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class MyAccountListTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    MyAccountListTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The network call happens on the calling thread, so run it off the main thread.
        HttpWork.postCallBack(WalletApi.myAccountList, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
