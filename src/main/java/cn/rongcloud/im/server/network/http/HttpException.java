package cn.rongcloud.im.server.network.http;

/**
 * A request that could not be sent, or a reply that could not be read.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    /**
     * Wraps an IOException from sending or reading, keeping it as the cause.
     */
    public HttpException(Throwable cause) {
        super(cause);
    }
}
