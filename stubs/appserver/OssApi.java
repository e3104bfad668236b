/*
 * Issues temporary keys from the ram_token route and serves path-style objects from Store.files. A
 * PUT must carry an Authorization header of the form "OSS id:signature" for an issued id, plus the
 * matching security token. The signature is an HMAC-SHA1 over the method, three headers, the
 * sorted x-oss- headers and the path.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the app server stand-in, standing in for Aliyun OSS: the temporary key that
 * OSSAuthCredentialsProvider fetches from {@code v1/file/upload/ram_token}, path-style object
 * uploads ({@code PUT /bucket/key}) signed with such a key, and public reads of what was uploaded
 * ({@code GET /bucket/key}).
 */
final class OssApi {

    private OssApi() {
    }

    static void register(Router r) {
        r.get("v1/file/upload/ram_token", c -> {
            String id = "STS." + Store.newId(16);
            String[] key = {Store.newId(30), Store.newId(64)};
            Store.ossKeys.put(id, key);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return AppServer.obj("StatusCode", 200, "AccessKeyId", id, "AccessKeySecret", key[0],
                    "SecurityToken", key[1], "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        });
    }

    /**
     * Takes an upload: the request must be signed (OSS signature version 1) with an issued key.
     * Answers a read with the bytes uploaded under the key.
     */
    static void object(HttpExchange ex, byte[] body) throws IOException {
        String resource = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file = Store.files.get(resource.substring(1));
            if (file == null) {
                AppServer.send(ex, 404, AppServer.error("NoSuchKey", "文件不存在"));
                return;
            }
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        if (!"PUT".equals(ex.getRequestMethod()) || resource.indexOf('/', 1) < 0) {
            AppServer.send(ex, 405, AppServer.error("method_not_allowed", "只支持上传和读取"));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] key = null;
        if (auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 0) {
            key = Store.ossKeys.get(auth.substring(4, auth.indexOf(':')));
        }
        // Issued keys are never checked against the Expiration they report, unlike OSS, which
        // refuses an expired STS token.
        if (key == null || !key[1].equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))
                || !auth.substring(auth.indexOf(':') + 1).equals(sign(key[0], ex, resource))) {
            AppServer.send(ex, 403, AppServer.error("AccessDenied", "签名不正确"));
            return;
        }
        Store.files.put(resource.substring(1), body);
        try {
            String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        } catch (Exception e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("x-oss-request-id", Store.newId(24).toUpperCase());
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private static String sign(String secret, HttpExchange ex, String resource) {
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            s.append(v == null ? "" : v).append('\n');
        }
        Map<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey().toLowerCase().startsWith("x-oss-")) {
                oss.put(h.getKey().toLowerCase(), h.getValue().get(0).trim());
            }
        }
        oss.forEach((k, v) -> s.append(k).append(':').append(v).append('\n'));
        s.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
