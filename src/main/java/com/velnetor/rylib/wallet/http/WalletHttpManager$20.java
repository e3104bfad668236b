package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the endpoint that checks the code for recovering the
 * transaction password.
 */
final class WalletHttpManager$20 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$20(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The path uses a lowercase "valiCode"; the map is encoded only at run time.
        HttpWork.postCallBack(WalletApi.findTranPwdValiCode, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
