package cn.rongcloud.im.server.adapter.dalremex;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A reply of the server as fastjson reads it. A success is the resource itself; a failure is the
 * server's error body, {"code": "...", "message": "..."}, so a reply that carries a code failed.
 * Subclasses add the fields of their resource and map them with toResponse into the app-level
 * response; this base maps to nothing.
 */
public class BaseResponse<T> {

    /**
     * Null or empty on a success; any text means the server sent its error body.
     */
    private String code;

    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A missing code counts as success, so an empty error body also passes.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(code);
    }

    /**
     * Subclasses that don't override this give callers null.
     */
    public T toResponse() {
        return null;
    }

    /**
     * A server time (milliseconds) as "yyyy-MM-dd HH:mm".
     */
    public String convertTimeToStr(long time) {
        // Uses the device's default time zone, so 0 prints as "1970-01-01 00:00" only in UTC. A
        // new formatter is made for each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A server time (milliseconds) to the second, "yyyy-MM-dd HH:mm:ss".
     */
    public static String convertTimeSecondToStr(long time) {
        // Same as above with seconds: 0 is "1970-01-01 00:00:00" in UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
