/* Stand-in backend, part of StubServer: the content resources (one table "resources" shared by every screen that lists
 * them), their categories, details, comments, collects and praises, recommendations, topics, the live calendar and the
 * wenlvhao (organisation) accounts with their followers.
 *
 * Table "resources": {pubId, catId, resType, title, appPoster, poster, pubTime, accessNum, praiseNum, collectNum,
 *   commentNum, label, appLink, recommendColumn (a string or a list), wenBrigadeId, res: {title, author, description,
 *   beginTime, endTime, address, activityState, liveState, bookableNum, trainType, collectionType, collectionId, url,
 *   rawSource, year, areaCode, worksType, topicStatus, ...}}.
 * Table "categories": {id, pid, name, ...}. Table "comments": {id, pubId, userId, userName, header, comment, state,
 *   createTime}. Table "resCollects" / "resPraises": {pubId, userId|fingerprint}. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ContentRoutes {
    static void register(StubServer s) {
        host = s;
        // ---- lists: res/list (typed home lists), api/res/list (the field-map lists), the wenlvhao account's list
        StubServer.Route list = req -> resPage(req, filter(s, req));
        s.on("res/list", list);
        s.on("api/res/list", list);
        s.on("api/res/wenBrigadeList", list);
        s.on("api/res/detail", req -> {
            Map<String, Object> row = find(s, req.get("pubId"));
            if (row == null) return StubServer.fail("500", "资源不存在");
            row.put("accessNum", num(row.get("accessNum")) + 1);
            Map<String, Object> out = view(row);
            String user = s.user(req);
            out.put("isCollect", user != null && has(s.table("resCollects"), row.get("pubId"), "userId", user) ? 1 : 0);
            out.put("commentNum", approved(s, req.get("pubId")).size());
            return StubServer.ok(abs(out));
        });
        // ---- recommendations: the rows named for a recommend column
        StubServer.Route recommend = req -> {
            String col = req.get("recommendColumn", "");
            List<Map<String, Object>> rows = s.table("resources").stream()
                    .filter(r -> in(r.get("recommendColumn"), col)).collect(Collectors.toList());
            return list(rows);
        };
        s.on("res/recommend", recommend);
        s.on("res/recommendByLink", recommend);
        s.on("api/res/recommendByLink", recommend);
        // ---- categories by parent id
        StubServer.Route cats = req -> list(s.table("categories").stream()
                .filter(c -> same(c.get("pid"), req.get("pid", "0"))).collect(Collectors.toList()));
        s.on("api/category", cats);
        s.on("pub/category", cats);
        s.on("pub/categoryChildren", cats);
        // ---- comments (only the approved ones, state 2, are listed; a new one is approved at once here)
        s.on("api/res/comment_list", req -> {
            List<Map<String, Object>> rows = approved(s, req.get("pubId"));
            rows.sort(Comparator.comparingLong((Map<String, Object> c) -> num(c.get("id"))).reversed());
            return resPage(req, rows);
        });
        s.on("api/user/add_comment", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            String text = req.get("Content", "").trim();
            if (text.isEmpty()) return StubServer.fail("500", "评论内容不能为空");
            if (find(s, req.get("pubId")) == null) return StubServer.fail("500", "资源不存在");
            Map<String, Object> user = CoreRoutes.findUser(s, s.user(req));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", s.nextId());
            c.put("pubId", Long.parseLong(req.get("pubId")));
            c.put("userId", s.user(req));
            c.put("userName", user == null ? "" : user.get("nickname"));
            c.put("header", s.host() + "/files/header-" + s.user(req) + ".png");
            c.put("comment", text);
            c.put("state", "2");
            c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("comments").add(c);
            return StubServer.result("0", "评论成功", c);
        });
        // ---- collect (a toggle, login required) and praise (once per user, or per device fingerprint for a guest)
        s.on("api/res/collect", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            Map<String, Object> row = find(s, req.get("pubId"));
            if (row == null) return StubServer.fail("500", "资源不存在");
            List<Map<String, Object>> marks = s.table("resCollects");
            boolean had = marks.removeIf(m -> same(m.get("pubId"), str(row.get("pubId"))) && s.user(req).equals(m.get("userId")));
            if (!had) {
                Map<String, Object> m = mark(row.get("pubId"), "userId", s.user(req));
                m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                marks.add(m);
            }
            row.put("collectNum", Math.max(0, num(row.get("collectNum")) + (had ? -1 : 1)));
            Map<String, Object> out = StubServer.result("0", had ? "取消收藏" : "收藏成功", null);
            out.put("collectNum", row.get("collectNum"));
            return out;
        });
        s.on("api/res/praise", req -> {
            Map<String, Object> row = find(s, req.get("pubId"));
            if (row == null) return StubServer.fail("500", "资源不存在");
            String user = s.user(req);
            String key = user != null ? "userId" : "fingerprint", who = user != null ? user : req.get("fingerprint", "");
            if (has(s.table("resPraises"), row.get("pubId"), key, who)) return StubServer.fail("500", "您已经点过赞了");
            s.table("resPraises").add(mark(row.get("pubId"), key, who));
            row.put("praiseNum", num(row.get("praiseNum")) + 1);
            Map<String, Object> out = StubServer.result("0", "点赞成功", null);
            out.put("praiseNum", row.get("praiseNum"));
            return out;
        });
        // ---- topics (专区), their index by channel, and the live calendar (days with lives in a month)
        s.on("api/topicList", req -> {
            List<Map<String, Object>> rows = s.table("topics").stream()
                    .filter(t -> field(req, "wenBrigadeId", t.get("wenBrigadeId")))
                    .sorted(Comparator.comparing((Map<String, Object> t) -> str(t.get("addTime"))).reversed())
                    .collect(Collectors.toList());
            Map<String, Object> m = resPage(req, rows);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topicList", m.get("data"));
            m.put("data", data);
            return m;
        });
        s.on("api/res/v2/topic_index", req -> {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (Map<String, Object> sec : s.table("topicIndex")) {
                Map<String, Object> out = new LinkedHashMap<>(sec);
                List<Map<String, Object>> res = "banner".equals(sec.get("dispName"))
                        ? s.table("resources").stream().filter(r -> in(r.get("recommendColumn"), str(sec.get("recommendColumn"))))
                                .collect(Collectors.toList())
                        : filter(s, catReq(str(sec.get("catId"))));
                out.put("resList", res.subList(0, Math.min(res.size(), 6)).stream().map(ContentRoutes::view).collect(Collectors.toList()));
                sections.add(out);
            }
            return list(sections);
        });
        s.on("api/live/getLiveCalendar", req -> {
            String month = String.format("%s-%02d", req.get("year", ""), req.getInt("month", 0));
            Map<String, Integer> perDay = new java.util.TreeMap<>();
            for (Map<String, Object> r : lives(s)) {
                String day = str(res(r).get("beginTime"));
                if (day.startsWith(month)) perDay.merge(day.substring(0, 10), 1, Integer::sum);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            perDay.forEach((day, n) -> {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("beginTime", day);
                d.put("countNum", n);
                rows.add(d);
            });
            return list(rows);
        });
        // (the lives of one day, api/live/getLiveDataByDay, are served by HomeRoutes for the home tab and this calendar)
        // ---- wenlvhao accounts: the list with each one's follow state for the asking user, follow / unfollow, counts
        s.on("api/wenBrigade/getOrganizeUserByWenBrigade", req -> {
            String user = req.get("userId", s.user(req) == null ? "" : s.user(req));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : s.table("wenBrigades")) {
                if (!field(req, "brigadaId", b.get("id"))) continue;
                Map<String, Object> out = new LinkedHashMap<>(b);
                out.put("focus", follows(s, user, str(b.get("id"))) ? 1 : 0);
                rows.add(out);
            }
            return resPage(req, rows);
        });
        s.on("api/wenBrigade/addAttention", req -> attention(s, req, true));
        s.on("api/wenBrigade/cancelAttention", req -> attention(s, req, false));
        s.on("api/wenBrigade/wenBrigadeData", req -> {
            String id = req.get("wenBrigadeId", "");
            List<Map<String, Object>> own = s.table("resources").stream().filter(r -> same(r.get("wenBrigadeId"), id))
                    .collect(Collectors.toList());
            Map<String, Object> m = StubServer.ok(null);
            m.put("accessNum", String.valueOf(own.stream().mapToLong(r -> num(r.get("accessNum"))).sum()));
            m.put("fansNum", String.valueOf(s.table("wenFollows").stream().filter(f -> same(f.get("wenBrigadeId"), id)).count()));
            m.put("resNum", String.valueOf(own.size()));
            m.put("activityNum", String.valueOf(own.stream().filter(r -> "activity".equals(r.get("resType"))).count()));
            return m;
        });
        // ---- the volunteer record of the signed-in user (code 0 only for a registered volunteer; a guest, who may
        //      browse the volunteer home, gets a plain refusal rather than the 401 that sends the app to its login)
        s.on("volunteer/volunteerInfo", req -> {
            if (s.user(req) == null && !CoreRoutes.EXPIRED.contains(String.valueOf(req.token))) return StubServer.fail("500", "未登录");
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            for (Map<String, Object> v : s.table("volunteers")) if (same(v.get("userId"), s.user(req))) return StubServer.ok(v);
            return StubServer.fail("500", "您还不是志愿者");
        });
    }

    static Object attention(StubServer s, StubServer.Req req, boolean follow) {
        Object denied = CoreRoutes.check(s, req);
        if (denied != null) return denied;
        String user = s.user(req), id = req.get("sysUserId", "");
        if (s.table("wenBrigades").stream().noneMatch(b -> same(b.get("id"), id))) return StubServer.fail("500", "文旅号不存在");
        List<Map<String, Object>> follows = s.table("wenFollows");
        if (follow == follows(s, user, id)) return StubServer.fail("500", follow ? "已关注" : "未关注");
        if (follow) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", user);
            f.put("wenBrigadeId", id);
            follows.add(f);
        } else {
            follows.removeIf(f -> same(f.get("userId"), user) && same(f.get("wenBrigadeId"), id));
        }
        return StubServer.result("0", follow ? "关注成功" : "取消关注成功", null);
    }

    static boolean follows(StubServer s, String user, String id) {
        return s.table("wenFollows").stream().anyMatch(f -> same(f.get("userId"), user) && same(f.get("wenBrigadeId"), id));
    }

    static List<Map<String, Object>> lives(StubServer s) {
        return s.table("resources").stream().filter(r -> "live".equals(r.get("resType"))).collect(Collectors.toList());
    }

    static Map<?, ?> res(Map<String, Object> row) {
        return row.get("res") instanceof Map ? (Map<?, ?>) row.get("res") : new LinkedHashMap<>();
    }

    /** A list request for one category, as the index sections are filled. */
    static StubServer.Req catReq(String catId) {
        StubServer.Req r = new StubServer.Req();
        r.params.put("catId", catId);
        return r;
    }

    // ---- the resource filter of every list call

    /** The resources matching the request's filters (each one only when sent non-empty), newest first. */
    static List<Map<String, Object>> filter(StubServer s, StubServer.Req req) {
        Set<String> cats = req.get("catId", "").isEmpty() ? null : subtree(s, req.get("catId"));
        String keyword = req.get("keywords", req.get("keyword", req.get("title", "")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : s.table("resources")) {
            Map<?, ?> res = res(r);
            if (cats != null && !cats.contains(str(r.get("catId"))) && !cats.contains(str(r.get("pubCatId")))) continue;
            if (!keyword.isEmpty() && !str(r.get("title")).contains(keyword)) continue;
            if (!field(req, "resType", r.get("resType"))) continue;
            if (!field(req, "wenBrigadeId", r.get("wenBrigadeId"))) continue;
            boolean resFilters = true;
            for (String f : new String[]{"activityState", "collectionId", "topicStatus", "areaCode", "worksType", "timeType"}) {
                resFilters &= field(req, f, res.get(f));
            }
            if (!resFilters) continue;
            String year = req.get("year", req.get("outputTIme", ""));
            if (!year.isEmpty() && !str(r.get("pubTime")).startsWith(year) && !year.equals(str(res.get("year")))) continue;
            rows.add(r);
        }
        Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> r) -> str(r.get("pubTime")));
        rows.sort("2".equals(req.get("order")) ? Comparator.comparingLong((Map<String, Object> r) -> num(r.get("accessNum"))).reversed()
                : newest.reversed());
        return rows;
    }

    private static StubServer host;

    /** A copy of a value with every server file path (/files/..) in it turned into a full URL of this server, and
     *  whole numbers written without a fraction. */
    @SuppressWarnings("unchecked")
    static Object abs(Object v) {
        if (v instanceof Map) {
            Map<String, Object> c = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> c.put(k, abs(x)));
            return c;
        }
        if (v instanceof List) return ((List<Object>) v).stream().map(ContentRoutes::abs).collect(Collectors.toList());
        if (v instanceof String && ((String) v).startsWith("/files/") && host != null) return host.host() + v;
        // whole numbers go out as the backend writes them (12, not the 12.0 that reading the seed JSON gives)
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) return ((Double) v).longValue();
        return v;
    }

    /** A resource as the lists and details answer it: every row carries the common columns (a row seeded without
     *  them gets its poster from appPoster, its name from title, an empty res object; a live its state from its
     *  liveState; a live or video its play addresses), as the backend answers all. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        if (!out.containsKey("pubId")) return out;
        out.putIfAbsent("poster", row.get("appPoster"));
        out.putIfAbsent("posterUrl", row.get("appPoster"));
        out.putIfAbsent("name", row.get("title"));
        for (String k : new String[]{"praiseNum", "collectNum", "commentNum", "accessNum"}) out.putIfAbsent(k, 0);
        for (String k : new String[]{"author", "userName", "label", "appLink", "address", "description"}) out.putIfAbsent(k, "");
        Map<String, Object> res = new LinkedHashMap<>(row.get("res") instanceof Map ? (Map<String, Object>) row.get("res") : new LinkedHashMap<>());
        res.putIfAbsent("title", row.get("title"));
        res.putIfAbsent("description", str(row.get("description")));
        res.putIfAbsent("author", str(row.get("author")));
        res.putIfAbsent("poster", out.get("poster"));
        // what the live and video details play: the state a live is in, and the row's media file for every state
        if (res.containsKey("liveState")) res.putIfAbsent("state", res.get("liveState"));
        if ("live".equals(row.get("resType")) || "video".equals(row.get("resType"))) {
            for (String k : new String[]{"url", "beforeUrl", "afterUrl", "rawSource"}) res.putIfAbsent(k, "/files/video-" + str(row.get("pubId")) + ".mp4");
        }
        out.put("res", res);
        return out;
    }

    /** A page of rows in the list shape the app reads: data, total, currPage, totalPage (pageNumber/pageSize). */
    static Map<String, Object> resPage(StubServer.Req req, List<Map<String, Object>> rows) {
        int num = Math.max(1, req.getInt("pageNumber", req.getInt("pageNum", 1)));
        int size = Math.max(1, req.getInt("pageSize", 10));
        int from = Math.min(rows.size(), (num - 1) * size);
        Map<String, Object> m = StubServer.ok(abs(rows.subList(from, Math.min(rows.size(), from + size)).stream()
                .map(ContentRoutes::view).collect(Collectors.toList())));
        m.put("total", rows.size());
        m.put("count", rows.size());
        m.put("currPage", num);
        m.put("pageNo", num);
        m.put("totalPage", (rows.size() + size - 1) / size);
        return m;
    }

    static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> m = StubServer.ok(abs(rows.stream().map(ContentRoutes::view).collect(Collectors.toList())));
        m.put("total", rows.size());
        return m;
    }

    /** The category id and all ids below it. */
    static Set<String> subtree(StubServer s, String id) {
        Set<String> ids = new HashSet<>();
        ids.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map<String, Object> c : s.table("categories")) {
                if (ids.contains(str(c.get("pid"))) && ids.add(str(c.get("id")))) grew = true;
            }
        }
        return ids;
    }

    static Map<String, Object> find(StubServer s, String pubId) {
        if (pubId == null) return null;
        for (Map<String, Object> r : s.table("resources")) if (same(r.get("pubId"), pubId)) return r;
        return null;
    }

    static List<Map<String, Object>> approved(StubServer s, String pubId) {
        return s.table("comments").stream().filter(c -> same(c.get("pubId"), pubId) && "2".equals(str(c.get("state"))))
                .collect(Collectors.toList());
    }

    static boolean has(List<Map<String, Object>> marks, Object pubId, String key, String who) {
        for (Map<String, Object> m : marks) if (same(m.get("pubId"), str(pubId)) && who.equals(str(m.get(key)))) return true;
        return false;
    }

    static Map<String, Object> mark(Object pubId, String key, String who) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pubId", pubId);
        m.put(key, who);
        return m;
    }

    /** A filter the request sends non-empty must equal the value. */
    static boolean field(StubServer.Req req, String name, Object value) {
        String want = req.get(name, "");
        return want.isEmpty() || same(value, want);
    }

    /** Whether a column value (a string, a comma list or a JSON list) names the wanted one. */
    static boolean in(Object value, String want) {
        if (value instanceof Collection) {
            for (Object v : (Collection<?>) value) if (same(v, want)) return true;
            return false;
        }
        for (String v : str(value).split(",")) if (v.trim().equals(want)) return true;
        return false;
    }

    /** Equal as text, numbers read from JSON (1.0) counting as their whole value (1). */
    static boolean same(Object value, String want) {
        return want != null && str(value).equals(want);
    }

    static String str(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    static long num(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try { return Long.parseLong(str(v)); } catch (NumberFormatException e) { return 0; }
    }
}
