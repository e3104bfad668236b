/*
 * Posts the params to WalletApi.findTranPwdValiCode and routes the result to the callback on the
 * main thread according to respstat.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class FindTranPwdValiCodeTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    /**
     * Keeps both references for run; the callback is used only after the post finishes.
     */
    FindTranPwdValiCodeTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.findTranPwdValiCode, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
