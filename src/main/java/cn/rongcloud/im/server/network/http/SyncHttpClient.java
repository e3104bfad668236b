/*
 * Sends one blocking HTTP request per call over HttpURLConnection and returns the body decoded as
 * text. All four verbs funnel into request. request copies the shared headers, writes an entity
 * when one is given, and reads the input or error stream depending on the status. The header map
 * is the only state shared across calls and threads, so addHeader and the copy step in request
 * both lock on the instance. Each call blocks until the reply is read, an exception is thrown, or
 * a timeout passes.
 */
package cn.rongcloud.im.server.network.http;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP client shared by the server actions. Headers added with addHeader go out with every
 * later request until they are replaced. Each call hands back the reply body, whatever the status,
 * as long as the reply carries one; a failed reply with no body, or no reply at all, throws
 * HttpException.
 */
public class SyncHttpClient {

    /**
     * Milliseconds, applied separately as the connect timeout and the read timeout, so a whole
     * call can take longer than 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    private static SyncHttpClient instance;

    private final Map<String, String> headers = new HashMap<>();

    private SyncHttpClient() {
    }

    /**
     * The first call creates the single instance and later calls return it, so headers set by one
     * caller apply to every other caller.
     */
    public static synchronized SyncHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new SyncHttpClient();
        }
        return instance;
    }

    /**
     * A null value removes the header.
     */
    public synchronized void addHeader(String name, String value) {
        // Removing on null means the map never stores a null value, so request never sets a null
        // header.
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    /**
     * GET and DELETE send no body; PUT and POST write the entity when it is not null.
     */
    public String get(Context context, String url) throws HttpException {
        return request("GET", url, null, null);
    }

    public String delete(Context context, String url) throws HttpException {
        return request("DELETE", url, null, null);
    }

    public String put(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        return request("PUT", url, entity, contentType);
    }

    public String post(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        return request("POST", url, entity, contentType);
    }

    private String request(String method, String url, HttpEntity entity, String contentType) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Copied under the same lock as addHeader, so a concurrent change cannot disturb the
            // iteration; a header added after this point applies from the next request.
            synchronized (this) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (entity != null) {
                conn.setDoOutput(true);
                // Set after the shared headers, so it replaces any Content-Type from the map for
                // this request.
                conn.setRequestProperty("Content-Type", contentType);
                // Closing the stream finishes the body before getResponseCode waits for the reply.
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int status = conn.getResponseCode();
            // getInputStream throws on 4xx and 5xx, so the error stream is read there instead.
            // getErrorStream can return null, which becomes an empty body.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            // Example: a 404 with a JSON body returns that body for the caller to parse. A 500 or
            // 301 with no body throws, and a 200 or 204 with no body returns "".
            if (status >= 300 && body.isEmpty()) {
                throw new HttpException(method + " " + url + " failed with HTTP " + status);
            }
            return body;
        } catch (IOException e) {
            // The HttpException thrown above is not an IOException, so it passes through
            // unwrapped; timeouts, unknown hosts and malformed URLs arrive here.
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                // Runs on success and on both exception paths, releasing the connection.
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Try-with-resources closes the stream even if a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read may fill less than the buffer, so only the first n bytes are copied; -1 marks
            // the end.
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
