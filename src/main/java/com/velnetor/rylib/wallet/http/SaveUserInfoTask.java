/*
 * Runnable that, when run, turns the request parameters captured at construction into a query
 * string with WalletHttpManager.buildQueryString and hands it, with the callback, to
 * HttpWork.postCallBack for WalletApi.saveUserInfo.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class SaveUserInfoTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    SaveUserInfoTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.saveUserInfo, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
