package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Aliyun OSS bucket the app uploads homework and avatars to (no OSS service is
 * served here; the app's OSS client is pointed at this server by the STS answer's endpoint): the STS
 * endpoint issues temporary credentials, and PUT /BUCKET/KEY (path style, as the OSS client
 * addresses an IP endpoint) stores an object when its "OSS accessKeyId:signature" header is the
 * HMAC-SHA1 of the request's canonical string under the issued secret; GET /BUCKET/KEY hands the
 * stored bytes back.
 */
class OssBucket {
    static final String BUCKET = "belneno-app";

    /** The credentials of one STS answer: secret and security token by access key id. */
    private static class Credentials {
        String secret;
        String token;
        int customerId;
    }

    private final Map<String, Credentials> credentials = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** New temporary credentials for a customer, in the fields of the app's UploadParamResponse. */
    synchronized Map<String, String> issue(int customerId, String host) {
        Credentials c = new Credentials();
        c.secret = randomHex();
        c.token = randomHex();
        c.customerId = customerId;
        String id = "STS." + randomHex();
        credentials.put(id, c);
        Map<String, String> res = new HashMap<>();
        res.put("accessKeyId", id);
        res.put("accessKeySecret", c.secret);
        res.put("securityToken", c.token);
        res.put("bucketName", BUCKET);
        res.put("endpoint", "http://" + host);
        return res;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    synchronized boolean has(String key) {
        return key != null && objects.containsKey(key);
    }

    private String randomHex() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = "/" + BUCKET + "/";
        int status = 404;
        byte[] out = new byte[0];
        if (path.startsWith(prefix) && path.length() > prefix.length()) {
            String key = path.substring(prefix.length());
            if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] data = exchange.getRequestBody().readAllBytes();
                status = authorized(exchange, key) ? 200 : 403;
                if (status == 200) {
                    synchronized (this) {
                        objects.put(key, data);
                    }
                    exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
                }
            } else if ("GET".equals(exchange.getRequestMethod())) {
                synchronized (this) {
                    if (objects.containsKey(key)) {
                        status = 200;
                        out = objects.get(key);
                    }
                }
            }
        }
        System.out.println("stub-server: " + exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Checks the request's signature as OSS checks a request signed with STS credentials (signature version 1). */
    private boolean authorized(HttpExchange exchange, String key) {
        Headers headers = exchange.getRequestHeaders();
        String auth = headers.getFirst("Authorization");
        String token = headers.getFirst("x-oss-security-token");
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) return false;
        String id = auth.substring(4, auth.lastIndexOf(':'));
        Credentials c;
        synchronized (this) {
            c = credentials.get(id);
        }
        if (c == null || !c.token.equals(token)) return false;
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : headers.entrySet()) {
            String name = h.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-oss-")) ossHeaders.put(name, h.getValue().get(0).trim());
        }
        StringBuilder toSign = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(orEmpty(headers.getFirst("Content-MD5"))).append('\n')
                .append(orEmpty(headers.getFirst("Content-Type"))).append('\n')
                .append(orEmpty(headers.getFirst("Date"))).append('\n');
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        toSign.append('/').append(BUCKET).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(c.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
            return auth.substring(auth.lastIndexOf(':') + 1).equals(expected);
        } catch (Exception e) {
            return false;
        }
    }
}
