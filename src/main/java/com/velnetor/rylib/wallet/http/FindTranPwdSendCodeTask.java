/*
 * Sends the params to WalletApi.findTranPwdSendCode; the outcome, onSuccess with the BaseModel or
 * onFail with a message, is delivered on the main thread.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class FindTranPwdSendCodeTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    FindTranPwdSendCodeTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Blocks until the reply arrives or a 15-second connect or read timeout runs out.
        HttpWork.postCallBack(WalletApi.findTranPwdSendCode, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
