package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.GoOutActivity;
import com.elritia.cloud.beijing.ui.activity.oa.UseCarUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static com.elritia.cloud.beijing.oaforms.OaFacilityFormsTest.visitors;
import static com.elritia.cloud.beijing.oaforms.OaStaffFormsTest.dates;
import static com.elritia.cloud.beijing.oaforms.OaStaffFormsTest.group;
import static com.elritia.cloud.beijing.oaforms.OaStaffFormsTest.hours;
import static org.junit.Assert.*;

/** The rules the OA staff and facility forms check before they send, each refused with the form's message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaFormRulesTest {
    @Before public void setUp() throws Exception { start(); }

    /** Leave: time order, the balance of a type that has one, the medical certificate, a span without workdays. */
    @Test public void leave() {
        Activity a = openNew("3");
        type(a, R.id.content, "家中有事");
        wheel(a, R.id.type, 0);                                 // 年休假, 5 days left
        dates(a, TUE, MON);
        refused(a, R.id.ll_oa_fs, "结束时间必须大于开始时间");
        wheel(a, R.id.type, 1);                                 // 探亲假, no days left
        dates(a, MON, TUE);
        refused(a, R.id.ll_oa_fs, "探亲假天数不足,请选择其他类型假期!");
        wheel(a, R.id.type, 4);                                 // 病假 of three workdays, no certificate
        dates(a, MON, WED);
        refused(a, R.id.ll_oa_fs, "病假天数大于2天，请上传医疗机构证明!");
        wheel(a, R.id.type, 2);                                 // 事假 over a weekend
        dates(a, SAT, SUN);
        refused(a, R.id.ll_oa_fs, "这段时间休息不需要请假!如果排班有问题请联系管理员");
    }

    /** Go out: a span without workdays, the time order within a day, and a span that overlaps a running request. */
    @Test public void goOut() {
        Activity a = openNew("5");
        type(a, R.id.goOutPlace, "市图书馆");
        type(a, R.id.goOutUnit, "市图书馆");
        type(a, R.id.placeToGoOut, "借还资料");
        dates(a, SAT, SUN);
        refused(a, R.id.ll_oa_fs, "这段时间不需要申请外出!如果排班有问题请联系管理员");
        date(a, R.id.startDate, MON, "下午");
        date(a, R.id.endDate, MON, "上午");
        refused(a, R.id.ll_oa_fs, "结束时间必须大于开始时间");
        dates(a, MON, WED);
        tap(a, R.id.ll_oa_fs);
        assertToast("提交成功");
        Activity b = openNew("5");
        type(b, R.id.goOutPlace, "区文化馆");
        type(b, R.id.goOutUnit, "区文化馆");
        type(b, R.id.placeToGoOut, "交流");
        dates(b, TUE, THU);
        refused(b, R.id.ll_oa_fs, "该时间段已有申请：" + newest("5", STAFF).get("procInsName"));
    }

    /** A department head's go-out (older screen) needs the next handler picked, and reaches that leader's to-do list. */
    @Test public void goOutOfHeadGoesToPickedLeader() {
        signIn(HEAD);
        Activity a = openOlder("5");
        dates(a, WED, WED);
        type(a, R.id.content, "市文旅局");
        type(a, R.id.placeToGoOut, "汇报工作");
        refused(a, R.id.tv_next, "请选择下一步办理人员");
        assertEquals("主要领导审批", text(a, R.id.nextStep));
        tap(a, R.id.userNames);
        pick(a, 1);
        assertEquals("刘洋,", text(a, R.id.userNames));
        tap(a, R.id.tv_next);
        assertToast("提交成功");
        Map<String, Object> rec = newest("5", HEAD);
        assertNotNull(task(rec, "8"));
        assertNotNull(listed("8", "oa/listToDoTask", rec));
    }

    /** Overtime: at most 30 days, every day's hours given and not 0. */
    @Test public void overtime() {
        Activity a = openNew("7");
        wheel(a, R.id.compensationType, 0);
        type(a, R.id.content, "展览撤展");
        date(a, R.id.startTime, MON, null);
        date(a, R.id.endTime, day(5, Calendar.MONDAY), null);
        assertToast("选择的天数不能超过30天");
        assertEquals(View.GONE, a.findViewById(R.id.show_ll_jiaban).getVisibility());
        date(a, R.id.endTime, TUE, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_ll_jiaban).getVisibility());
        hours(a, "3", "");
        refused(a, R.id.ll_oa_fs, "请输入加班时长");
        hours(a, "3", "0");
        refused(a, R.id.ll_oa_fs, "输入时长不能为0");
    }

    /** Comp time: a group needs its times before another is added, and the overtime it uses must be picked. */
    @Test public void compTime() {
        Activity a = openNew("16");
        type(a, R.id.rest_title, "调休");
        ViewGroup groups = a.findViewById(R.id.addProContainer);
        View add = ((com.elritia.cloud.beijing.widget.ProProgressItem) groups.getChildAt(0)).getAddBtn();
        tap(add);
        assertToast("请选择第1组开始时间！");
        group(a, 0, MON, MON);
        tap(add);
        assertEquals(2, groups.getChildCount());
        group(a, 1, TUE, TUE);
        refused(a, R.id.ll_oa_fs, "请选择倒休所对应的加班时间");
    }

    /** Construction permit: the leader's phone must be a mobile or a landline number. */
    @Test public void constructionPhone() {
        Activity a = openNew("27");
        date(a, R.id.startDate, MON, null);
        date(a, R.id.endDate, TUE, null);
        date(a, R.id.startTime, MON, "08");
        date(a, R.id.endTime, MON, "17");
        type(a, R.id.constructionUnit, "城建装饰公司");
        type(a, R.id.constructionLeader, "赵工");
        type(a, R.id.leaderPhone, "1381234");
        refused(a, R.id.ll_oa_fs, "请填写正确的电话号码");
        type(a, R.id.leaderPhone, "010-65123456");
        refused(a, R.id.ll_oa_fs, "请填写施工地点");
    }

    /** Venue entry filing: each visitor group's phone and ID number, and no empty last group. */
    @Test public void venueVisitors() {
        Activity a = openNew("25");
        visitors(a, 0, "市歌舞团", "王强", "1391111", "110101199001011234");
        refused(a, R.id.ll_oa_fs, "请填写正确的手机号");
        visitors(a, 0, "市歌舞团", "王强", "13911112222", "11010119900101");
        refused(a, R.id.ll_oa_fs, "请填写正确的身份证号");
        visitors(a, 0, "市歌舞团", "王强", "13911112222", "110101199001011234");
        ViewGroup groups = a.findViewById(R.id.addProContainer);
        tap(((com.elritia.cloud.beijing.widget.ProPeoPleProgressItem) groups.getChildAt(0)).getAddBtn());
        assertEquals(2, groups.getChildCount());
        refused(a, R.id.ll_oa_fs, "请填写最后一组信息");
    }

    /** Repair: a report that says it has an attachment needs one; with the photo uploaded it is sent with it. */
    @Test public void repairAttachment() throws Exception {
        Activity a = openNew("28");
        type(a, R.id.faultLocation, "三层走廊");
        wheel(a, R.id.faultType, 1);
        type(a, R.id.faultDescription, "空调不制冷");
        wheel(a, R.id.faultLevel, 0);
        tap(row(a, R.id.hasPhoto).findViewById(R.id.radio_agree));
        date(a, R.id.expectedRepairDate, WED, null);
        wheel(a, R.id.repairMethod, 1);
        refused(a, R.id.ll_oa_fs, "请上传附件");
        attach(a, "空调外机.pdf");
        tap(a, R.id.ll_oa_fs);
        assertToast("提交成功");
        List<?> files = (List<?>) newest("28", STAFF).get("attachments");
        assertEquals(1, files.size());
        assertEquals("空调外机.pdf", ((Map<?, ?>) files.get(0)).get("name"));
    }

    /** Use car: the office approves only with a car, its driver and the leader-review choice. */
    @Test public void useCarOffice() {
        Activity a = openNew("6");
        date(a, R.id.startTime, TUE, "09");
        date(a, R.id.endTime, TUE, "11");
        type(a, R.id.content, "送文件");
        type(a, R.id.car_title, "送文件用车");
        type(a, R.id.destination, "市政府");
        tap(a, R.id.ll_oa_fs);
        assertToast("提交成功");
        Map<String, Object> rec = newest("6", STAFF);
        Activity task = as(OFFICE, DAIBAN, new Form("6", UseCarUpActivity::launch), rec);
        refused(task, R.id.ll_oa_ty, "请选择使用车辆");
        tap(task, R.id.carNum);
        pick(task, 1);
        assertEquals("京B67890", text(task, R.id.carNum));
        refused(task, R.id.ll_oa_ty, "请输入车辆驾驶人");
        type(task, R.id.driver, "钱师傅");
        refused(task, R.id.ll_oa_ty, "请选择是否需要主管领导审核");
        tap(row(task, R.id.inputCondition).findViewById(R.id.radio_disagree));
        tap(task, R.id.ll_oa_ty);
        assertToast("办理成功");
        assertEquals(2, status(rec));                           // no leader review: the request is done
        assertEquals("京B67890", field(rec, "carNum"));
    }
}
