package com.velnetor.rylib.common.http;

/**
 * Result of a wallet request, called on the main thread.
 */
public interface ModelHttpCallBack<T> {

    /**
     * Called only when the reply's respstat is "0000".
     */
    void onSuccess(T model);

    /**
     * The server refused the request (its message), the request could not be made, or, with "",
     * the third-party token was missing.
     */
    void onFail(String msg);
}
