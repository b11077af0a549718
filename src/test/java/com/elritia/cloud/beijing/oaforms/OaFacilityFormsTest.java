/*
 * Robolectric tests, run in the zh-rCN locale, for the facility and event forms, each addressed by
 * a category string such as "6" or "25". Each test opens an empty screen with openNew or openOlder
 * and checks the message that refuses its send. It then fills the fields with the FormSteps
 * helpers and hands a Form (category, launcher, handler and callbacks) to roundTrip, which returns
 * the stored record as a map for further checks. assignCar and dropFile are not tests; they are
 * passed as callbacks through atTask and inDraft and run on the screens roundTrip opens. Some
 * tests temporarily swap a stub server route and restore it in a finally block.
 */
package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.PurchaseActivity;
import com.elritia.cloud.beijing.ui.activity.mine.UseCarActivity;
import com.elritia.cloud.beijing.ui.activity.mine.UseHouseActivity;
import com.elritia.cloud.beijing.ui.activity.oa.AnnualReportActivity;
import com.elritia.cloud.beijing.ui.activity.oa.BigActivityActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ConstructionApprovalActivity;
import com.elritia.cloud.beijing.ui.activity.oa.LargeEventsActivity;
import com.elritia.cloud.beijing.ui.activity.oa.PurchaseUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.RepairActivity;
import com.elritia.cloud.beijing.ui.activity.oa.ReportVenueActivity;
import com.elritia.cloud.beijing.ui.activity.oa.UseCarUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.UseUpHouseActivity;
import com.elritia.cloud.beijing.widget.ProPeoPleProgressItem;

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
import static org.junit.Assert.assertTrue;

