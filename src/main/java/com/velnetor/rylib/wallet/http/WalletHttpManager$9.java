package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;

import java.util.Map;

/**
 * Posts the captured parameters to the bindCard transaction password endpoint, which is separate
 * from the sc one.
 */
final class WalletHttpManager$9 implements Runnable {
    final /* synthetic */ Map val$requestParamsMap;
    final /* synthetic */ ModelHttpCallBack val$callBack;

    WalletHttpManager$9(Map requestParamsMap, ModelHttpCallBack callBack) {
        this.val$requestParamsMap = requestParamsMap;
        this.val$callBack = callBack;
    }

    @Override
    public void run() {
        // The map is encoded only when run executes, so later edits are included.
        HttpWork.postCallBack(WalletApi.bindCardSetTranPwd, WalletHttpManager.buildQueryString(this.val$requestParamsMap), this.val$callBack);
    }
}
