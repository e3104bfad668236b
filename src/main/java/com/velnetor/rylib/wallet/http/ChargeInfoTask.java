/*
 * Posts the form-encoded params to WalletApi.chargeInfo; the callback receives the reply as a
 * BaseModel, whose json holds the values the request answers.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class ChargeInfoTask implements Runnable {
    final Map requestParamsMap;
    /**
     * Raw type: onSuccess is handed a plain BaseModel whatever type the callback declares.
     */
    final ModelHttpCallBack callBack;

    ChargeInfoTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.chargeInfo, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
