/*
 * Stores a token delivered through RongIMClient's asynchronous result callback in the static
 * BaseActivity.thirdToken, UTF-8 URL-encoded, where other code can read it; an error is only
 * logged.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.wallet.ui.BaseActivity;

import io.rong.imlib.RongIMClient;

import java.net.URLEncoder;

final class VendorTokenCallback extends RongIMClient.ResultCallback<String> {
    VendorTokenCallback() {
    }

    @Override
    public void onSuccess(String token) {
        try {
            // A null or empty token leaves any earlier thirdToken value unchanged.
            if (StringUtil.isNotEmpty(token)) {
                BaseActivity.thirdToken = URLEncoder.encode(token, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        LogUtil.i("获得token失败" + e);
    }
}
