/* Stand-in backend, part of StubServer: what the OA staff, facility and event forms (parts 12 and 13) need beyond the
 * workflow engine of OaRoutes. Their process definitions, dictionaries and leave balances are seed data
 * (stubs/server/data/oaforms.json); here the shared OA data is put in the shape these forms read. */
package stubserver;

import java.util.Map;

public class OaFormRoutes {

    static void register(StubServer s) {
        // The department list (oa/getSysOrgStructure) gives each post as a number: the forms format it with
        // DecimalFormat, which takes no text.
        for (Map<String, Object> d : s.table("oaUserDepts")) {
            Object p = d.get("position");
            if (p instanceof String && ((String) p).matches("\\d+")) d.put("position", Long.parseLong((String) p));
        }
        // A year's holiday calendar (oa/getHolidayConfig) names several days in each list, as a real one does: most
        // forms split a list only when it holds a comma, and fail on a list of one day.
        for (Map<String, Object> c : s.table("oaHolidayConfig")) {
            int y = Integer.parseInt(OaRoutes.str(c.get("year")));
            more(c, "jjr", y + "-01-01");
            more(c, "txr", y + "-04-26");
            more(c, "nextJjr", (y + 1) + "-05-01");
            more(c, "nextTxr", (y + 1) + "-04-25");
        }
    }

    private static void more(Map<String, Object> c, String list, String day) {
        String days = c.get(list) == null ? "" : String.valueOf(c.get(list));
        if (!days.isEmpty() && !days.contains(",") && !days.equals(day)) c.put(list, days + "," + day);
    }
}
