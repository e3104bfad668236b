/*
 * A checked IOException subtype that carries a business error message.
 */
package cn.rongcloud.im.server.api;

import java.io.IOException;

public class BizException extends IOException {

    public BizException(String message) {
        super(message);
    }
}