/**
 * The OA facility and event forms: each one opened from the OA home's menu (the
 * older ones from the older OA home), its empty send refused with its own message, filled and taken through the
 * workflow (FormSteps.roundTrip). Their rules: OaFormRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaFacilityFormsTest {
    /**
     * start() runs before every test, so no test relies on records, sign-ins or server routes left
     * by another.
     */
    @Before public void setUp() throws Exception { start(); }

    /** The office assigns a car (picked in the car list), its driver, and asks for the leader's review. */
    static void assignCar(Activity task) {
        // Tapping carNum opens the car list, and pick(task, 0) chooses its first entry; the pick
        // only works after that tap.
        tap(task, R.id.carNum);
        pick(task, 0);
        type(task, R.id.driver, "周师傅");
        // The radio sits inside the inputCondition row, so it is found through row().
        // OaFormRulesTest.useCarOffice shows that radio_disagree here ends the request at status
        // 2, while this answer asks for the leader's review.
        tap(row(task, R.id.inputCondition).findViewById(R.id.radio_agree));
    }

    /** In the reopened draft, removes the saved file with its delete button. */
    static void dropFile(Activity draft) {
        // The holder's delete button must belong to the reopened draft's own list, which is why
        // the list is looked up on the draft activity.
        RecyclerView files = draft.findViewById(R.id.rv_upload_files);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without this step. The list gets 1080
        // px exactly in width and up to 4000 px in height.
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        files.layout(0, 0, 1080, 4000);
        // Position 0 is the first file. Every test that uses this helper attaches one file, so
        // removing it leaves an empty list, which each of those tests checks afterwards.
        tap(files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.upload_file_delete));
    }

    @Test public void useCar() {
        Activity a = openNew("6");
        // The empty form is refused for the start time first, before any other missing field is
        // reported.
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        date(a, R.id.startTime, MON, "09");
        date(a, R.id.endTime, MON, "17");
        type(a, R.id.content, "接待来访剧团");
        type(a, R.id.car_title, "接待用车");
        type(a, R.id.destination, "首都机场");
        // The office is the handler here, and assignCar fills its task screen before approval. The
        // record is checked through the destination field.
        roundTrip(new Form("6", UseCarUpActivity::launch).handler(OFFICE).atTask(OaFacilityFormsTest::assignCar).more(R.id.use_car_more),
                a, R.id.destination, "首都机场", true);
    }

    @Test public void useCarOlder() {
        Activity a = openOlder("6");
        // After old(...) the form's send control is read from f.send instead of R.id.ll_oa_fs, and
        // refused below uses it.
        Form f = new Form("6", UseCarActivity::launch).old(R.id.agree, R.id.disagree).more(R.id.use_car_more)
                .handler(OFFICE).atTask(OaFacilityFormsTest::assignCar);
        refused(a, f.send, "请选择开始时间");
        date(a, R.id.startTime, TUE, "08");
        date(a, R.id.endTime, TUE, "12");
        type(a, R.id.content, "运送展板");
        type(a, R.id.car_title, "布展用车");
        type(a, R.id.destination, "国家会议中心");
        // The final argument is false here, unlike in the newer car test.
        roundTrip(f, a, R.id.car_title, "布展用车", false);
    }

    @Test public void purchase() {
        Activity a = openNew("11");
        refused(a, R.id.ll_oa_fs, "请输入采购标题");
        type(a, R.id.purchaseTitle, "演出音响设备采购");
        type(a, R.id.purchaseRequestDesc, "采购两套返送音箱");
        roundTrip(new Form("11", PurchaseUpActivity::launch), a, R.id.purchaseTitle, "演出音响设备采购", true);
    }

    @Test public void purchaseOlder() {
        Activity a = openOlder("11");
        Form f = new Form("11", PurchaseActivity::launch).old(R.id.agree, R.id.disagree);
        refused(a, f.send, "请输入采购标题");
        type(a, R.id.purchaseTitle, "办公耗材");
        type(a, R.id.purchaseRequestDesc, "打印纸二十箱");
        roundTrip(f, a, R.id.purchaseTitle, "办公耗材", true);
    }

    @Test public void useRoom() {
        Activity a = openNew("20");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        date(a, R.id.startTime, MON, "14");
        date(a, R.id.endTime, MON, "16");
        type(a, R.id.content, "部门例会");
        wheel(a, R.id.housename, 1);
        type(a, R.id.housepeople, "12");
        roundTrip(new Form("20", UseUpHouseActivity::launch), a, R.id.housename, "多功能厅", true);
    }

    @Test public void useRoomOlder() {
        Activity a = openOlder("20");
        Form f = new Form("20", UseHouseActivity::launch).old(R.id.agree, R.id.disagree).more(R.id.use_car_more);
        refused(a, f.send, "请选择开始时间");
        date(a, R.id.startTime, TUE, "09");
        date(a, R.id.endTime, TUE, "11");
        type(a, R.id.content, "面试");
        // The older room screen takes the room name as typed text rather than a wheel choice.
        type(a, R.id.housename, "一号会议室");
        type(a, R.id.housepeople, "5");
        roundTrip(f, a, R.id.content, "面试", true);
    }

    @Test public void annualReport() {
        Activity a = openNew("23");
        // Even with the report name empty, the refusal names the content summary.
        refused(a, R.id.ll_oa_fs, "请输入核心内容概要");
        type(a, R.id.reportName, "2026年度工作报告");
        wheel(a, R.id.reportType, 0);
        wheel(a, R.id.reportPeriod, 0);
        type(a, R.id.contentSummary, "全年演出场次与观众人数");
        type(a, R.id.submissionRequirements, "一月底前报送");
        roundTrip(new Form("23", AnnualReportActivity::launch), a, R.id.reportName, "2026年度工作报告", true);
    }

    @Test public void largeEvent() throws Exception {
        Activity a = openNew("24");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        // The first child of addProContainer is the first session row. Its EditTexts come in the
        // order start time, end time, name, wheel choice, count, and that order fixes the indexes
        // used below.
        List<EditText> session = edits(((ViewGroup) a.findViewById(R.id.addProContainer)).getChildAt(0));
        date(session.get(0), FRI, "19");
        date(session.get(1), FRI, "21");
        session.get(2).setText("新年音乐会");
        wheel(session.get(3), 1);
        session.get(4).setText("300");
        type(a, R.id.activityName, "新年音乐会");
        type(a, R.id.budgetAmount, "50000");
        type(a, R.id.activityContent, "交响乐团演出");
        type(a, R.id.externalPartners, "市交响乐团");
        type(a, R.id.safetyPlan, "安保二十人");
        type(a, R.id.materialNeeds, "音响灯光");
        attach(a, "演出方案.pdf");
        Map<String, Object> rec = roundTrip(new Form("24", LargeEventsActivity::launch).inDraft(OaFacilityFormsTest::dropFile), a, R.id.activityName, "新年音乐会", true);
        assertEquals("the file removed in the draft is gone", 0, ((List<?>) rec.get("attachments")).size());
    }

    @Test public void venueFiling() throws Exception {
        Activity a = openNew("25");
        refused(a, R.id.ll_oa_fs, "请填写单位");
        visitors(a, 0, "市歌舞团", "王强", "13911112222", "110101199001011234");
        // The add button of row 0 appends a second group row at child index 1, and the next
        // visitors call fills that row.
        tap(((ProPeoPleProgressItem) ((ViewGroup) a.findViewById(R.id.addProContainer)).getChildAt(0)).getAddBtn());  // + 添加
        visitors(a, 1, "市话剧院", "刘敏", "13922223333", "110101199202025678");
        type(a, R.id.contactPerson, "李娜");
        type(a, R.id.entryReason, "排练");
        date(a, R.id.startDateTime, MON, "09");
        date(a, R.id.endDateTime, MON, "12");
        type(a, R.id.carryItems, "乐器");
        attach(a, "人员名单.pdf");
        Form f = new Form("25", ReportVenueActivity::launch).inDraft(OaFacilityFormsTest::dropFile);
        Map<String, Object> rec = roundTrip(f, a, R.id.entryReason, "排练", true);
        assertEquals("the file removed in the draft is gone", 0, ((List<?>) rec.get("attachments")).size());
        // the added group's ID number went through send and approval, and the initiator sees it
        String sent = String.valueOf(field(rec, "visitorsData"));
        assertTrue(sent, sent.contains("110101199001011234") && sent.contains("110101199202025678"));
        // FAQI opens the record as its initiator, and child 1 with EditText index 3 is the second
        // group's ID number, following the unit, person, phone, ID order used by visitors.
        Activity mine = as(STAFF, FAQI, f, rec);
        assertEquals("110101199202025678", edits(((ViewGroup) mine.findViewById(R.id.addProContainer)).getChildAt(1)).get(3).getText().toString());
    }

    /** The room list failing to load when a venue filing draft reopens: the draft is sent with its own department. */
    @Test public void venueFilingDraftSentWhenRoomListFails() {
        Form f = new Form("25", ReportVenueActivity::launch);
        Activity a = openNew("25");
        visitors(a, 0, "市歌舞团", "王强", "13911112222", "110101199001011234");
        type(a, R.id.contactPerson, "李娜");
        type(a, R.id.entryReason, "彩排");
        date(a, R.id.startDateTime, TUE, "09");
        date(a, R.id.endDateTime, TUE, "12");
        type(a, R.id.carryItems, "道具");
        // ll_oa_zcdf saves a draft, which newest then reads back as the record.
        tap(a, R.id.ll_oa_zcdf);
        assertToast("保存成功");
        Map<String, Object> rec = newest("25", STAFF);
        // The current room-list route is kept so the finally block can put it back even when the
        // send fails.
        StubServer.Route rooms = server.route("oa/getRoomManageList");
        // answered after the draft itself, as a slow failing call is
        server.on("oa/getRoomManageList", req -> { Thread.sleep(300); return new StubServer.Raw(500, "application/json", new byte[0]); });
        try {
            Activity draft = as(STAFF, DRAFT, f, rec);
            // Waiting 500 ms outlasts the 300 ms delay, so the failed room list has arrived before
            // send is tapped.
            settle(500);
            tap(draft, f.send);
        } finally {
            server.on("oa/getRoomManageList", rooms);
        }
        assertToast("提交成功");
        // The department saved with the draft is still in the record after the room list failed.
        assertEquals("文化活动部", field(rec, "deptName"));
    }

    /** Types the unit, person, phone and ID number of a visitor group row. */
    static void visitors(Activity a, int index, String... values) {
        List<EditText> boxes = edits(((ViewGroup) a.findViewById(R.id.addProContainer)).getChildAt(index));
        // Values fill the row's boxes by position, so fewer values leave the later boxes
        // untouched. More values than boxes make List.get throw.
        for (int i = 0; i < values.length; i++) boxes.get(i).setText(values[i]);
    }

    @Test public void bigScreen() {
        Activity a = openNew("26");
        refused(a, R.id.ll_oa_fs, "请选择开始时间");
        date(a, R.id.startDate, MON, "08");
        date(a, R.id.endDate, FRI, "20");
        wheel(a, R.id.screenLocation, 1);
        wheel(a, R.id.contentType, 0);
        type(a, R.id.playContent, "新年音乐会宣传片");
        type(a, R.id.approvalBasis, "宣传部通知");
        type(a, R.id.remarks, "循环播放");
        roundTrip(new Form("26", BigActivityActivity::launch), a, R.id.playContent, "新年音乐会宣传片", false);
    }

    @Test public void bigScreenCancelledPickerKeepsTheChoice() {
        Activity a = openNew("26");
        date(a, R.id.startDate, MON, "08");
        date(a, R.id.endDate, FRI, "20");
        wheel(a, R.id.screenLocation, 1);
        wheel(a, R.id.contentType, 0);
        tap(a, R.id.screenLocation);
        // getLatestDialog is the picker opened by the tap just before.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        type(a, R.id.playContent, "新年音乐会宣传片");
        type(a, R.id.approvalBasis, "宣传部通知");
        type(a, R.id.remarks, "循环播放");
        tap(a, R.id.ll_oa_zcdf);
        assertToast("保存成功");
        // Location index 1 is stored as "2". Cancelling the reopened picker leaves that value in
        // the saved draft.
        assertEquals("2", num(field(newest("26", STAFF), "screenLocation")));
    }

    @Test public void construction() throws Exception {
        Activity a = openNew("27");
        refused(a, R.id.ll_oa_fs, "请选择开始日期");
        // A null hour is passed for the date-only fields, while startTime and endTime take an
        // hour.
        date(a, R.id.startDate, MON, null);
        date(a, R.id.endDate, FRI, null);
        date(a, R.id.startTime, MON, "08");
        date(a, R.id.endTime, MON, "18");
        type(a, R.id.constructionUnit, "城建装饰公司");
        type(a, R.id.constructionLeader, "赵工");
        type(a, R.id.leaderPhone, "13812345678");
        type(a, R.id.workerCount, "6");
        type(a, R.id.constructionLocation, "二层展厅");
        type(a, R.id.constructionContent, "更换吊顶");
        type(a, R.id.safetyMeasures, "围挡");
        type(a, R.id.equipmentMaterials, "脚手架");
        attach(a, "施工方案.pdf");
        Map<String, Object> rec = roundTrip(new Form("27", ConstructionApprovalActivity::launch).inDraft(OaFacilityFormsTest::dropFile), a, R.id.constructionUnit, "城建装饰公司", true);
        assertEquals("the file removed in the draft is gone", 0, ((List<?>) rec.get("attachments")).size());
    }

    @Test public void repair() throws Exception {
        Activity a = openNew("28");
        refused(a, R.id.ll_oa_fs, "请填写故障地点");
        type(a, R.id.faultLocation, "一层卫生间");
        wheel(a, R.id.faultType, 0);
        type(a, R.id.faultDescription, "水龙头漏水");
        wheel(a, R.id.faultLevel, 1);
        // The answer "no" is given for hasPhoto here. repairAttachment in OaFormRulesTest shows
        // that "yes" makes an attachment required before send.
        tap(row(a, R.id.hasPhoto).findViewById(R.id.radio_disagree));
        date(a, R.id.expectedRepairDate, TUE, null);
        wheel(a, R.id.repairMethod, 0);
        attach(a, "漏水位置.pdf");
        Map<String, Object> rec = roundTrip(new Form("28", RepairActivity::launch).inDraft(OaFacilityFormsTest::dropFile), a, R.id.faultLocation, "一层卫生间", true);
        assertEquals("the file removed in the draft is gone", 0, ((List<?>) rec.get("attachments")).size());
    }
}
