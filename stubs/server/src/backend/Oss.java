package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The object storage part of the stand-in backend, in place of Aliyun OSS: PutObject
 * (PUT /bucket/key, or PUT /key with the bucket as the first label of the Host) keeps the bytes
 * in memory and answers 200 with an ETag; GET or HEAD of the same path serves them back (query
 * parameters such as image or video processing are ignored).
 */
final class Oss {
    private Oss() {
    }

    /** "bucket/key" of the request, by path style (host an IP or a single name) or by bucket host. */
    private static String name(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath().substring(1);
        boolean pathStyle = !host.contains(".") || host.matches("[\\d.]+") || host.startsWith("[");
        return pathStyle ? path : host.substring(0, host.indexOf('.')) + "/" + path;
    }

    private static String etag(byte[] bytes) {
        try {
            return "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))) + "\"";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void put(HttpExchange ex, Store s, byte[] bytes) throws IOException {
        String name = name(ex);
        if (!name.contains("/") || name.endsWith("/")) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        Store.Blob b = new Store.Blob();
        b.bytes = bytes;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        b.contentType = type == null ? "application/octet-stream" : type;
        synchronized (s) {
            s.blobs.put(name, b);
        }
        BackendServer.LOG.fine("OSS put " + name + " (" + bytes.length + " bytes)");
        ex.getResponseHeaders().set("ETag", etag(bytes));
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(200, -1);
    }

    static void get(HttpExchange ex, Store s) throws IOException {
        Store.Blob b;
        synchronized (s) {
            b = s.blobs.get(name(ex));
        }
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", b.contentType);
        ex.getResponseHeaders().set("ETag", etag(b.bytes));
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(b.bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, b.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b.bytes);
        }
    }
}
