/* Stand-in backend, part of StubServer: the start and main shell — splash and home ads, versions, theme, grey mode,
 * dictionaries — and the files (posters, APKs) that the app downloads. */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StartRoutes {
    /** The sections of the home page data (pub/index: the care-mode home and the oldest home), each a list. */
    static final String[] INDEX_SECTIONS = {"banner", "notice", "recommend", "news", "indexNewsList", "live", "activity",
            "venue", "topicList", "enjoyActivities", "wenBrigadeList", "bookList", "catchFreakList"};

    static void register(StubServer s) {
        s.on("advert/getAdvertList", req -> StubServer.ok(absolute(s, s.table("adverts").stream()
                .filter(a -> eq(a, "appType", req.get("appType")) && eq(a, "advertType", req.get("advertType")))
                .collect(Collectors.toList()), "strPoster")));
        s.on("advertIndex/getIndexAdvertListApp", req -> {
            Map<String, Object> byPosition = new LinkedHashMap<>();
            for (Map<String, Object> a : absolute(s, s.table("homeAdverts"), "posterFilePath")) {
                ((List<Object>) byPosition.computeIfAbsent(String.valueOf(a.get("position")), k -> new ArrayList<>())).add(a);
            }
            return StubServer.ok(byPosition);
        });
        s.on("version/getNewVersion", req -> {
            Map<String, Object> newest = s.table("versions").stream().filter(v -> eq(v, "appType", req.get("appType")))
                    .max(Comparator.comparingDouble(v -> Double.parseDouble(String.valueOf(v.get("verCode"))))).orElse(null);
            return StubServer.ok(newest == null ? null : absolute(s, List.of(newest), "filePath").get(0));
        });
        s.on("pub/config/bgcolorGray", req -> StubServer.ok(setting(s, "bgcolorGray")));
        s.on("pub/getThemeMode", req -> {
            Map<String, Object> theme = new LinkedHashMap<>();
            theme.put("themeColor", setting(s, "themeColor"));
            theme.put("h5BgImgUrl", s.host() + setting(s, "h5BgImgUrl"));
            return StubServer.ok(theme);
        });
        s.on("pub/index", req -> {
            Map<String, Object> sections = new LinkedHashMap<>();
            for (String k : INDEX_SECTIONS) sections.put(k, new ArrayList<>());
            for (Map<String, Object> r : absolute(s, s.table("indexItems"), "appPoster")) {
                ((List<Object>) sections.get(String.valueOf(r.get("section")))).add(r);
            }
            return StubServer.ok(sections);
        });
        s.on("pub/dict", req -> StubServer.ok(s.table("dicts").stream()
                .filter(d -> eq(d, "dictType", req.get("dictType"))).collect(Collectors.toList())));
    }

    /** A file the app downloads: a PNG of one colour for *.png, a small package for *.apk. */
    static StubServer.Raw file(String name) throws java.io.IOException {
        if (name.endsWith(".apk")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.elritia.cloud.beijing\" versionName=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Raw(200, "application/vnd.android.package-archive", bo.toByteArray());
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 40; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bo);
        return new StubServer.Raw(200, "image/png", bo.toByteArray());
    }

    static boolean eq(Map<String, Object> row, String key, String value) {
        return value == null || value.equals(String.valueOf(row.get(key)));
    }

    static String setting(StubServer s, String key) {
        for (Map<String, Object> c : s.table("settings")) if (key.equals(c.get("key"))) return String.valueOf(c.get("value"));
        return null;
    }

    /** Copies of the rows with the named field turned from a server path (/files/..) into a full URL. */
    static List<Map<String, Object>> absolute(StubServer s, List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> c = new LinkedHashMap<>(r);
            Object v = c.get(field);
            if (v instanceof String && ((String) v).startsWith("/")) c.put(field, s.host() + v);
            out.add(c);
        }
        return out;
    }
}
