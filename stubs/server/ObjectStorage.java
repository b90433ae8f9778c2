/*
 * Keeps objects in one in-memory map keyed "bucket/key", seeded from the data file and grown by
 * signed PUTs. The credentials that issueCredentials hands out sit in a second map, which the PUT
 * check reads.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the OSS object storage the app's OSSClient writes to
 * (https://&lt;bucket&gt;.&lt;storageDomain&gt;/&lt;key&gt;). PUT needs the OSS V1 signature
 * ("OSS accessKeyId:signature", HMAC-SHA1 over the canonical request) made with credentials that
 * the platform handed out and that have not expired; GET and HEAD are public reads of what is stored.
 */
class ObjectStorage implements HttpHandler {
    private static final long CREDENTIALS_LIFETIME_MS = 3600 * 1000L;

    private final String domain;
    private final String defaultBucket;
    /** "bucket/key" -> stored object. */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    /** accessKeyId -> issued credentials. */
    private final Map<String, JSONObject> credentials = new ConcurrentHashMap<>();

    private static class StoredObject {
        final byte[] bytes;
        final String contentType;
        final String etag;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.etag = "\"" + hex(digest("MD5", bytes)).toUpperCase(Locale.ROOT) + "\"";
        }
    }

    ObjectStorage(JSONObject data) {
        domain = data.getString("storageDomain");
        defaultBucket = data.getString("bucket");
        for (Object item : data.getJSONArray("objects")) {
            JSONObject object = (JSONObject) item;
            byte[] bytes = object.containsKey("base64") ? Base64.getDecoder().decode(object.getString("base64"))
                    : object.containsKey("zip") ? zip(object.getJSONObject("zip"))
                    : object.getString("text").getBytes(StandardCharsets.UTF_8);
            objects.put(object.getString("bucket") + "/" + object.getString("key"), new StoredObject(bytes, object.getString("contentType")));
        }
    }

    /** An archive (an app package) of the seed's entries, name -> text. */
    private static byte[] zip(JSONObject entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : entries.keySet()) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(entries.getString(name).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** STS-like temporary credentials, as api/v2/oss/getCredentials hands them out. */
    JSONObject issueCredentials() {
        JSONObject issued = new JSONObject(true);
        issued.put("accessKeyId", "STS." + random(16));
        issued.put("accessKeySecret", random(30));
        issued.put("securityToken", random(40));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        issued.put("expiration", iso.format(new Date(System.currentTimeMillis() + CREDENTIALS_LIFETIME_MS)));
        JSONObject kept = (JSONObject) issued.clone();
        kept.put("expiresAt", System.currentTimeMillis() + CREDENTIALS_LIFETIME_MS);
        credentials.put(issued.getString("accessKeyId"), kept);
        return issued;
    }

    /** The public URL of a stored key; a key stored in no bucket gets the default bucket's URL. */
    String urlOf(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) {
            return key;
        }
        String bucket = defaultBucket;
        for (String stored : objects.keySet()) {
            if (stored.substring(stored.indexOf('/') + 1).equals(key)) {
                bucket = stored.substring(0, stored.indexOf('/'));
            }
        }
        return "https://" + bucket + "." + domain + "/" + key;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            // Any bucket name in front of the domain is accepted, and a PUT creates it, whereas
            // real OSS answers NoSuchBucket for a bucket that does not exist.
            String bucket = host.endsWith("." + domain) ? host.substring(0, host.length() - domain.length() - 1) : "";
            String key = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            String method = exchange.getRequestMethod();
            if (bucket.isEmpty() || key.isEmpty()) {
                error(exchange, 400, "InvalidArgument", "bucket and object key are required", host);
            } else if ("PUT".equals(method)) {
                byte[] body = readAll(exchange.getRequestBody());
                String refusal = checkSignature(exchange, bucket, key);
                if (refusal != null) {
                    error(exchange, 403, refusal, "the request is not signed with valid credentials", host);
                    return;
                }
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                StoredObject object = new StoredObject(body, contentType == null ? "application/octet-stream" : contentType);
                objects.put(bucket + "/" + key, object);
                exchange.getResponseHeaders().set("ETag", object.etag);
                send(exchange, 200, null, new byte[0]);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                StoredObject object = objects.get(bucket + "/" + key);
                if (object == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.", host);
                    return;
                }
                // Range headers are ignored, so the whole object is always sent, and Last-Modified
                // is never set, unlike real OSS.
                exchange.getResponseHeaders().set("ETag", object.etag);
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Type", object.contentType);
                    exchange.getResponseHeaders().set("x-oss-request-id", random(24));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    send(exchange, 200, object.contentType, object.bytes);
                }
            } else {
                // DELETE, POST uploads and multipart requests, which real OSS serves, all end here
                // with 405.
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.", host);
            }
        } finally {
            exchange.close();
        }
    }

    /** Returns null when the V1 signature holds, else the OSS error code. */
    private String checkSignature(HttpExchange exchange, String bucket, String key) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the V1 Authorization header is read, so a V4-signed request or a presigned URL,
        // both of which real OSS accepts, is refused here with AccessDenied.
        if (authorization == null || !authorization.startsWith("OSS ") || authorization.indexOf(':') < 0) {
            return "AccessDenied";
        }
        String accessKeyId = authorization.substring(4, authorization.lastIndexOf(':'));
        JSONObject issued = credentials.get(accessKeyId);
        if (issued == null) {
            return "InvalidAccessKeyId";
        }
        if (issued.getLongValue("expiresAt") < System.currentTimeMillis()) {
            return "SecurityTokenExpired";
        }
        if (!issued.getString("securityToken").equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        // Neither the Date header is checked against the clock nor Content-MD5 against the body,
        // though real OSS refuses a request when either does not hold; only the signature over
        // them counts.
        String expected = Base64.getEncoder().encodeToString(hmacSha1(issued.getString("accessKeySecret"), stringToSign(exchange, bucket, key)));
        return expected.equals(authorization.substring(authorization.lastIndexOf(':') + 1)) ? null : "SignatureDoesNotMatch";
    }

    private static String stringToSign(HttpExchange exchange, String bucket, String key) {
        StringBuilder sign = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            sign.append(value == null ? "" : value.trim()).append('\n');
        }
        List<String> ossHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            String name = header.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-oss-")) {
                ossHeaders.add(name + ":" + header.getValue().get(0).trim());
            }
        }
        Collections.sort(ossHeaders);
        for (String header : ossHeaders) {
            sign.append(header).append('\n');
        }
        sign.append('/').append(bucket).append('/').append(key);
        // Every query parameter is signed here, whereas real OSS signs only its listed
        // sub-resources such as acl or uploadId, so a client signing a plain parameter the OSS way
        // gets SignatureDoesNotMatch.
        String query = exchange.getRequestURI().getQuery();
        if (query != null && !query.isEmpty()) {
            List<String> parameters = new ArrayList<>();
            Collections.addAll(parameters, query.split("&"));
            Collections.sort(parameters);
            sign.append('?').append(String.join("&", parameters));
        }
        return sign.toString();
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String host) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + random(24) + "</RequestId>\n  <HostId>" + host + "</HostId>\n</Error>\n";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.getResponseHeaders().set("x-oss-request-id", random(24));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] hmacSha1(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").concat(UUID.randomUUID().toString().replace("-", "")).substring(0, length);
    }
}
