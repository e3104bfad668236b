/*
 * Runnable that, when run, builds a query string from the request parameters captured at
 * construction and hands it, with the callback, to HttpWork.postCallBack for
 * WalletApi.subBranchInfo.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

final class SubBranchInfoTask implements Runnable {
    final Map requestParamsMap;
    final ModelHttpCallBack callBack;

    SubBranchInfoTask(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.requestParamsMap = requestParamsMap;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        HttpWork.postCallBack(WalletApi.subBranchInfo, WalletHttpManager.buildQueryString(this.requestParamsMap), this.callBack);
    }
}
