package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.HttpWork;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;

import org.json.JSONObject;

import java.util.Map;

/**
 * One wallet request: posts the params to a Constant URL and reads the reply with analytDataToT.
 * HttpManager runs it off the main thread.
 */
public abstract class HttpRequest<T extends BaseModel> implements Runnable {

    private final Map<String, Object> params;
    private final String url;
    private final ModelHttpCallBack<T> callBack;

    public HttpRequest(Map<String, Object> params, String url, ModelHttpCallBack<T> callBack) {
        this.params = params;
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * Builds the model from the whole reply on the worker thread; anything it throws is reported
     * through onFail.
     */
    protected abstract T analytDataToT(JSONObject jsonObject);

    @Override
    public void run() {
        T model = null;
        String error = null;
        try {
            model = analytDataToT(HttpWork.post(url, WalletHttpManager.buildQueryString(params)));
        } catch (Exception e) {
            error = e.toString();
        }
        // One callback per run, on the main thread; a null model returned without a throw gives
        // onFail(null).
        HttpWork.callBack(callBack, model, error);
    }
}
