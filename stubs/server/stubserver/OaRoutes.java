/* Stand-in backend, part of StubServer: the OA office — a small approval-workflow engine that every OA form uses, its
 * lists and counts, the pickers' data (users, cars, holidays, seals, rooms, departments), notices, messages and the
 * ticket check.
 *
 * How a form category (procInsType 1..29) is defined: a row of table "oaProcDefs" (stubs/server/data/oa.json, or any
 * other data file) —
 *   {"category":"12", "name":"合同审批", "group":"综合办公", "procDefId":"oa_contract:1:1203", "deploymentId":"1201",
 *    "startFields":["contractName", ...],          fields the initiator fills (initiate answers them as editable)
 *    "nodes":[{"nodeId":"usertask1", "name":"部门负责人", "fields":["deptComm"], "assignee":"deptLeader",
 *              "next":[{"when":{"inputCondition":"yes"}, "to":"usertask6"}, {"to":"usertask2"}]}, ...],
 *    "startNext":[...]}                              (optional) where a submitted form goes; else the first node
 * A node's handler: the ids in the request's nextUserIds when it sends any, else its "assignee": "creator",
 * "deptLeader" (position 2 in the initiator's department), "dept:<id>" (position 2 of that department), "user:<id>",
 * "role:<level>" (first user of that userFilter level: 1 staff, 2 department head, 6 leadership). Several handlers
 * make one task each; the node moves on when all are done. "next" is tried in order: the first entry whose "when"
 * matches the completing request's fields (or the form's saved fields) wins; "to":"end" (or no next node) finishes.
 * The form's submitted fields are the instance's procData, given back by toEditProc / toCompleteTask (procRecord)
 * and getProcRecordData (top level). procStatus: 0 draft, 1 running, 2 passed, 3 rejected, 5 withdrawn. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class OaRoutes {
    static final Object LOCK = new Object();
    /** Request keys that steer the engine and are not kept among the form's fields. */
    static final Set<String> CONTROL = new HashSet<>(Arrays.asList("userId", "subType", "recordId", "taskId", "id",
            "attachmentUrls", "attachmentNames", "attachmentSizes", "delResIds", "copyCcRead", "result", "comment",
            "nodeId", "nextStep", "inputCondition", "isMultiInstance", "copysUserIds", "activityId", "procInsId"));

    static void register(StubServer s) {
        // ---- process definitions and the form's first load
        s.on("oa/getLastVersionProcess", req -> guard(s, req, () -> StubServer.ok(menu(s))));
        s.on("api/oa/getLastVersionProcess", req -> guard(s, req, () -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : s.table("oaProcDefs")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", d.get("procDefId"));
                m.put("name", d.get("name"));
                m.put("category", str(d.get("category")));
                m.put("deploymentId", str(d.get("deploymentId")));
                out.add(m);
            }
            return StubServer.ok(out);
        }));
        s.on("oa/initiate", req -> guard(s, req, () -> {
            Map<String, Object> def = def(s, req.get("procDefId"), req.get("procInsType"));
            if (def == null) return StubServer.fail("500", "流程定义不存在");
            Map<String, Object> me = user(s, me(s, req));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("applyTime", today());
            m.put("editType", "new");
            m.put("name", me == null ? "" : me.get("realname"));
            Map<String, Object> dept = firstDept(s, me(s, req));
            if (dept != null) {
                m.put("deptId", num(dept.get("departmentId")));
                m.put("deptName", dept.get("departmentName"));
            }
            m.put("procDefId", def.get("procDefId"));
            m.put("deploymentId", str(def.get("deploymentId")));
            List<Map<String, Object>> configs = new ArrayList<>();
            for (Object f : list(def.get("startFields"))) configs.add(config(String.valueOf(f), "start", 0));
            m.put("formConfigs", configs);
            return StubServer.ok(m);
        }));
        // ---- submit / save a draft
        s.on("oa/startProcessInstance", req -> guard(s, req, () -> start(s, req)));
        // ---- a handler's to-do
        s.on("oa/toCompleteTask", req -> guard(s, req, () -> {
            Map<String, Object> task = task(s, req.get("taskId"));
            if (task == null || !"open".equals(task.get("status"))) return StubServer.fail("500", "任务不存在或已办理");
            if (!str(task.get("assignee")).equals(me(s, req))) return StubServer.fail("500", "您不是该任务的办理人");
            Map<String, Object> rec = record(s, task.get("recordId"));
            Map<String, Object> node = node(def(s, (String) rec.get("procDefId"), (String) rec.get("procInsType")), (String) task.get("nodeId"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("editType", "edit");
            m.put("procRecord", recordData(s, rec));
            m.put("taskId", task.get("id"));
            m.put("nodeId", task.get("nodeId"));
            List<Map<String, Object>> configs = new ArrayList<>();
            if (node != null) for (Object f : list(node.get("fields"))) configs.add(config(String.valueOf(f), (String) task.get("nodeId"), 0));
            m.put("formConfigs", configs);
            return StubServer.ok(m);
        }));
        s.on("oa/completeTask", req -> guard(s, req, () -> complete(s, req, true)));
        s.on("oa/rejectProcess", req -> guard(s, req, () -> complete(s, req, false)));
        // ---- the initiator withdraws a running instance
        s.on("oa/stopProcess", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("recordId"));
            if (rec == null) return StubServer.fail("500", "流程不存在");
            if (!str(rec.get("creator")).equals(me(s, req))) return StubServer.fail("500", "只有发起人可以撤回");
            if (intOf(rec.get("procStatus")) != 1) return StubServer.fail("500", "流程已结束，无法撤回");
            for (Map<String, Object> t : tasksOf(s, rec, "open")) close(t, "withdrawn", null, "发起人撤回");
            rec.put("procStatus", 5);
            rec.put("endTime", now());
            return StubServer.result("0", "撤回成功", null);
        }));
        // ---- a handler takes back a task he has done, while its next step is still untouched
        s.on("oa/callBackProcess", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("recordId"));
            if (rec == null) return StubServer.fail("500", "流程不存在");
            if (intOf(rec.get("procStatus")) != 1) return StubServer.fail("500", "流程已结束，无法撤回");
            String me = me(s, req);
            List<Map<String, Object>> all = tasksOf(s, rec, null);
            Map<String, Object> mine = null;
            for (Map<String, Object> t : all)
                if ("done".equals(t.get("status")) && me.equals(str(t.get("assignee")))
                        && (req.get("activityId") == null || req.get("activityId").isEmpty() || req.get("activityId").equals(t.get("nodeId")))) mine = t;
            if (mine == null) return StubServer.fail("500", "没有可撤回的办理记录");
            List<Map<String, Object>> later = new ArrayList<>();
            for (Map<String, Object> t : all) if (seq(t) > seq(mine)) later.add(t);
            for (Map<String, Object> t : later)
                if (!"open".equals(t.get("status"))) return StubServer.fail("500", "下一步已办理，无法撤回");
            for (Map<String, Object> t : later) close(t, "recalled", null, "上一步撤回");
            newTask(s, rec, (String) mine.get("nodeId"), (String) mine.get("nodeName"), me);
            return StubServer.result("0", "撤回成功", null);
        }));
        s.on("oa/toEditProc", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("recordId"));
            if (rec == null || !str(rec.get("creator")).equals(me(s, req))) return StubServer.fail("500", "记录不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("editType", "edit");
            m.put("procRecord", recordData(s, rec));
            return StubServer.ok(m);
        }));
        s.on("oa/getProcRecordData", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("id"));
            if (rec == null) return StubServer.fail("500", "记录不存在");
            if ("1".equals(req.get("copyCcRead")))
                for (Map<String, Object> c : s.table("oaCopies"))
                    if (same(c.get("recordId"), rec.get("id")) && me(s, req).equals(str(c.get("userId")))) c.put("read", 1);
            Map<String, Object> m = recordData(s, rec);
            // a draft opened by its creator is edited and sent again; everything else is read
            m.put("editType", isDraft(rec) && str(rec.get("creator")).equals(me(s, req)) ? "new" : "check");
            return StubServer.ok(m);
        }));
        // ---- lists (the signed-in user's), with type filter, name keyword and paging
        s.on("oa/myTaskList", req -> guard(s, req, () -> page(req, filter(req, rows(s, r -> !isDraft(r) && mine(s, req, r))))));
        s.on("oa/listDrafts", req -> guard(s, req, () -> page(req, filter(req, rows(s, r -> isDraft(r) && mine(s, req, r))))));
        s.on("oa/allTaskList", req -> guard(s, req, () -> page(req, filter(req, rows(s, r -> !isDraft(r))))));
        s.on("oa/listToDoTask", req -> guard(s, req, () -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : s.table("oaTasks")) {
                if (!"open".equals(t.get("status")) || !me(s, req).equals(str(t.get("assignee")))) continue;
                Map<String, Object> row = row(s, record(s, t.get("recordId")));
                row.put("id", t.get("id"));
                row.put("taskId", t.get("id"));
                row.put("executionId", t.get("procInsId"));
                row.put("taskName", t.get("nodeName"));
                row.put("startTime", t.get("startTime"));
                out.add(row);
            }
            return page(req, filter(req, newestFirst(out)));
        }));
        s.on("oa/historic", req -> guard(s, req, () -> {
            Map<Object, Map<String, Object>> byRecord = new LinkedHashMap<>();
            for (Map<String, Object> t : s.table("oaTasks")) {
                if (!"done".equals(t.get("status")) || !me(s, req).equals(str(t.get("assignee")))) continue;
                Map<String, Object> row = row(s, record(s, t.get("recordId")));
                row.put("id", t.get("id"));
                row.put("actId", t.get("nodeId"));
                row.put("taskName", t.get("nodeName"));
                row.put("startTime", t.get("endTime"));
                byRecord.put(t.get("recordId"), row);
            }
            return page(req, filter(req, newestFirst(new ArrayList<>(byRecord.values()))));
        }));
        s.on("oa/listCopyCc", req -> guard(s, req, () -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.table("oaCopies")) {
                if (!me(s, req).equals(str(c.get("userId")))) continue;
                Map<String, Object> row = row(s, record(s, c.get("recordId")));
                row.put("copyId", c.get("id"));
                row.put("read", c.get("read"));
                out.add(row);
            }
            return page(req, filter(req, newestFirst(out)));
        }));
        s.on("oa/listCreatorProcessApproval", req -> guard(s, req, () -> {
            // the approvals given on the user's own processes, newest first; the search is by the process name
            String kw = req.get("procInsName", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : s.table("oaTasks")) {
                Map<String, Object> rec = record(s, t.get("recordId"));
                if (!"done".equals(t.get("status")) || rec == null || !me(s, req).equals(str(rec.get("creator")))) continue;
                if (!kw.isEmpty() && !String.valueOf(rec.get("procInsName")).contains(kw)) continue;
                Map<String, Object> m = row(s, rec);
                m.put("procInstId", rec.get("procInsId"));
                m.put("assigneeName", t.get("assigneeName"));
                m.put("result", "1".equals(t.get("result")) ? "同意" : "不同意");
                m.put("comment", t.get("comment"));
                m.put("endTime", t.get("endTime"));
                m.put("seq", t.get("seq"));
                out.add(m);
            }
            out.sort((a, b) -> Long.compare(((Number) b.get("seq")).longValue(), ((Number) a.get("seq")).longValue()));
            return page(req, out);
        }));
        s.on("oa/countTask", req -> guard(s, req, () -> {
            String me = me(s, req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("myTaskCount", rows(s, r -> !isDraft(r) && me.equals(str(r.get("creator")))).size());
            m.put("todoCount", s.table("oaTasks").stream().filter(t -> "open".equals(t.get("status")) && me.equals(str(t.get("assignee")))).count());
            m.put("historicCount", rows(s, r -> handled(s, r, me)).size());
            m.put("draftsCount", rows(s, r -> isDraft(r) && me.equals(str(r.get("creator")))).size());
            m.put("ccCount", s.table("oaCopies").stream().filter(c -> me.equals(str(c.get("userId"))) && intOf(c.get("read")) == 0).count());
            m.put("allCount", rows(s, r -> !isDraft(r)).size());
            return StubServer.ok(m);
        }));
        s.on("oa/delOaProcRecord", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("procRecordId"));
            if (rec == null) return StubServer.fail("500", "记录不存在");
            if (!isDraft(rec) || !str(rec.get("creator")).equals(me(s, req))) return StubServer.fail("500", "只能删除自己的草稿");
            remove(s, rec);
            return StubServer.result("0", "删除成功", null);
        }));
        s.on("oa/delFlowPath", req -> guard(s, req, () -> {
            Map<String, Object> u = user(s, me(s, req));
            if (u == null || !"1".equals(str(u.get("admin")))) return StubServer.fail("500", "没有删除权限");
            Map<String, Object> rec = record(s, req.get("procRecordId"));
            if (rec == null) return StubServer.fail("500", "记录不存在");
            remove(s, rec);
            return StubServer.result("0", "删除成功", null);
        }));
        // ---- the trail
        s.on("oa/getNode", req -> guard(s, req, () -> {
            if (req.get("recordId") != null) {
                Map<String, Object> rec = record(s, req.get("recordId"));
                return rec == null ? StubServer.fail("500", "记录不存在") : StubServer.ok(trail(s, rec));
            }
            Map<String, Object> def = def(s, req.get("procDefId"), null);
            if (def == null) return StubServer.fail("500", "流程定义不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> start = new LinkedHashMap<>();
            start.put("nodeId", "start");
            start.put("fieldName", "发起人");
            start.put("userName", name(s, me(s, req)));
            out.add(start);
            for (Object o : list(def.get("nodes"))) {
                Map<String, Object> n = (Map<String, Object>) o;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("nodeId", n.get("nodeId"));
                m.put("fieldName", n.get("name"));
                List<String> who = handlers(s, n, null, me(s, req), null);
                m.put("userName", who.isEmpty() ? null : who.stream().map(u -> name(s, u)).collect(Collectors.joining(",")));
                out.add(m);
            }
            return StubServer.ok(out);
        }));
        s.on("oa/getExecutionNode", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("recordId") != null ? req.get("recordId") : req.get("id"));
            if (rec == null) rec = byProcIns(s, req.get("procInsId"));
            return rec == null ? StubServer.fail("500", "记录不存在") : StubServer.ok(trail(s, rec));
        }));
        s.on("oa/taskExecutionProc", req -> guard(s, req, () -> {
            Map<String, Object> rec = byProcIns(s, req.get("procInsId"));
            if (rec == null) return StubServer.fail("500", "流程实例不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> start = new LinkedHashMap<>();
            start.put("actName", "发起");
            start.put("startTime", rec.get("startTime"));
            start.put("endTime", rec.get("startTime"));
            start.put("assigneeName", rec.get("creatorName"));
            start.put("result", "提交");
            start.put("comment", "");
            out.add(start);
            for (Map<String, Object> t : tasksOf(s, rec, null)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("actName", t.get("nodeName"));
                m.put("startTime", t.get("startTime"));
                m.put("endTime", t.get("endTime"));
                m.put("assigneeName", t.get("assigneeName"));
                m.put("result", resultText(t));
                m.put("comment", t.get("comment"));
                out.add(m);
            }
            return StubServer.ok(out);
        }));
        // ---- organisation and pickers
        s.on("oa/getSysOrgStructure", req -> guard(s, req, () -> {
            String uid = req.get("userId", me(s, req));
            return StubServer.ok(s.table("oaUserDepts").stream().filter(d -> uid.equals(str(d.get("userId"))))
                    .map(OaRoutes::numbers).collect(Collectors.toList()));
        }));
        s.on("user/listUsers", req -> guard(s, req, () -> {
            String filter = req.get("userFilter", ""), dept = req.get("departmentId", ""), name = req.get("name", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : oaUsers(s)) {
                String uid = str(u.get("userId"));
                if (!filter.isEmpty() && !filter.equals(str(u.get("userFilter")))) continue;
                if (!dept.isEmpty() && depts(s, uid).stream().noneMatch(d -> dept.equals(str(d.get("departmentId"))))) continue;
                if (!name.isEmpty() && !String.valueOf(u.get("realname")).contains(name)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", num(uid));
                m.put("userName", u.get("userName"));
                m.put("name", u.get("realname"));
                m.put("mobile", u.get("mobile"));
                m.put("departmentId", 0);
                m.put("departMentIds", depts(s, uid).stream().map(d -> str(d.get("departmentId"))).collect(Collectors.joining(",")));
                out.add(m);
            }
            return page(req, out);
        }));
        s.on("oa/listCarInfo", req -> guard(s, req, () -> {
            String plate = req.get("plateNum", "");
            return page(req, s.table("oaCars").stream().filter(c -> String.valueOf(c.get("plateNum")).contains(plate))
                    .map(OaRoutes::numbers).collect(Collectors.toList()));
        }));
        s.on("oa/listBaseHoliday", req -> guard(s, req, () -> {
            String uid = req.get("userId", me(s, req));
            boolean valid = "1".equals(req.get("isValid"));
            String from = req.get("startTime", ""), to = req.get("endTime", "");
            return page(req, s.table("oaHolidays").stream().filter(h -> uid.equals(str(h.get("userId")))
                    && (!valid || String.valueOf(h.get("holidayInvalidTime")).compareTo(today()) >= 0)
                    && (from.isEmpty() || String.valueOf(h.get("overtime")).compareTo(from) >= 0)
                    && (to.isEmpty() || String.valueOf(h.get("overtime")).compareTo(to) <= 0))
                    .map(OaRoutes::numbers).collect(Collectors.toList()));
        }));
        s.on("oa/getHolidayConfig", req -> guard(s, req, () -> {
            String year = req.get("year", today().substring(0, 4));
            for (Map<String, Object> c : s.table("oaHolidayConfig")) if (year.equals(str(c.get("year")))) return StubServer.ok(c);
            return StubServer.fail("500", year + "年节假日未配置");
        }));
        s.on("oa/getInvlidLeaveDay", req -> guard(s, req, () -> {
            String uid = req.get("userId", me(s, req)), type = req.get("holidayType", "");
            return StubServer.ok(s.table("oaLeaveDays").stream().filter(d -> uid.equals(str(d.get("userId")))
                    && (type.isEmpty() || type.equals(str(d.get("holidayType"))))).map(OaRoutes::numbers).collect(Collectors.toList()));
        }));
        s.on("oa/getSealManageList", req -> guard(s, req, () -> StubServer.ok(s.table("oaSeals"))));
        s.on("oa/getRoomManageList", req -> guard(s, req, () -> StubServer.ok(s.table("oaRooms").stream().map(OaRoutes::numbers).collect(Collectors.toList()))));
        s.on("oa/checkGoOutProcess", req -> guard(s, req, () -> {
            // an outing (or leave) already running or passed for the same user that overlaps the asked time
            String from = req.get("startTime", req.get("startDate", "")), to = req.get("endTime", req.get("endDate", ""));
            String type = req.get("procInsType", "");
            for (Map<String, Object> r : rows(s, r -> mine(s, req, r) && (intOf(r.get("procStatus")) == 1 || intOf(r.get("procStatus")) == 2))) {
                Map<String, Object> d = (Map<String, Object>) record(s, r.get("id")).get("data");
                String a = String.valueOf(d.getOrDefault("startTime", d.getOrDefault("startDate", "")));
                String b = String.valueOf(d.getOrDefault("endTime", d.getOrDefault("endDate", "")));
                if ((type.isEmpty() || type.equals(str(r.get("procInsType")))) && !a.isEmpty() && !b.isEmpty()
                        && !from.isEmpty() && !to.isEmpty() && a.compareTo(to) <= 0 && from.compareTo(b) <= 0)
                    return StubServer.fail("500", "该时间段已有申请：" + r.get("procInsName"));
            }
            // a department head's own request has no department leader above it: he picks the next handler himself
            Map<String, Object> u = user(s, me(s, req));
            String position = req.get("position", u == null ? "" : str(u.get("position")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isNextStep", "2".equals(position) ? "true" : "false");
            return StubServer.ok(m);
        }));
        s.on("oa/pushJg", req -> guard(s, req, () -> {
            Map<String, Object> rec = record(s, req.get("recordId") != null ? req.get("recordId") : req.get("id"));
            if (rec == null) rec = byProcIns(s, req.get("procInsId"));
            if (rec == null || intOf(rec.get("procStatus")) != 1) return StubServer.fail("500", "流程不在审批中");
            for (Map<String, Object> t : tasksOf(s, rec, "open"))
                msg(s, str(t.get("assignee")), rec, "催办：请尽快办理" + rec.get("procInsName"));
            return StubServer.result("0", "催办成功", null);
        }));
        // ---- messages and notices
        s.on("oa/getOaMsg", req -> guard(s, req, () -> {
            String uid = req.get("userId", me(s, req));
            List<Map<String, Object>> out = s.table("oaMsgs").stream().filter(m -> uid.equals(str(m.get("userId")))).collect(Collectors.toList());
            Collections.reverse(out);
            return page(req, out);
        }));
        s.on("oa/visitLog", req -> guard(s, req, () -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", me(s, req));
            m.put("uri", req.get("uri"));
            m.put("clientType", req.get("clientType"));
            m.put("time", now());
            s.table("oaVisitLog").add(m);
            return StubServer.ok(new ArrayList<>());
        }));
        s.on("oa/notifyList", req -> guard(s, req, () -> {
            String kw = req.get("notifyTitle", req.get("title", req.get("keyword", "")));
            String me = me(s, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : s.table("oaNotifies")) {
                if (!kw.isEmpty() && !String.valueOf(n.get("notifyTitle")).contains(kw)) continue;
                if (!receives(n, me)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", num(n.get("id")));
                m.put("notifyId", num(n.get("notifyId")));
                m.put("notifyTitle", n.get("notifyTitle"));
                m.put("pubTime", n.get("pubTime"));
                m.put("pubName", n.get("pubName"));
                m.put("isRead", num(readOf(s, n, me)));
                out.add(m);
            }
            out.sort((a, b) -> String.valueOf(b.get("pubTime")).compareTo(String.valueOf(a.get("pubTime"))));
            return page(req, out);
        }));
        s.on("oa/notifyDetail", req -> guard(s, req, () -> {
            for (Map<String, Object> n : s.table("oaNotifies")) {
                if (!same(n.get("notifyId"), req.get("id")) && !same(n.get("id"), req.get("recordId"))) continue;
                if (!receives(n, me(s, req))) return StubServer.fail("500", "无权查看该通知");
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("notifyId", n.get("notifyId"));
                read.put("userId", me(s, req));
                if (readOf(s, n, me(s, req)) == 0) s.table("oaNotifyReads").add(read);
                Map<String, Object> m = new LinkedHashMap<>(numbers(n));
                m.put("title", n.get("notifyTitle"));
                m.put("createByStr", n.get("pubName"));
                return StubServer.ok(m);
            }
            return StubServer.fail("500", "通知不存在");
        }));
        // ---- ticket check (venue staff): today's activity session, verify a code, the checked list
        s.on("ticket/index", req -> guard(s, req, () -> {
            String uid = headerUser(req, s);
            Map<String, Object> u = user(s, uid);
            if (u == null || u.get("venueId") == null) return StubServer.fail("500", "暂无验票权限");
            Map<String, Object> act = ticketActivity(s, str(u.get("venueId")));
            if (act == null) return StubServer.fail("500", "今日暂无活动");
            return StubServer.ok(ticketSummary(s, act));
        }));
        s.on("ticket/verify_ticket", req -> guard(s, req, () -> {
            Map<String, Object> u = user(s, headerUser(req, s));
            if (u == null || u.get("venueId") == null) return StubServer.fail("500", "暂无验票权限");
            String code = req.get("code", "");
            for (Map<String, Object> t : s.table("oaTickets")) {
                if (!code.equals(t.get("code"))) continue;
                if (!same(t.get("venueId"), u.get("venueId"))) return StubServer.fail("500", "该票不属于本场馆");
                if (intOf(t.get("status")) == 1) return StubServer.fail("500", "该票已核验");
                Map<String, Object> act = null;
                for (Map<String, Object> a : s.table("oaTicketActivities")) if (same(a.get("id"), t.get("activityId"))) act = a;
                // a ticket of another session is only named (the app asks to switch to it); one of this session is checked
                if (same(t.get("activityId"), req.get("activityId")) && same(act.get("sessionId"), req.get("sessionId"))) {
                    t.put("status", 1);
                    t.put("updateTime", now());
                }
                return StubServer.ok(ticketSummary(s, act));
            }
            return StubServer.fail("500", "取票码无效");
        }));
        s.on("api/ticket/check_success", req -> guard(s, req, () -> {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Map<String, Object>> checked = s.table("oaTickets").stream().filter(t -> same(t.get("activityId"), req.get("activityId"))
                    && same(t.get("venueId"), req.get("venueId")) && intOf(t.get("status")) == 1).map(OaRoutes::numbers).collect(Collectors.toList());
            m.put("reserveCount", checked.size());
            m.put("allCount", s.table("oaTickets").stream().filter(t -> same(t.get("activityId"), req.get("activityId"))).count());
            m.put("ticketList", checked);
            return StubServer.ok(m);
        }));
    }

    // =============================================================== the engine

    static Object start(StubServer s, StubServer.Req req) {
        String me = me(s, req);
        Map<String, Object> def = def(s, req.get("procDefId"), req.get("procInsType"));
        if (def == null) return StubServer.fail("500", "流程定义不存在");
        boolean save = "save".equals(req.get("subType"));
        Map<String, Object> rec;
        if (req.get("recordId") != null && !req.get("recordId").isEmpty()) {
            rec = record(s, req.get("recordId"));
            if (rec == null || !str(rec.get("creator")).equals(me)) return StubServer.fail("500", "记录不存在");
            int st = intOf(rec.get("procStatus"));
            if (st == 1 || st == 2) return StubServer.fail("500", "流程已提交，不能再次修改");
        } else {
            rec = new LinkedHashMap<>();
            long id = s.nextId();
            rec.put("id", id);
            rec.put("creator", num(me));
            rec.put("creatorName", name(s, me));
            rec.put("createTime", now());
            rec.put("data", new LinkedHashMap<String, Object>());
            rec.put("attachments", new ArrayList<Map<String, Object>>());
            s.table("oaRecords").add(rec);
        }
        rec.put("procDefId", def.get("procDefId"));
        rec.put("deploymentId", str(def.get("deploymentId")));
        rec.put("procInsType", str(def.get("category")));
        Map<String, Object> data = (Map<String, Object>) rec.get("data");
        for (Map.Entry<String, String> e : req.params.entrySet()) if (!CONTROL.contains(e.getKey())) data.put(e.getKey(), e.getValue());
        if (req.get("nextUserIds") != null) data.put("nextUserIds", req.get("nextUserIds"));
        String name = req.get("procInsName", "");
        rec.put("procInsName", name.isEmpty() ? today().replace("-", "") + "-" + rec.get("creatorName") + "-" + def.get("name") : name);
        attach(s, rec, req);
        if (save) {
            rec.put("procStatus", 0);
            return StubServer.result("0", "保存成功", recordData(s, rec));
        }
        rec.put("procStatus", 1);
        rec.put("procInsId", String.valueOf(s.nextId()));
        rec.put("startTime", now());
        rec.remove("endTime");
        copies(s, rec, req.get("copysUserIds"));
        Object next = advance(s, rec, def, null, req);
        if (next instanceof Map) {
            rec.put("procStatus", 0);
            return next;
        }
        return StubServer.result("0", "提交成功", recordData(s, rec));
    }

    /** Approve (ok) or reject the request's task. */
    static Object complete(StubServer s, StubServer.Req req, boolean ok) {
        Map<String, Object> task = task(s, req.get("taskId"));
        if (task == null || !"open".equals(task.get("status"))) return StubServer.fail("500", "任务不存在或已办理");
        String me = me(s, req);
        if (!me.equals(str(task.get("assignee")))) return StubServer.fail("500", "您不是该任务的办理人");
        Map<String, Object> rec = record(s, task.get("recordId"));
        Map<String, Object> def = def(s, (String) rec.get("procDefId"), (String) rec.get("procInsType"));
        Map<String, Object> data = (Map<String, Object>) rec.get("data");
        Map<String, Object> before = new LinkedHashMap<>(data);
        for (Map.Entry<String, String> e : req.params.entrySet()) if (!CONTROL.contains(e.getKey())) data.put(e.getKey(), e.getValue());
        if (req.get("attachmentUrls") != null) attach(s, rec, req);
        String comment = req.get("comment", ok ? "同意" : "驳回");
        close(task, "done", ok ? "1" : "2", comment);
        if (!ok) {
            for (Map<String, Object> t : tasksOf(s, rec, "open")) close(t, "cancelled", null, "流程已驳回");
            rec.put("procStatus", 3);
            rec.put("endTime", now());
            msg(s, str(rec.get("creator")), rec, "您的申请已被驳回：" + rec.get("procInsName"));
            return StubServer.result("0", "驳回成功", null);
        }
        copies(s, rec, req.get("copysUserIds"));
        if (!tasksOf(s, rec, "open").isEmpty()) return StubServer.result("0", "办理成功", null);
        Object err = advance(s, rec, def, (String) task.get("nodeId"), req);
        if (err instanceof Map) {
            // undo: the task stays open and the form keeps its fields
            task.put("status", "open");
            task.remove("endTime");
            data.clear();
            data.putAll(before);
            return err;
        }
        return StubServer.result("0", "办理成功", null);
    }

    /** Moves the instance from node `from` (null: the start) to its next node; an error answer, or null. */
    static Object advance(StubServer s, Map<String, Object> rec, Map<String, Object> def, String from, StubServer.Req req) {
        List<Object> nodes = list(def.get("nodes"));
        String to = null;
        Map<String, Object> cur = from == null ? null : node(def, from);
        List<Object> next = from == null ? list(def.get("startNext")) : cur == null ? null : list(cur.get("next"));
        if (next != null && !next.isEmpty()) {
            for (Object o : next) {
                Map<String, Object> n = (Map<String, Object>) o;
                if (matches((Map<String, Object>) n.get("when"), req, rec)) { to = String.valueOf(n.get("to")); break; }
            }
            if (to == null) to = "end";
        } else {
            int i = from == null ? -1 : indexOf(nodes, from);
            to = i + 1 < nodes.size() ? String.valueOf(((Map<String, Object>) nodes.get(i + 1)).get("nodeId")) : "end";
        }
        if ("end".equals(to)) {
            rec.put("procStatus", 2);
            rec.put("endTime", now());
            msg(s, str(rec.get("creator")), rec, "您的申请已办结：" + rec.get("procInsName"));
            return null;
        }
        Map<String, Object> node = node(def, to);
        if (node == null) return StubServer.fail("500", "流程节点不存在：" + to);
        List<String> who = handlers(s, node, rec, str(rec.get("creator")), req.get("nextUserIds"));
        if (who.isEmpty()) return StubServer.fail("500", "请选择下一步办理人");
        rec.put("nodeId", to);
        for (String u : who) newTask(s, rec, to, (String) node.get("name"), u);
        return null;
    }

    static List<String> handlers(StubServer s, Map<String, Object> node, Map<String, Object> rec, String creator, String picked) {
        List<String> out = new ArrayList<>();
        if (picked != null && !picked.trim().isEmpty()) {
            for (String id : picked.split(",")) if (!id.trim().isEmpty() && user(s, id.trim()) != null) out.add(id.trim());
            return out;
        }
        String a = String.valueOf(node.get("assignee"));
        if (a.equals("creator")) out.add(creator);
        else if (a.startsWith("user:")) out.add(a.substring(5));
        else if (a.equals("deptLeader") || a.startsWith("dept:")) {
            String dept = a.startsWith("dept:") ? a.substring(5) : null;
            if (dept == null && rec != null) dept = str(((Map<String, Object>) rec.get("data")).get("deptId"));
            if (dept == null || dept.isEmpty()) { Map<String, Object> d = firstDept(s, creator); dept = d == null ? "" : str(d.get("departmentId")); }
            for (Map<String, Object> d : s.table("oaUserDepts"))
                if (dept.equals(str(d.get("departmentId"))) && "2".equals(str(d.get("position"))) && !creator.equals(str(d.get("userId")))) { out.add(str(d.get("userId"))); break; }
        } else if (a.startsWith("role:")) {
            for (Map<String, Object> u : oaUsers(s)) if (a.substring(5).equals(str(u.get("userFilter")))) { out.add(str(u.get("userId"))); break; }
        }
        return out;
    }

    static boolean matches(Map<String, Object> when, StubServer.Req req, Map<String, Object> rec) {
        if (when == null) return true;
        Map<String, Object> data = (Map<String, Object>) rec.get("data");
        for (Map.Entry<String, Object> e : when.entrySet()) {
            String v = req.get(e.getKey()) != null ? req.get(e.getKey()) : str(data.get(e.getKey()));
            if (!String.valueOf(e.getValue()).equals(v)) return false;
        }
        return true;
    }

    static void newTask(StubServer s, Map<String, Object> rec, String nodeId, String nodeName, String user) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", "T" + s.nextId());
        t.put("seq", s.nextId());
        t.put("recordId", rec.get("id"));
        t.put("procInsId", rec.get("procInsId"));
        t.put("nodeId", nodeId);
        t.put("nodeName", nodeName);
        t.put("assignee", num(user));
        t.put("assigneeName", name(s, user));
        t.put("status", "open");
        t.put("startTime", now());
        s.table("oaTasks").add(t);
        msg(s, user, rec, "您有一条待办：" + rec.get("procInsName"));
    }

    static void close(Map<String, Object> t, String status, String result, String comment) {
        t.put("status", status);
        t.put("endTime", now());
        if (result != null) t.put("result", result);
        t.put("comment", comment);
    }

    static void copies(StubServer s, Map<String, Object> rec, String ids) {
        if (ids == null) return;
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty() || user(s, id) == null) continue;
            String uid = id;
            if (s.table("oaCopies").stream().anyMatch(c -> same(c.get("recordId"), rec.get("id")) && uid.equals(str(c.get("userId"))))) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", s.nextId());
            c.put("recordId", rec.get("id"));
            c.put("userId", num(id));
            c.put("read", 0);
            c.put("createTime", now());
            s.table("oaCopies").add(c);
            msg(s, id, rec, "抄送给您：" + rec.get("procInsName"));
        }
    }

    /** Keeps the request's new attachments (comma lists) and drops the ones named in delResIds. */
    static void attach(StubServer s, Map<String, Object> rec, StubServer.Req req) {
        List<Map<String, Object>> files = (List<Map<String, Object>>) rec.get("attachments");
        String del = req.get("delResIds", "");
        if (!del.isEmpty()) files.removeIf(f -> del.contains(String.valueOf(f.get("resId"))));
        String urls = req.get("attachmentUrls", "");
        if (urls.isEmpty()) return;
        String[] u = urls.split(","), n = req.get("attachmentNames", "").split(","), z = req.get("attachmentSizes", "").split(",");
        for (int i = 0; i < u.length; i++) {
            String url = u[i].trim();
            if (url.isEmpty() || files.stream().anyMatch(f -> url.equals(f.get("url")))) continue;
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("resId", String.format("R%06d", s.nextId()));
            f.put("url", url);
            f.put("name", i < n.length ? n[i] : url.substring(url.lastIndexOf('/') + 1));
            f.put("size", i < z.length ? z[i] : "0");
            files.add(f);
        }
    }

    /** The form's fields with the instance's own values: the procRecord / getProcRecordData map. */
    static Map<String, Object> recordData(StubServer s, Map<String, Object> rec) {
        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) rec.get("data"));
        m.put("id", rec.get("id"));
        m.put("recordId", rec.get("id"));
        m.put("procInsId", rec.get("procInsId"));
        m.put("procDefId", rec.get("procDefId"));
        m.put("deploymentId", rec.get("deploymentId"));
        m.put("procInsType", rec.get("procInsType"));
        m.put("procInsName", rec.get("procInsName"));
        m.put("procStatus", rec.get("procStatus"));
        m.put("creator", rec.get("creator"));
        m.put("creatorName", rec.get("creatorName"));
        m.put("createTime", rec.get("createTime"));
        if (m.get("deptId") instanceof String && ((String) m.get("deptId")).matches("\\d+")) m.put("deptId", num(m.get("deptId")));
        // time groups sent numbered (startDate1, startHalfDay1, endDate1, endHalfDay1, deptComm1, ...) come back as restDates
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int i = 1; m.containsKey("startDate" + i); i++) {
            Map<String, Object> g = new LinkedHashMap<>();
            for (String k : new String[]{"startDate", "startHalfDay", "endDate", "endHalfDay", "deptComm"}) g.put(k, m.get(k + i));
            groups.add(g);
        }
        if (!groups.isEmpty()) m.put("restDates", groups);
        List<Map<String, Object>> files = (List<Map<String, Object>>) rec.get("attachments");
        if (!files.isEmpty()) {
            m.put("appAttachmentNames", files.stream().map(f -> String.valueOf(f.get("name"))).collect(Collectors.joining(",")));
            m.put("appAttachmentUrls", files.stream().map(f -> String.valueOf(f.get("url"))).collect(Collectors.joining(",")));
            m.put("attachmentResIds", files.stream().map(f -> String.valueOf(f.get("resId"))).collect(Collectors.joining(",")));
            m.put("attachmentSizes", files.stream().map(f -> String.valueOf(f.get("size"))).collect(Collectors.joining(",")));
        }
        return m;
    }

    /** A list row of an instance. */
    static Map<String, Object> row(StubServer s, Map<String, Object> rec) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", rec.get("id"));
        m.put("recordId", rec.get("id"));
        m.put("procDefId", rec.get("procDefId"));
        m.put("procInsId", rec.get("procInsId"));
        m.put("procInsType", rec.get("procInsType"));
        m.put("procInsName", rec.get("procInsName"));
        m.put("procStatus", rec.get("procStatus"));
        m.put("creator", rec.get("creator"));
        m.put("creatorName", rec.get("creatorName"));
        m.put("createTime", rec.get("createTime"));
        m.put("startTime", rec.get("startTime") != null ? rec.get("startTime") : rec.get("createTime"));
        m.put("procData", s.gson.toJson(rec.get("data")));
        return m;
    }

    static List<Map<String, Object>> trail(StubServer s, Map<String, Object> rec) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> start = new LinkedHashMap<>();
        start.put("nodeId", "start");
        start.put("fieldName", "发起人");
        start.put("userName", rec.get("creatorName"));
        start.put("result", intOf(rec.get("procStatus")) == 0 ? "草稿" : "发起申请");
        start.put("comment", "");
        start.put("endTime", rec.get("startTime") != null ? rec.get("startTime") : rec.get("createTime"));
        out.add(start);
        for (Map<String, Object> t : tasksOf(s, rec, null)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nodeId", t.get("nodeId"));
            m.put("fieldName", t.get("nodeName"));
            m.put("userName", t.get("assigneeName"));
            m.put("result", resultText(t));
            m.put("comment", t.get("comment") == null ? "" : t.get("comment"));
            m.put("endTime", t.get("endTime"));
            out.add(m);
        }
        List<Map<String, Object>> cc = new ArrayList<>();
        for (Map<String, Object> c : s.table("oaCopies"))
            if (same(c.get("recordId"), rec.get("id"))) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userName", name(s, str(c.get("userId"))));
                u.put("read", c.get("read"));
                cc.add(u);
            }
        if (!cc.isEmpty()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nodeId", "copy");
            m.put("fieldName", "抄送人");
            m.put("userList", cc);
            out.add(m);
        }
        return out;
    }

    static String resultText(Map<String, Object> t) {
        switch (String.valueOf(t.get("status"))) {
            case "open": return "审批中";
            case "done": return "1".equals(t.get("result")) ? "同意" : "驳回";
            case "recalled": return "已撤回";
            case "withdrawn": return "发起人撤回";
            default: return "已取消";
        }
    }

    // =============================================================== data helpers

    static Object guard(StubServer s, StubServer.Req req, java.util.concurrent.Callable<Object> body) throws Exception {
        Object denied = CoreRoutes.check(s, req);
        if (denied != null) return denied;
        synchronized (LOCK) { return body.call(); }
    }

    static String me(StubServer s, StubServer.Req req) { return s.user(req); }

    /** ticket endpoints name the user in a header (the caller's own id). */
    static String headerUser(StubServer.Req req, StubServer s) {
        String h = req.headers == null ? null : req.headers.getFirst("userId");
        return h == null ? me(s, req) : h;
    }

    static List<Map<String, Object>> menu(StubServer s) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> d : s.table("oaProcDefs")) {
            String g = String.valueOf(d.getOrDefault("group", "流程审批"));
            Map<String, Object> group = groups.computeIfAbsent(g, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", k);
                m.put("child", new ArrayList<Map<String, Object>>());
                return m;
            });
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", d.get("name"));
            c.put("appIcon", d.get("appIcon"));
            c.put("category", str(d.get("category")));
            c.put("procDefId", d.get("procDefId"));
            c.put("deploymentId", str(d.get("deploymentId")));
            ((List<Map<String, Object>>) group.get("child")).add(c);
        }
        return new ArrayList<>(groups.values());
    }

    static Map<String, Object> def(StubServer s, String procDefId, String category) {
        for (Map<String, Object> d : s.table("oaProcDefs")) if (procDefId != null && procDefId.equals(d.get("procDefId"))) return d;
        if (category != null) for (Map<String, Object> d : s.table("oaProcDefs")) if (category.equals(str(d.get("category")))) return d;
        return null;
    }

    static Map<String, Object> node(Map<String, Object> def, String nodeId) {
        if (def == null) return null;
        for (Object o : list(def.get("nodes"))) if (String.valueOf(((Map<String, Object>) o).get("nodeId")).equals(nodeId)) return (Map<String, Object>) o;
        return null;
    }

    static int indexOf(List<Object> nodes, String nodeId) {
        for (int i = 0; i < nodes.size(); i++) if (String.valueOf(((Map<String, Object>) nodes.get(i)).get("nodeId")).equals(nodeId)) return i;
        return -1;
    }

    static Map<String, Object> config(String field, String nodeId, int readonly) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fieldId", field);
        m.put("nodeId", nodeId);
        m.put("readonly", readonly);
        return m;
    }

    static Map<String, Object> record(StubServer s, Object id) {
        if (id == null) return null;
        for (Map<String, Object> r : s.table("oaRecords")) if (same(r.get("id"), id)) return r;
        return null;
    }

    static Map<String, Object> byProcIns(StubServer s, String procInsId) {
        if (procInsId == null) return null;
        for (Map<String, Object> r : s.table("oaRecords")) if (procInsId.equals(r.get("procInsId"))) return r;
        return null;
    }

    static Map<String, Object> task(StubServer s, String id) {
        for (Map<String, Object> t : s.table("oaTasks")) if (String.valueOf(t.get("id")).equals(id)) return t;
        return null;
    }

    /** The instance's tasks in order, all or of one status. */
    static List<Map<String, Object>> tasksOf(StubServer s, Map<String, Object> rec, String status) {
        return s.table("oaTasks").stream().filter(t -> same(t.get("recordId"), rec.get("id"))
                && (status == null || status.equals(t.get("status")))).sorted((a, b) -> Long.compare(seq(a), seq(b))).collect(Collectors.toList());
    }

    static long seq(Map<String, Object> t) { return ((Number) t.get("seq")).longValue(); }

    static void remove(StubServer s, Map<String, Object> rec) {
        s.table("oaRecords").remove(rec);
        s.table("oaTasks").removeIf(t -> same(t.get("recordId"), rec.get("id")));
        s.table("oaCopies").removeIf(c -> same(c.get("recordId"), rec.get("id")));
    }

    static boolean isDraft(Map<String, Object> r) { return intOf(r.get("procStatus")) == 0; }

    static boolean mine(StubServer s, StubServer.Req req, Map<String, Object> r) { return me(s, req).equals(str(r.get("creator"))); }

    static boolean handled(StubServer s, Map<String, Object> r, String user) {
        return s.table("oaTasks").stream().anyMatch(t -> same(t.get("recordId"), r.get("id")) && "done".equals(t.get("status")) && user.equals(str(t.get("assignee"))));
    }

    static List<Map<String, Object>> rows(StubServer s, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : s.table("oaRecords")) if (p.test(r)) out.add(row(s, r));
        return newestFirst(out);
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> String.valueOf(b.get("startTime")).compareTo(String.valueOf(a.get("startTime"))) != 0
                ? String.valueOf(b.get("startTime")).compareTo(String.valueOf(a.get("startTime")))
                : Long.compare(((Number) b.get("recordId")).longValue(), ((Number) a.get("recordId")).longValue()));
        return rows;
    }

    /** procInsType ("" = all) and a procInsName keyword. */
    static List<Map<String, Object>> filter(StubServer.Req req, List<Map<String, Object>> rows) {
        String type = req.get("procInsType", ""), kw = req.get("procInsName", "");
        rows.removeIf(r -> (!type.isEmpty() && !type.equals(r.get("procInsType"))) || (!kw.isEmpty() && !String.valueOf(r.get("procInsName")).contains(kw)));
        return rows;
    }

    /** One page (pageNumber / pageNum / page, pageSize / limit) with the paging numbers the app reads. */
    static Map<String, Object> page(StubServer.Req req, List<Map<String, Object>> rows) {
        int num = Math.max(1, req.getInt("pageNumber", req.getInt("pageNum", req.getInt("page", 1))));
        int size = Math.max(1, req.getInt("pageSize", req.getInt("limit", 10)));
        int from = Math.min(rows.size(), (num - 1) * size);
        List<Map<String, Object>> slice = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
        Map<String, Object> m = StubServer.ok(slice);
        m.put("rows", slice);
        m.put("total", rows.size());
        m.put("count", rows.size());
        m.put("currPage", num);
        m.put("pageNo", num);
        m.put("totalPage", (rows.size() + size - 1) / size);
        return m;
    }

    static void msg(StubServer s, String user, Map<String, Object> rec, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.nextId());
        m.put("userId", num(user));
        m.put("recordId", rec.get("id"));
        m.put("content", content);
        m.put("createTime", now());
        s.table("oaMsgs").add(m);
    }

    static List<Map<String, Object>> oaUsers(StubServer s) {
        return s.table("users").stream().filter(u -> u.get("userFilter") != null).collect(Collectors.toList());
    }

    static Map<String, Object> user(StubServer s, String id) {
        if (id == null) return null;
        for (Map<String, Object> u : s.table("users")) if (id.equals(str(u.get("userId"))) || id.equals(str(u.get("id")))) return u;
        return null;
    }

    static String name(StubServer s, String id) {
        Map<String, Object> u = user(s, id);
        if (u == null) return "";
        Object n = u.get("realname") != null ? u.get("realname") : u.get("nickname");
        return String.valueOf(n);
    }

    static List<Map<String, Object>> depts(StubServer s, String uid) {
        return s.table("oaUserDepts").stream().filter(d -> uid.equals(str(d.get("userId")))).collect(Collectors.toList());
    }

    static Map<String, Object> firstDept(StubServer s, String uid) {
        List<Map<String, Object>> d = uid == null ? Collections.emptyList() : depts(s, uid);
        return d.isEmpty() ? null : d.get(0);
    }

    static boolean receives(Map<String, Object> n, String me) {
        Object r = n.get("receiverIds");
        return r == null || ("," + r + ",").contains("," + me + ",");
    }

    static int readOf(StubServer s, Map<String, Object> n, String me) {
        return s.table("oaNotifyReads").stream().anyMatch(r -> same(r.get("notifyId"), n.get("notifyId")) && me.equals(str(r.get("userId")))) ? 1 : 0;
    }

    static Map<String, Object> ticketActivity(StubServer s, String venueId) {
        for (Map<String, Object> a : s.table("oaTicketActivities")) if (venueId.equals(str(a.get("venueId")))) return a;
        return null;
    }

    static Map<String, Object> ticketSummary(StubServer s, Map<String, Object> act) {
        List<Map<String, Object>> tickets = s.table("oaTickets").stream().filter(t -> same(t.get("activityId"), act.get("id"))).collect(Collectors.toList());
        long verified = tickets.stream().filter(t -> intOf(t.get("status")) == 1).count();
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", num(act.get("id")));
        a.put("name", act.get("name"));
        Map<String, Object> se = new LinkedHashMap<>();
        se.put("id", num(act.get("sessionId")));
        se.put("name", act.get("sessionName"));
        m.put("activity", a);
        m.put("session", se);
        m.put("resType", str(act.get("resType")));
        m.put("verifyCount", verified);
        m.put("allCount", tickets.size());
        m.put("percent", tickets.isEmpty() ? "0%" : (verified * 100 / tickets.size()) + "%");
        m.put("ticketList", tickets.stream().filter(t -> intOf(t.get("status")) == 1).map(OaRoutes::numbers).collect(Collectors.toList()));
        return m;
    }

    // =============================================================== value helpers

    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    /** Text of a value, with whole numbers without ".0". */
    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d)) return String.valueOf((long) d);
        }
        // a whole number the app sends back as its Gson double text, e.g. a draft's deptId "12.0"
        if (o instanceof String && ((String) o).matches("-?\\d+\\.0+")) return ((String) o).substring(0, ((String) o).indexOf('.'));
        return String.valueOf(o);
    }

    /** A whole number as a Long (written without ".0"), else the value as it is. */
    static Object num(Object o) {
        String t = str(o);
        if (t != null && t.matches("-?\\d{1,18}")) return Long.parseLong(t);
        return o;
    }

    /** A copy of a seed row with its whole numbers as Longs. */
    static Map<String, Object> numbers(Map<String, Object> row) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) m.put(e.getKey(), e.getValue() instanceof Number ? num(e.getValue()) : e.getValue());
        return m;
    }

    static int intOf(Object o) { return o == null ? 0 : (int) Double.parseDouble(String.valueOf(o)); }

    static boolean same(Object a, Object b) { return a != null && b != null && str(a).equals(str(b)); }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
