/* Stand-in backend, part of StubServer: short-lived upload credentials (cloud/getStsCredential), an S3-compatible
 * object store on this same server (path-style: PUT / GET / HEAD /<bucket>/<key>) for the app's uploads, and the
 * web-visit log. The store checks that a request is signed with a key id it issued (the signature itself is not
 * recomputed). */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands out random short-lived keys and records each, with its user, in the uploadCredentials
 * table, then serves the bucket from the uploadObjects table. A PUT succeeds only when signed with
 * a key from that table that has not expired and carries its session token, and only under that
 * key's userPath. A PUT replaces any object stored under the same key, and GET and HEAD answer
 * from the stored row. Each visit-log call adds one row to webVisitLog.
 */
public class UploadRoutes {
    /** The one bucket of the store. */
    public static final String BUCKET = "bjtemp";
    /** How long issued credentials live. */
    private static final long TTL_SECONDS = 900;

    private static final SecureRandom RND = new SecureRandom();
    private static final Pattern KEY_ID = Pattern.compile("^(?:AWS4-HMAC-SHA256 Credential=([^/,\\s]+)/|AWS ([^:\\s]+):)");

    static void register(StubServer s) {
        s.on("cloud/getStsCredential", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("access", "STS" + random("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 17));
            c.put("secret", random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", 40));
            c.put("sessionToken", random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 64));
            c.put("expiration", Instant.now().plusSeconds(TTL_SECONDS).toString());
            c.put("endpoint", s.host());
            c.put("bucket", BUCKET);
            // Each user may write only below his own folder.
            c.put("userPath", "u" + s.user(req) + "/");
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("userId", s.user(req));
            s.table("uploadCredentials").add(row);
            return StubServer.ok(c);
        });
        s.onPrefix(BUCKET + "/", req -> object(s, req));

        // The web-visit log: one row per visit.
        s.on("api/advertIndex/insertResAdvertIndexWebLog", req -> {
            String advertId = req.get("advertId", "");
            if (advertId.isEmpty()) return StubServer.fail("500", "advertId不能为空");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.nextId());
            row.put("advertId", advertId);
            row.put("webType", req.get("webType", ""));
            row.put("userId", s.user(req));
            row.put("visitTime", Instant.now().toString());
            s.table("webVisitLog").add(row);
            return StubServer.ok(row);
        });
    }

    /** PUT stores the object, GET / HEAD read it back (without a signature only if it was stored public-read). */
    private static Object object(StubServer s, StubServer.Req req) throws Exception {
        String key = URLDecoder.decode(req.path.substring(BUCKET.length() + 1).replace("+", "%2B"), "UTF-8");
        Map<String, Object> found = null;
        for (Map<String, Object> o : s.table("uploadObjects")) if (key.equals(o.get("key"))) found = o;
        if ("PUT".equals(req.method)) {
            Object signed = credential(s, req, key);
            if (signed instanceof StubServer.Raw) return signed;
            Map<?, ?> cred = (Map<?, ?>) signed;
            if (!key.startsWith(String.valueOf(cred.get("userPath"))))
                return error(403, "AccessDenied", "Access Denied", key);
            byte[] data = req.body;
            String sha = String.valueOf(req.headers.getFirst("x-amz-content-sha256"));
            String enc = String.valueOf(req.headers.getFirst("Content-Encoding"));
            if (sha.startsWith("STREAMING-") || enc.contains("aws-chunked")) data = unchunk(data);
            String declared = req.headers.getFirst("x-amz-decoded-content-length");
            if (data == null || declared != null && Long.parseLong(declared) != data.length)
                return error(400, "IncompleteBody", "The request body terminated unexpectedly", key);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            String sent = req.headers.getFirst("Content-MD5");
            if (sent != null && !sent.equals(Base64.getEncoder().encodeToString(md5)))
                return error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.", key);
            String etag = hex(md5);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("bucket", BUCKET);
            o.put("key", key);
            o.put("size", data.length);
            o.put("contentType", req.headers.getFirst("Content-Type"));
            o.put("acl", req.headers.getFirst("x-amz-acl"));
            o.put("etag", etag);
            o.put("userId", cred.get("userId"));
            o.put("data", data);
            if (found != null) s.table("uploadObjects").remove(found);
            s.table("uploadObjects").add(o);
            StubServer.Raw ok = new StubServer.Raw(200, "application/xml", new byte[0]);
            ok.headers.put("ETag", "\"" + etag + "\"");
            return ok;
        }
        if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
            if (found == null) return error(404, "NoSuchKey", "The specified key does not exist.", key);
            Object signed = "public-read".equals(found.get("acl")) ? null : credential(s, req, key);
            if (signed instanceof StubServer.Raw) return signed;
            Object type = found.get("contentType");
            StubServer.Raw r = new StubServer.Raw(200, type == null ? "binary/octet-stream" : type.toString(), (byte[]) found.get("data"));
            r.headers.put("ETag", "\"" + found.get("etag") + "\"");
            return r;
        }
        return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.", key);
    }

    /** The issued credentials row the request is signed with, or the S3 error to answer. */
    private static Object credential(StubServer s, StubServer.Req req, String key) {
        Matcher m = KEY_ID.matcher(String.valueOf(req.headers.getFirst("Authorization")));
        if (!m.find()) return error(403, "AccessDenied", "Access Denied", key);
        String keyId = m.group(1) != null ? m.group(1) : m.group(2);
        for (Map<String, Object> c : s.table("uploadCredentials")) {
            if (!keyId.equals(c.get("access"))) continue;
            if (Instant.parse(String.valueOf(c.get("expiration"))).isBefore(Instant.now()))
                return error(403, "ExpiredToken", "The provided token has expired.", key);
            if (!String.valueOf(c.get("sessionToken")).equals(req.headers.getFirst("x-amz-security-token")))
                return error(403, "InvalidToken", "The provided token is malformed or otherwise invalid.", key);
            return c;
        }
        return error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.", key);
    }

    /** The aws-chunked framing: "<hex size>;chunk-signature=...\r\n<bytes>\r\n" ... up to a chunk of size 0. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (true) {
            int eol = indexOf(in, i);
            if (eol < 0) return null;
            String head = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            // Each chunk's chunk-signature is dropped without being checked, unlike S3, which
            // verifies every chunk signature of a streaming signed upload and rejects the request
            // if one does not match.
            int size = Integer.parseInt(head.split(";", 2)[0].trim(), 16);
            i = eol + 2;
            if (size == 0) return out.toByteArray();
            if (i + size + 2 > in.length) return null;
            out.write(in, i, size);
            i += size + 2;
        }
    }

    private static int indexOf(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) if (b[i] == '\r' && b[i + 1] == '\n') return i;
        return -1;
    }

    private static StubServer.Raw error(int status, String code, String message, String key) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><Key>" + key + "</Key><RequestId>" + Long.toHexString(RND.nextLong()) + "</RequestId></Error>";
        return new StubServer.Raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String random(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return b.toString();
    }

    private static String hex(byte[] b) {
        StringBuilder h = new StringBuilder();
        for (byte x : b) h.append(String.format("%02x", x));
        return h.toString();
    }
}
