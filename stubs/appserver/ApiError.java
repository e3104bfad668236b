package appserver;

/**
 * Part of the app server stand-in: a refused request, answered as HTTP {@code status} with the
 * body {@code {"code": ..., "message": ...}} (the app's ErrorMsg).
 */
public class ApiError extends RuntimeException {

    final int status;
    final String code;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static ApiError badRequest(String code, String message) {
        return new ApiError(400, code, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, "not_found", message);
    }

    public static ApiError forbidden(String message) {
        return new ApiError(403, "forbidden", message);
    }
}
