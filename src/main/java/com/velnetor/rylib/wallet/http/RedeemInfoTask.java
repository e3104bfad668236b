/*
 * Sends the params to WalletApi.redeemInfo and passes the result to the callback on the main
 * thread, success meaning respstat "0000".
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class RedeemInfoTask implements Runnable {
    final Map requestParamsMap;
    /**
     * Raw type, so the callback's onSuccess receives a plain BaseModel.
     */
    final ModelHttpCallBack callBack;

    RedeemInfoTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.redeemInfo, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
