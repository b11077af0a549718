/* Stand-in backend, part of StubServer: sessions (login, token refresh, expiry) and the signed-in user. */
package stubserver;

import java.util.Map;
import java.util.UUID;

public class CoreRoutes {
    /** Access tokens that have expired: a request with one gets body code "3003" until the token is refreshed. */
    public static final java.util.Set<String> EXPIRED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static void register(StubServer s) {
        s.on("session/refresh", req -> {
            String user = s.refreshTokens.remove(req.get("refreshToken", ""));
            if (user == null) return StubServer.fail("3004", "refreshToken无效");
            return StubServer.ok(issue(s, user));
        });
        s.on("user/info", req -> {
            Object denied = check(s, req);
            if (denied != null) return denied;
            return StubServer.ok(findUser(s, s.user(req)));
        });
    }

    /** Issues a new access and refresh token for the user. */
    public static Map<String, Object> issue(StubServer s, String userId) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        s.sessions.put(access, userId);
        s.refreshTokens.put(refresh, userId);
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("accessToken", access);
        m.put("refreshToken", refresh);
        m.put("userId", userId);
        return m;
    }

    /** Ends an access token's life: its next request answers "3003". */
    public static void expire(StubServer s, String accessToken) {
        EXPIRED.add(accessToken);
    }

    /** null when the request carries a live token; else the answer to give: "3003" for an expired token, HTTP 401 otherwise. */
    public static Object check(StubServer s, StubServer.Req req) {
        if (req.token != null && EXPIRED.contains(req.token)) return StubServer.fail("3003", "token已过期");
        if (s.user(req) == null) return new StubServer.Raw(401, "application/json",
                s.gson.toJson(StubServer.fail("401", "未登录")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return null;
    }

    public static Map<String, Object> findUser(StubServer s, String id) {
        for (Map<String, Object> u : s.table("users")) if (id.equals(String.valueOf(u.get("userId")))) return u;
        return null;
    }
}
