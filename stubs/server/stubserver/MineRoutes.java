/* Stand-in backend, part of StubServer: the Mine screens — feedback, the message-push switch, and the signed-in
 * user's collections, comments and submissions (profile changes, user/modify, are LoginRoutes').
 *
 * Table "mineFeedbacks": {id, userId, content, createTime}. Table "minePushFlags": {userId, oaPushFlag}, the last
 * flag each user set. Table "mineSubmissions": {id, userId, themeName, pic, createTime, checkStatus}.
 * Collections are the rows of "resCollects" ({pubId, userId, createTime?}) and comments the rows of "comments" that
 * ContentRoutes keeps; both are joined with "resources" for the title and poster. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineRoutes {
    static void register(StubServer s) {
        s.on("user/addFeedback", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            String content = req.get("content", "").trim();
            if (content.isEmpty()) return StubServer.fail("500", "反馈内容不能为空");
            Map<String, Object> row = new LinkedHashMap<>();
            long id = s.nextId();
            row.put("id", id);
            row.put("userId", s.user(req));
            row.put("content", content);
            row.put("createTime", now());
            s.table("mineFeedbacks").add(row);
            return StubServer.result("0", "反馈成功", id);
        });
        // ---- the message-push switch: flag 1 on, 0 off; the answer carries the stored state
        s.on("oa/oaPushFlag", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            String flag = req.get("flag", "");
            if (!flag.equals("0") && !flag.equals("1")) return StubServer.fail("500", "flag参数错误");
            String user = s.user(req);
            List<Map<String, Object>> flags = s.table("minePushFlags");
            flags.removeIf(f -> user.equals(ContentRoutes.str(f.get("userId"))));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user);
            row.put("oaPushFlag", Integer.parseInt(flag));
            flags.add(row);
            return StubServer.ok(new LinkedHashMap<>(row));
        });
        // ---- the signed-in user's lists, newest first, paged by pageNumber / pageSize
        s.on("api/user/collect_list", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : s.table("resCollects")) {
                if (!s.user(req).equals(ContentRoutes.str(m.get("userId")))) continue;
                Map<String, Object> res = ContentRoutes.find(s, ContentRoutes.str(m.get("pubId")));
                if (res == null) continue;
                Map<String, Object> row = withPoster(s, res);
                row.put("createTime", m.get("createTime") != null ? m.get("createTime") : res.get("pubTime"));
                rows.add(row);
            }
            return ContentRoutes.resPage(req, newest(rows));
        });
        s.on("api/user/comment_list", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : s.table("comments")) {
                if (!s.user(req).equals(ContentRoutes.str(c.get("userId")))) continue;
                Map<String, Object> res = ContentRoutes.find(s, ContentRoutes.str(c.get("pubId")));
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("title", res == null ? "" : res.get("title"));
                row.put("resType", res == null ? "" : res.get("resType"));
                row.put("poster", res == null ? "" : withPoster(s, res).get("poster"));
                rows.add(row);
            }
            return ContentRoutes.resPage(req, newest(rows));
        });
        s.on("api/user/del_comment", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            String id = req.get("id", "");
            boolean removed = s.table("comments").removeIf(c -> ContentRoutes.same(c.get("id"), id)
                    && s.user(req).equals(ContentRoutes.str(c.get("userId"))));
            return removed ? StubServer.result("0", "删除成功", null) : StubServer.fail("500", "评论不存在");
        });
        s.on("api/user/submission_list", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : s.table("mineSubmissions")) {
                if (!s.user(req).equals(ContentRoutes.str(r.get("userId")))) continue;
                Map<String, Object> row = new LinkedHashMap<>(r);
                StringBuilder pics = new StringBuilder();
                for (String p : ContentRoutes.str(r.get("pic")).split(",")) {
                    if (p.isEmpty()) continue;
                    if (pics.length() > 0) pics.append(',');
                    pics.append(p.startsWith("/") ? s.host() + p : p);
                }
                row.put("pic", pics.toString());
                rows.add(row);
            }
            return ContentRoutes.resPage(req, newest(rows));
        });
    }

    /** A copy of a resource row with its poster as a full address. */
    private static Map<String, Object> withPoster(StubServer s, Map<String, Object> res) {
        Map<String, Object> row = new LinkedHashMap<>(res);
        String poster = ContentRoutes.str(res.get("appPoster") != null ? res.get("appPoster") : res.get("poster"));
        row.put("poster", poster.startsWith("/") ? s.host() + poster : poster);
        return row;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> ContentRoutes.str(r.get("createTime"))).reversed());
        return rows;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
