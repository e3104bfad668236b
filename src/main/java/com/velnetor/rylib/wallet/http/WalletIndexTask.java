/*
 * Runnable that, when run, serializes its parameter map with WalletHttpManager.buildQueryString
 * and posts it to the walletIndex URL, passing the response to the stored callback.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class WalletIndexTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    WalletIndexTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Only the endpoint differs from ScSetTranPwdTask.
        HttpWork.postCallBack(WalletApi.walletIndex, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
