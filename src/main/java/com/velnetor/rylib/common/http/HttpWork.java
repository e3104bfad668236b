package com.velnetor.rylib.common.http;

import android.os.Handler;
import android.os.Looper;

import com.velnetor.rylib.common.model.BaseModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpWork {

    /**
     * Bound to the main looper, so callbacks reach the UI thread whatever thread the request ran
     * on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the form body to the url on the calling thread and returns the reply; an HTTP error
     * status throws.
     */
    public static JSONObject post(String url, String params) throws Exception {
        // Blocks the calling thread; on Android's main thread network calls throw, so callers run
        // this from a worker.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 15 s with a SocketTimeoutException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // params must already be form-encoded; it is sent as its UTF-8 bytes unchanged.
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Only 200 passes; any other status, 204 included, throws before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // The body must be one JSON object; anything else throws JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs on success and on every throw.
            conn.disconnect();
        }
    }

    /**
     * Posts the params and hands the reply, read as a BaseModel, to the callback.
     */
    public static void postCallBack(String url, String params, ModelHttpCallBack callBack) {
        BaseModel model = null;
        String error = null;
        try {
            model = new BaseModel(post(url, params));
        } catch (Exception e) {
            error = e.toString();
        }
        callBack(callBack, model, error);
    }

    /**
     * Hands a reply (or, when model is null, the error) to the callback on the main thread:
     * onSuccess when the server carried out the request, onFail with its message otherwise.
     */
    public static <T extends BaseModel> void callBack(final ModelHttpCallBack<T> callBack, final T model, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (model == null) {
                    callBack.onFail(error);
                } else if (model.isSuccess()) {
                    callBack.onSuccess(model);
                } else {
                    callBack.onFail(model.respmsg);
                }
            }
        });
    }
}
