/*
 * Part of the backend stand-in (see StandInServer): the pages, images and files whose URLs it
 * hands out, and Qiniu's form upload.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves stored uploads first, then generated HTML pages, single-colour PNGs and placeholder
 * bytes, and imitates Qiniu's upload token and form upload into the same stored-file table; unlike
 * Qiniu, the token is signed with a String hash rather than HMAC-SHA1 under a secret key, and the
 * upload reply's hash is a CRC32 rather than Qiniu's SHA-1-based etag.
 */
final class Files {

    /** Pages are HTML titled by their name; .png files are drawn; other files are as stored. */
    static void serve(StandInServer server, HttpExchange exchange, String path) throws IOException {
        String name = path.substring(1);
        byte[] stored = server.store.files.get(name);
        if (stored != null) {
            StandInServer.send(exchange, 200, "application/octet-stream", stored);
        } else if (name.startsWith("pages/")) {
            String title = name.substring("pages/".length()).replace(".html", "");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (name.startsWith("files/") && name.endsWith(".png")) {
            StandInServer.send(exchange, 200, "image/png", png(name.hashCode()));
        } else if (name.startsWith("files/")) {
            StandInServer.send(exchange, 200, "application/octet-stream", ("file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An upload token in Qiniu's form, good for an hour, and the domain the files are served at. */
    static Map<String, String> uploadToken(Store store) {
        String policy = "{\"scope\":\"school\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        Base64.Encoder base64 = Base64.getUrlEncoder();
        String encoded = base64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        String sign = base64.encodeToString(Integer.toHexString(encoded.hashCode()).getBytes(StandardCharsets.UTF_8));
        Map<String, String> token = new HashMap<>();
        token.put("token", "standin:" + sign + ":" + encoded);
        token.put("domain", store.url("files/"));
        return token;
    }

    /**
     * Qiniu's form upload: a multipart POST with token, key and file. The file is then served at
     * the domain plus the key; the reply names the key.
     */
    static void upload(StandInServer server, HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(StandInServer.readAll(exchange.getRequestBody()),
                type.substring(type.indexOf("boundary=") + "boundary=".length()));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String key = new String(parts.get("key"), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("X-Reqid", "standin-" + System.nanoTime());
        // Only the fixed prefix is checked, so any token with it is accepted whatever its
        // signature or deadline, while Qiniu rejects tokens whose signature does not verify or
        // whose deadline has passed.
        if (!token.startsWith("standin:") || !parts.containsKey("file")) {
            StandInServer.send(exchange, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        server.store.files.put("files/" + key, parts.get("file"));
        CRC32 crc = new CRC32();
        crc.update(parts.get("file"));
        String reply = "{\"key\":\"" + key + "\",\"hash\":\"" + Long.toHexString(crc.getValue()) + "\"}";
        StandInServer.send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, headersStart);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + "name=\"".length();
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, end - 2));
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int seed) throws IOException {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (seed >> 16);
                raw[row + 2 + x * 3] = (byte) (seed >> 8);
                raw[row + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(intBytes(data.length));
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(intBytes((int) crc.getValue()));
    }

    private static byte[] intBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
