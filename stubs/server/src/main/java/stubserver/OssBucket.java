package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Aliyun OSS bucket the app uploads homework and avatars to (no OSS client is
 * served here): the STS endpoint issues temporary credentials, and PUT /oss/BUCKET/KEY stores an
 * object when its "OSS accessKeyId:signature" header is the HMAC-SHA1 of the request under the
 * issued secret; GET /oss/BUCKET/KEY hands the stored bytes back.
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
        res.put("endpoint", "http://" + host + "/oss/" + BUCKET);
        return res;
    }

    synchronized boolean has(String key) {
        return key != null && objects.containsKey(key);
    }

    private String randomHex() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = "/oss/" + BUCKET + "/";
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

    /** Checks the request's signature as OSS checks a PutObject signed with STS credentials. */
    private boolean authorized(HttpExchange exchange, String key) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) return false;
        String id = auth.substring(4, auth.lastIndexOf(':'));
        Credentials c;
        synchronized (this) {
            c = credentials.get(id);
        }
        if (c == null || !c.token.equals(token)) return false;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String toSign = "PUT\n\n" + (type == null ? "" : type) + "\n" + exchange.getRequestHeaders().getFirst("Date") + "\n"
                + "x-oss-security-token:" + token + "\n/" + BUCKET + "/" + key;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(c.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return auth.substring(auth.lastIndexOf(':') + 1).equals(expected);
        } catch (Exception e) {
            return false;
        }
    }
}
