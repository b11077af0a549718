/* Stand-in backend, part of StubServer: the endpoints only the home tabs, the booking tab and the short video feed call
 * (the generic resource lists, recommendations and categories are in ContentRoutes): labels by label category, the
 * live previews of a day, the activity calendar and the activities of a day, resource counts, training hours, the
 * culture-Beijing venues by area with their statistics, and the short video feed with its praise and collect.
 *
 * Seed data (data/home.json): resources and categories of the tabs (tables "resources" / "categories"), "labels"
 * {labCatCode, id, name}, "courseSessions" {catId, pubId, duration (minutes)}, "areaVenues" {areaVenueId, level
 * (city/area), ...}, "feeds" {pubId, resType, resName, ..., praiseNum, collectNum}. Times written "@+N" / "@-N"
 * (e.g. "@+1 19:30:00") are days from the day the server starts, so the calendars always have data. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeRoutes {
    private static final Pattern DAY_OFFSET = Pattern.compile("@([+-]\\d+)");
    /** Feed items handed out per call of feed/listPage. */
    static final int FEED_PAGE = 3;

    static void register(StubServer s) {
        for (Map<String, Object> r : s.table("resources")) datesFromOffsets(r);

        s.on("label/listLabelByCatCode", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : s.table("labels")) {
                if (str(l.get("labCatCode")).equals(req.get("labCatCode", ""))) rows.add(l);
            }
            return list(rows);
        });

        // ---- live previews of one day: the lives (of the category, when sent) that begin that day
        StubServer.Route liveDay = req -> {
            String day = req.get("selectDay", "");
            Set<String> cats = req.get("catId", "").isEmpty() ? null : ContentRoutes.subtree(s, req.get("catId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : s.table("resources")) {
                Map<?, ?> res = res(r);
                if (!"live".equals(r.get("resType")) || day.isEmpty() || !str(res.get("beginTime")).startsWith(day)) continue;
                if (cats != null && !cats.contains(str(r.get("catId"))) && !cats.contains(str(r.get("pubCatId")))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pubId", r.get("pubId"));
                m.put("resType", r.get("resType"));
                m.put("resName", r.get("title"));
                m.put("resPosterUrl", r.get("appPoster"));
                m.put("beginTime", res.get("beginTime"));
                m.put("accessNum", r.get("accessNum"));
                m.put("state", res.get("liveState"));
                rows.add(m);
            }
            rows.sort((a, b) -> str(a.get("beginTime")).compareTo(str(b.get("beginTime"))));
            return list(rows);
        };
        s.on("live/getLiveDataByDay", liveDay);
        s.on("api/live/getLiveDataByDay", liveDay);

        // ---- the activity calendar: per day of the month, how many activities run that day
        s.on("res/getActivityCalendar", req -> {
            int year = req.getInt("year", 0), month = req.getInt("month", 0);
            if (year <= 0 || month < 1 || month > 12) return StubServer.fail("500", "年月参数错误");
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            Map<String, Integer> counts = new TreeMap<>();
            for (int d = c.getActualMaximum(Calendar.DAY_OF_MONTH); d > 0; d--, c.add(Calendar.DAY_OF_MONTH, 1)) {
                String day = day(c.getTime());
                int n = activitiesOn(s, day).size();
                if (n > 0) counts.put(day, n);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            counts.forEach((day, n) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("statDate", day);
                m.put("activityCount", n);
                rows.add(m);
            });
            return list(rows);
        });
        s.on("res/getActivityDataByDate", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : activitiesOn(s, req.get("selectDate", ""))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pubId", r.get("pubId"));
                m.put("resType", r.get("resType"));
                m.put("resName", r.get("title"));
                m.put("venueName", res(r).get("venueName"));
                m.put("pubTime", str(res(r).get("beginTime")));
                m.put("resPosterUrl", r.get("appPoster"));
                rows.add(m);
            }
            return list(rows);
        });

        // ---- counts: the resources of a category, the training minutes of a category's course sessions
        s.on("res/findResCount", req -> {
            if (req.get("catId", "").isEmpty()) return StubServer.fail("500", "catId不能为空");
            Set<String> cats = ContentRoutes.subtree(s, req.get("catId"));
            long n = s.table("resources").stream()
                    .filter(r -> cats.contains(str(r.get("catId"))) || cats.contains(str(r.get("pubCatId")))).count();
            return StubServer.ok(String.valueOf(n));
        });
        s.on("courseSession/getDurationSum", req -> {
            Set<String> cats = ContentRoutes.subtree(s, req.get("catId", ""));
            long minutes = 0;
            for (Map<String, Object> c : s.table("courseSessions")) if (cats.contains(str(c.get("catId")))) minutes += num(c.get("duration"));
            return StubServer.ok(String.valueOf(minutes));
        });

        // ---- culture Beijing: area venues and the statistics of all resources and venues
        s.on("wenBrigade/areaVenueList", req -> list(new ArrayList<>(s.table("areaVenues"))));
        s.on("wenBrigade/statistics", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("culturalResCount", s.table("resources").size());
            m.put("topicCount", countType(s, "special"));
            m.put("activityCount", countType(s, "activity"));
            m.put("liveCount", countType(s, "live"));
            m.put("theaterCount", theaters(s));
            m.put("courseCount", countType(s, "course"));
            m.put("cityVenueCount", s.table("areaVenues").stream().filter(a -> "city".equals(a.get("level"))).count());
            m.put("areaVenueCount", s.table("areaVenues").stream().filter(a -> "area".equals(a.get("level"))).count());
            return StubServer.ok(m);
        });

        // ---- the short video feed: each call gives the device the next items (round the feed), with the counts and
        // the signed-in user's praise and collect marks as they are now
        Map<String, Integer> cursors = new ConcurrentHashMap<>();
        s.on("feed/listPage", req -> {
            List<Map<String, Object>> feed = s.table("feeds");
            if (feed.isEmpty()) return list(new ArrayList<>());
            String device = req.get("fingerprint", "");
            int from = cursors.getOrDefault(device, 0);
            String user = s.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < Math.min(FEED_PAGE, feed.size()); i++) {
                Map<String, Object> m = new LinkedHashMap<>(feed.get((from + i) % feed.size()));
                m.put("isPraise", user != null && marked(s, "feedPraises", m.get("pubId"), user) ? 1 : 0);
                m.put("isCollect", user != null && marked(s, "feedCollects", m.get("pubId"), user) ? 1 : 0);
                rows.add(m);
            }
            cursors.put(device, (from + rows.size()) % feed.size());
            return list(rows);
        });
        s.on("user/praise", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            Map<String, Object> item = feedItem(s, req.get("pubId"));
            if (item == null) return StubServer.fail("500", "内容不存在");
            if (marked(s, "feedPraises", item.get("pubId"), s.user(req))) return StubServer.fail("500", "您已经点过赞了");
            s.table("feedPraises").add(ContentRoutes.mark(item.get("pubId"), "userId", s.user(req)));
            item.put("praiseNum", num(item.get("praiseNum")) + 1);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pubId", item.get("pubId"));
            m.put("praiseNum", item.get("praiseNum"));
            return StubServer.result("0", "点赞成功", m);
        });
        s.on("user/collect", req -> {
            Object denied = CoreRoutes.check(s, req);
            if (denied != null) return denied;
            Map<String, Object> item = feedItem(s, req.get("pubId"));
            if (item == null) return StubServer.fail("500", "内容不存在");
            String user = s.user(req);
            boolean had = s.table("feedCollects").removeIf(c -> ContentRoutes.same(c.get("pubId"), str(item.get("pubId")))
                    && user.equals(c.get("userId")));
            if (!had) s.table("feedCollects").add(ContentRoutes.mark(item.get("pubId"), "userId", user));
            item.put("collectNum", Math.max(0, num(item.get("collectNum")) + (had ? -1 : 1)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pubId", item.get("pubId"));
            m.put("collectNum", item.get("collectNum"));
            m.put("isCollect", had ? "no" : "yes");
            return StubServer.result("0", had ? "取消收藏" : "收藏成功", m);
        });
    }

    /** The activities whose begin..end days (res.beginTime / res.endTime) include the day. */
    static List<Map<String, Object>> activitiesOn(StubServer s, String day) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (day.length() < 10) return rows;
        for (Map<String, Object> r : s.table("resources")) {
            Map<?, ?> res = res(r);
            String begin = str(res.get("beginTime")), end = str(res.get("endTime"));
            if (!"activity".equals(r.get("resType")) || begin.length() < 10) continue;
            if (end.length() < 10) end = begin;
            if (begin.substring(0, 10).compareTo(day) <= 0 && end.substring(0, 10).compareTo(day) >= 0) rows.add(r);
        }
        return rows;
    }

    static Map<String, Object> feedItem(StubServer s, String pubId) {
        for (Map<String, Object> f : s.table("feeds")) if (ContentRoutes.same(f.get("pubId"), pubId)) return f;
        return null;
    }

    static boolean marked(StubServer s, String table, Object pubId, String user) {
        return ContentRoutes.has(s.table(table), pubId, "userId", user);
    }

    /** The venues filed under a theatre label (a label whose name has 剧, e.g. 剧院 / 剧场). */
    static long theaters(StubServer s) {
        Set<String> theatre = new java.util.HashSet<>();
        for (Map<String, Object> l : s.table("labels")) if (str(l.get("name")).contains("剧")) theatre.add(str(l.get("id")));
        return s.table("resources").stream()
                .filter(r -> "venue".equals(r.get("resType")) && theatre.contains(str(res(r).get("worksType")))).count();
    }

    static long countType(StubServer s, String type) {
        return s.table("resources").stream().filter(r -> type.equals(r.get("resType"))).count();
    }

    /** Turns the "@+N" day offsets in the row's (and its res object's) text values into dates. */
    @SuppressWarnings("unchecked")
    static void datesFromOffsets(Map<String, Object> row) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) {
                datesFromOffsets((Map<String, Object>) v);
            } else if (v instanceof String && ((String) v).contains("@")) {
                Matcher m = DAY_OFFSET.matcher((String) v);
                StringBuffer out = new StringBuffer();
                while (m.find()) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                    m.appendReplacement(out, day(c.getTime()));
                }
                m.appendTail(out);
                e.setValue(out.toString());
            }
        }
    }

    static Map<?, ?> res(Map<String, Object> r) {
        return r.get("res") instanceof Map ? (Map<?, ?>) r.get("res") : new LinkedHashMap<>();
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> m = StubServer.ok(rows);
        m.put("total", rows.size());
        return m;
    }

    static String str(Object v) {
        return ContentRoutes.str(v);
    }

    static long num(Object v) {
        return ContentRoutes.num(v);
    }
}
