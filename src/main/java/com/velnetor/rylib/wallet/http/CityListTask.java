/*
 * Posts the params to WalletApi.cityList and hands the reply, as a BaseModel, to the callback
 * through HttpWork's main-thread handler.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class CityListTask implements Runnable {
    /**
     * The same map object the caller passed, so edits made before run reach the request body.
     */
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    CityListTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.cityList, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
