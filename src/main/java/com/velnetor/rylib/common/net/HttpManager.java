package com.velnetor.rylib.common.net;

import com.velnetor.rylib.wallet.http.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the wallet requests off the main thread; each request hands its result to its callback on
 * the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * Unbounded: a request with no idle thread gets a new one, so many requests can run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void execute(HttpRequest<?> request) {
        // Returns at once; the result arrives later through the request's callback.
        executor.execute(request);
    }
}
