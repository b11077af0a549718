/*
 * Drives the OA staff forms (leave, resumption, go-out, overtime, going abroad, comp time, visits
 * abroad and leaving Beijing) in Robolectric under the Chinese locale, using the helpers imported
 * statically from FormSteps. Each test opens a form, tries a send with fields missing and checks
 * the message, fills the fields in the order those checks ask for them, then hands the filled
 * activity to roundTrip with a Form that names its launcher and the field and value to look for
 * again. The helpers hours, reopened and group reach into rows the forms build at runtime. Some
 * tests swap a stub server route and put it back in a finally block, and one rewrites table rows.
 */
package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.AskForLeaveActivity;
import com.elritia.cloud.beijing.ui.activity.mine.GoAbroadActivity;
import com.elritia.cloud.beijing.ui.activity.mine.GoOutActivity;
import com.elritia.cloud.beijing.ui.activity.mine.OverTimeActivity;
import com.elritia.cloud.beijing.ui.activity.mine.RestActivity;
import com.elritia.cloud.beijing.ui.activity.mine.ResumptionFromLeaveActivity;
import com.elritia.cloud.beijing.ui.activity.oa.AskForUpLeaveActivity;
import com.elritia.cloud.beijing.ui.activity.oa.GoOutBeijingActivity;
import com.elritia.cloud.beijing.ui.activity.oa.GoOutJingWaiActivity;
import com.elritia.cloud.beijing.ui.activity.oa.GoOutUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.OverTimeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.RestUpActivity;
import com.elritia.cloud.beijing.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The OA staff forms: each one opened from the OA home's menu (the older
 * ones from the older OA home), its empty send refused with its own message, filled and taken through the workflow
 * (FormSteps.roundTrip). Their rules: OaFormRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaStaffFormsTest {
    /**
     * The server field used by several tests below is FormSteps state as well, reached through the
     * same static import.
     */
    @Before public void setUp() throws Exception { start(); }

    /**
     * The start date takes the morning half (上午) and the end date the afternoon half (下午), so a
     * span such as MON to MON covers that whole day.
     */
    static void dates(Activity a, String from, String to) {
        date(a, R.id.startDate, from, "上午");
        date(a, R.id.endDate, to, "下午");
    }

    @Test public void leave() {
        Activity a = openNew("3");
        refused(a, R.id.ll_oa_fs, "请选择请假类型");
        wheel(a, R.id.type, 0);
        dates(a, MON, TUE);
        type(a, R.id.content, "回老家探望父母");
        roundTrip(new Form("3", AskForUpLeaveActivity::launch), a, R.id.content, "回老家探望父母", true);
    }

    @Test public void leaveOlder() {
        // Older forms pass their agree and disagree ids to Form.old and send through f.send rather
        // than R.id.ll_oa_fs.
        Form f = new Form("3", AskForLeaveActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("3");
        refused(a, f.send, "请选择请假类型");
        wheel(a, R.id.type, 2);
        dates(a, MON, MON);
        type(a, R.id.content, "办理户籍手续");
        roundTrip(f, a, R.id.content, "办理户籍手续", false);
    }

    /** A calendar list of one day (as oa.json stores them) is a list, not a crash on send. */
    @Test public void leaveOlderOneDayLists() {
        // Keeps only the part before the first comma in each of the four calendar columns, so
        // "a,b,c" becomes "a". String.valueOf turns a missing value into the text "null".
        for (java.util.Map<String, Object> c : server.table("oaHolidayConfig"))
            for (String k : new String[]{"jjr", "txr", "nextJjr", "nextTxr"}) c.put(k, String.valueOf(c.get(k)).split(",")[0]);
        Form f = new Form("3", AskForLeaveActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("3");
        wheel(a, R.id.type, 2);
        dates(a, MON, MON);
        type(a, R.id.content, "办理户籍手续");
        roundTrip(f, a, R.id.content, "办理户籍手续", false);
    }

    @Test public void resumptionFromLeave() {
        // This is the only test in the class that sets a handler on its Form, passing OFFICE.
        Form f = new Form("4", ResumptionFromLeaveActivity::launch).old(R.id.agree, R.id.disagree).handler(OFFICE);
        Activity a = openOlder("4");
        // On this form the start time is the first thing the send asks for, even though the type
        // wheel has not been turned yet.
        refused(a, f.send, "请选择开始时间");
        wheel(a, R.id.type, 0);
        dates(a, MON, MON);
        type(a, R.id.res_from_title, "提前结束年休假");
        roundTrip(f, a, R.id.res_from_title, "提前结束年休假", true);
    }

    @Test public void goOut() {
        Activity a = openNew("5");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        dates(a, MON, MON);
        type(a, R.id.goOutPlace, "市文化局");
        type(a, R.id.goOutUnit, "市文化局宣传处");
        type(a, R.id.placeToGoOut, "报送年度演出计划");
        roundTrip(new Form("5", GoOutUpActivity::launch), a, R.id.goOutPlace, "市文化局", true);
    }

    /** A department head's go-out needs the next handler picked, and reaches the leader he picked. */
    @Test public void goOutOfHeadGoesToPickedLeader() {
        // Switches the signed-in user before the form opens, so the form is built for a department
        // head.
        signIn(HEAD);
        Activity a = openNew("5");
        dates(a, THU, THU);
        type(a, R.id.goOutPlace, "市文旅局");
        type(a, R.id.goOutUnit, "市文旅局办公室");
        type(a, R.id.placeToGoOut, "汇报工作");
        refused(a, R.id.ll_oa_fs, "请选择下一步办理人员");
        tap(a, R.id.userNames);
        // Picks the second entry of the handler picker; the names field then shows the picked name
        // followed by a comma.
        pick(a, 1);
        assertEquals("刘洋,", text(a, R.id.userNames));
        tap(a, R.id.ll_oa_fs);
        assertToast("提交成功");
        // The newest type-5 record by HEAD must carry a task keyed "8", which is how the test
        // checks that the record reached the picked leader.
        assertNotNull(task(newest("5", HEAD), "8"));
    }

    @Test public void goOutOlder() {
        Form f = new Form("5", GoOutActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("5");
        refused(a, f.send, "请选择开始时间");
        dates(a, TUE, TUE);
        type(a, R.id.content, "区图书馆");
        type(a, R.id.placeToGoOut, "商谈联合书展");
        roundTrip(f, a, R.id.content, "区图书馆", true);
    }

    @Test public void overtime() {
        Activity a = openNew("7");
        refused(a, R.id.ll_oa_fs, "请选择加班补偿方式");
        wheel(a, R.id.compensationType, 1);
        // Overtime dates take no half-day, so null is passed.
        date(a, R.id.startTime, SAT, null);
        date(a, R.id.endTime, SUN, null);
        // SAT to SUN gives two day rows, so two hour values are typed: 8 for the first day and 4.5
        // for the second.
        hours(a, "8", "4.5");
        type(a, R.id.content, "周末音乐会保障");
        roundTrip(new Form("7", OverTimeUpActivity::launch), a, R.id.content, "周末音乐会保障", true);
    }

    /** A failed load of the compensation types is reported, and the department the form shows stays. */
    @Test public void overtimeWithoutCompensationTypes() {
        // Keeps the original route so the wrapper below can hand other requests on to it and the
        // finally block can restore it.
        StubServer.Route dict = server.route("pub/dict");
        server.on("pub/dict", req -> {
            // Only the compensation_type lookup fails. Every other dictionary request still
            // reaches the original route, which is why the department row can still be checked.
            if ("compensation_type".equals(req.get("dictType"))) throw new java.io.IOException("down");
            return dict.handle(req);
        });
        try {
            Activity a = openNew("7");
            assertToast("获取加班补偿方式失败");
            assertEquals("文化活动部", row(a, R.id.deptName).getTexts());
        } finally {
            server.on("pub/dict", dict);
        }
    }

    /** Confirming the compensation picker without turning it keeps the type the wheel showed. */
    @Test public void overtimeCompensationAsShown() {
        Activity a = openNew("7");
        tap(a, R.id.compensationType);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        WheelView w = d.findViewById(R.id.wheelview);
        // Lets the wheel finish laying out and scrolling before its rows are read.
        settle(200);
        ViewGroup rows = (ViewGroup) w.getChildAt(0);
        // Reads the row the wheel is showing: the child two places past the number of whole rows
        // scrolled. With scrollY at 0 that is child 2, and after one row's height it is child 3.
        String shown = ((TextView) rows.getChildAt(2 + w.getScrollY() / rows.getChildAt(0).getLayoutParams().height)).getText().toString();
        tap(d.findViewById(R.id.btn));
        // The form field is expected to hold only the text before the first "#" of the wheel row.
        assertEquals(shown.split("#")[0], text(a, R.id.compensationType));
    }

    /** A draft sent from the drafts list keeps the department id it was saved with. */
    @Test public void overtimeDraftKeepsDepartmentId() {
        Activity a = openNew("7");
        wheel(a, R.id.compensationType, 1);
        date(a, R.id.startTime, SAT, null);
        date(a, R.id.endTime, SAT, null);
        hours(a, "6");
        type(a, R.id.content, "布展");
        // Saves the form as a draft instead of sending it.
        tap(a, R.id.ll_oa_zcdf);
        assertToast("保存成功");
        Map<String, Object> rec = newest("7", STAFF);
        // deptId is read before the draft is reopened and sent, then compared with the same
        // record's deptId after the send.
        Object saved = field(rec, "deptId");
        tap(as(STAFF, DRAFT, new Form("7", OverTimeUpActivity::launch), rec), R.id.ll_oa_fs);
        assertToast("提交成功");
        assertEquals(saved, field(rec, "deptId"));
    }

    @Test public void overtimeOlder() {
        Form f = new Form("7", OverTimeActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("7");
        refused(a, f.send, "请选择加班补偿方式");
        wheel(a, R.id.compensationType, 0);
        date(a, R.id.startTime, SAT, null);
        date(a, R.id.endTime, SAT, null);
        hours(a, "6");
        type(a, R.id.content, "布展");
        type(a, R.id.overtime_title, "周六布展加班");
        roundTrip(f, a, R.id.overtime_title, "周六布展加班", true);
    }

    /** Types the hours of each day row the overtime form built for the picked span. */
    static void hours(Activity a, String... h) {
        // Each child of jiaban_day is one day of the picked span. SAT to SAT gives one row and SAT
        // to SUN gives two, and the assertion fails unless exactly one value is given per row.
        ViewGroup days = a.findViewById(R.id.jiaban_day);
        assertEquals(h.length, days.getChildCount());
        for (int i = 0; i < h.length; i++) ((EditText) days.getChildAt(i).findViewById(R.id.input_time)).setText(h[i]);
    }

    @Test public void goAbroad() {
        // The go-abroad screen uses ll_oa_ty and ll_oa_bh as its agree and disagree controls.
        Form f = new Form("10", GoAbroadActivity::launch).old(R.id.ll_oa_ty, R.id.ll_oa_bh);
        Activity a = openOlder("10");
        refused(a, f.send, "请选择开始时间");
        dates(a, MON, WED);
        type(a, R.id.content, "赴维也纳参加文化交流");
        type(a, R.id.out_country_title, "维也纳文化交流");
        type(a, R.id.goPeople, "李娜");
        type(a, R.id.goCountry, "奥地利");
        type(a, R.id.priceSource, "专项经费");
        roundTrip(f, a, R.id.goCountry, "奥地利", true);
    }

    @Test public void compTime() {
        Activity a = openNew("16");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        // Fills the first time group (index 0) with a one-day span.
        group(a, 0, MON, MON);
        // The day-name row's field opens a picker, and its first entry is taken.
        tap(row(a, R.id.dayName).getEtFieldInfo());
        pick(a, 0);
        type(a, R.id.rest_title, "调休一天");
        // inDraft checks the reopened draft with reopened, expecting the same day that was filled
        // in.
        roundTrip(new Form("16", RestUpActivity::launch).inDraft(d -> reopened(d, MON)), a, R.id.rest_title, "调休一天", true);
    }

    @Test public void compTimeOlder() {
        Form f = new Form("16", RestActivity::launch).old(R.id.agree, R.id.disagree).inDraft(d -> reopened(d, TUE));
        Activity a = openOlder("16");
        refused(a, f.send, "请选择开始时间");
        group(a, 0, TUE, TUE);
        tap(row(a, R.id.dayName).getEtFieldInfo());
        pick(a, 0);
        type(a, R.id.rest_title, "调休半天");
        roundTrip(f, a, R.id.rest_title, "调休半天", false);
    }

    /** The reopened draft shows its first time group again (from the record's restDates). */
    static void reopened(Activity d, String day) {
        // The first two edit boxes of the first time group hold its start and end.
        List<EditText> boxes = edits(((ViewGroup) d.findViewById(R.id.addProContainer)).getChildAt(0));
        // Only the first ten characters are compared, so any time or half-day text after the date
        // is ignored; a box shorter than ten characters throws here.
        assertEquals(day, boxes.get(0).getText().toString().substring(0, 10));
        assertEquals(day, boxes.get(1).getText().toString().substring(0, 10));
    }

    /** Picks the start and end of the comp-time group row. */
    static void group(Activity a, int index, String from, String to) {
        // Takes the index-th group row under addProContainer; its first box is the start and its
        // second the end.
        List<EditText> boxes = edits(((ViewGroup) a.findViewById(R.id.addProContainer)).getChildAt(index));
        date(boxes.get(0), from, "上午");
        date(boxes.get(1), to, "下午");
    }

    @Test public void visitAbroad() {
        Activity a = openNew("21");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        dates(a, MON, WED);
        type(a, R.id.content, "出席香港书展");
        type(a, R.id.destination, "香港");
        roundTrip(new Form("21", GoOutJingWaiActivity::launch), a, R.id.destination, "香港", true);
    }

    @Test public void leaveBeijing() {
        Activity a = openNew("22");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        dates(a, TUE, WED);
        type(a, R.id.content, "天津巡演");
        type(a, R.id.destination, "天津");
        roundTrip(new Form("22", GoOutBeijingActivity::launch), a, R.id.destination, "天津", false);
    }

    /** Going abroad, leaving Beijing or taking comp time (new and older screen), an end before the start is refused; a trip on days off is still sent. */
    @Test public void endBeforeStartRefused() {
        // Runs the same checks for the visit-abroad form (21) and the leaving-Beijing form (22).
        for (String[] trip : new String[][]{{"21", "出席香港书展", "香港"}, {"22", "天津巡演", "天津"}}) {
            Activity a = openNew(trip[0]);
            type(a, R.id.content, trip[1]);
            type(a, R.id.destination, trip[2]);
            // WED to MON puts the end before the start.
            dates(a, WED, MON);
            refused(a, R.id.ll_oa_fs, "结束时间必须大于开始时间");
            // A weekend span is accepted, so days off do not block the send.
            dates(a, SAT, SUN);
            tap(a, R.id.ll_oa_fs);
            assertToast("提交成功");
        }
        for (boolean older : new boolean[]{false, true}) {
            // The comp-time check runs on the new screen and then on the older one.
            Activity c = older ? openOlder("16") : openNew("16");
            tap(row(c, R.id.dayName).getEtFieldInfo());
            pick(c, 0);
            type(c, R.id.rest_title, "调休");
            group(c, 0, WED, MON);
            // The older comp-time screen sends through tv_next, the new one through ll_oa_fs.
            refused(c, older ? R.id.tv_next : R.id.ll_oa_fs, "结束时间必须大于开始时间");
        }
    }
}
