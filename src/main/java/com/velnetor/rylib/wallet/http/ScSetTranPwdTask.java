/*
 * Runnable that, when run, serializes its parameter map with WalletHttpManager.buildQueryString
 * and posts it to the scSetTranPwd URL, handing the response to the stored callback.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class ScSetTranPwdTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    ScSetTranPwdTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The map is read here, not in the constructor, so its contents at run time are what get
        // sent.
        HttpWork.postCallBack(WalletApi.scSetTranPwd, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
