package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.NoticeActivity;
import com.elritia.cloud.beijing.ui.activity.mine.SubjectActivity;
import com.elritia.cloud.beijing.ui.activity.oa.NoticeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SubjectUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notice (category 13) and subject (category 14) forms: each screen opened from the OA
 * home's menu (the older ones from the older OA home), its empty send refused with its own message for the title and
 * then for the description, filled and taken through the workflow (FormSteps.roundTrip).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaNoticeSubjectFormsTest {
    @Before public void setUp() throws Exception { start(); }

    /** Title first, then description: each missing one refuses the send with the form's own message. */
    static void required(Activity a, int send, int title, String noTitle, String titleText, String noDesc) {
        refused(a, send, noTitle);
        type(a, title, titleText);
        refused(a, send, noDesc);
    }

    @Test public void notice() {
        Form f = new Form("13", NoticeUpActivity::launch);
        f.approve = R.id.agree;
        f.reject = R.id.disagree;
        Activity a = openNew("13");
        refused(a, R.id.ll_oa_zcdf, "请输入通知标题");     // the newer screen won't save an empty draft either
        required(a, f.send, R.id.notifyReleaseName, "请输入通知标题", "冬季防火安全检查", "请输入通知描述");
        type(a, R.id.notifyReleaseDesc, "请各部门周五前完成自查");
        Map<String, Object> rec = roundTrip(f, a, R.id.notifyReleaseDesc, "请各部门周五前完成自查", true);
        assertTrue(String.valueOf(rec.get("procInsName")).endsWith("-王芳-通知-冬季防火安全检查"));
    }

    /** A to-do notice opens while the later leaders' comments are still missing from the record. */
    @Test public void noticeTaskBeforeLaterComments() {
        Form f = new Form("13", NoticeUpActivity::launch);
        Activity a = openNew("13");
        type(a, R.id.notifyReleaseName, "消防演练");
        type(a, R.id.notifyReleaseDesc, "周三下午演练");
        tap(a, f.send);
        assertToast("提交成功");
        Map<String, Object> rec = newest("13", STAFF);
        ((Map<?, ?>) rec.get("data")).keySet().removeAll(java.util.Arrays.asList("manageLeaderComm", "centralLeaderComm", "officeRoomComm"));
        Activity task = as(HEAD, DAIBAN, f, rec);
        assertTrue("the head can write his comment", editable(task, R.id.deptComm));
    }

    @Test public void noticeOlder() {
        Form f = new Form("13", NoticeActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("13");
        required(a, f.send, R.id.notifyReleaseName, "请输入通知标题", "元旦放假安排", "请输入通知描述");
        type(a, R.id.notifyReleaseDesc, "一月一日至三日放假");
        roundTrip(f, a, R.id.notifyReleaseName, "元旦放假安排", false);
    }

    @Test public void subject() {
        Activity a = openNew("14");
        refused(a, R.id.ll_oa_zcdf, "请输入议题标题");
        required(a, R.id.ll_oa_fs, R.id.subjectDeclarationName, "请输入议题标题", "春节活动方案", "请输入议题描述");
        type(a, R.id.subjectDeclarationDesc, "研究春节文化活动安排");
        Map<String, Object> rec = roundTrip(new Form("14", SubjectUpActivity::launch), a, R.id.subjectDeclarationDesc, "研究春节文化活动安排", false);
        assertTrue(String.valueOf(rec.get("procInsName")).endsWith("-王芳-议题-春节活动方案"));
    }

    @Test public void subjectOlder() {
        Form f = new Form("14", SubjectActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("14");
        required(a, f.send, R.id.subjectDeclarationName, "请输入议题标题", "年度预算调整", "请输入议题描述");
        type(a, R.id.subjectDeclarationDesc, "讨论下半年演出经费");
        roundTrip(f, a, R.id.subjectDeclarationDesc, "讨论下半年演出经费", true);
    }

    /** In a draft that keeps a saved file, a file uploaded and removed again is not sent with it. */
    @Test public void noticeOlderDraftDropsRemovedUpload() throws Exception {
        Form f = new Form("13", NoticeActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("13");
        type(a, R.id.notifyReleaseName, "消防演练");
        type(a, R.id.notifyReleaseDesc, "周三下午演练");
        attach(a, "演练方案.pdf", () -> popup(a, R.id.ask_for_leave_uploading, R.id.accessory_uploading));
        popup(a, f.more, R.id.btn_process_save);
        assertToast("保存成功");
        Map<String, Object> rec = newest("13", STAFF);
        Activity d = as(STAFF, DRAFT, f, rec);
        attach(d, "旧稿.pdf", () -> popup(d, R.id.ask_for_leave_uploading, R.id.accessory_uploading));
        RecyclerView files = d.findViewById(R.id.rv_upload_files);
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        files.layout(0, 0, 1080, 4000);
        tap(files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.upload_file_delete));
        tap(d, f.send);
        assertToast("提交成功");
        List<?> kept = (List<?>) rec.get("attachments");
        assertEquals(1, kept.size());
        assertEquals("演练方案.pdf", ((Map<?, ?>) kept.get(0)).get("name"));
    }

    /** The leader at usertask2 rejects with his comment and no next-step users: the request ends with that comment. */
    @Test public void subjectOlderLeaderRejects() {
        Form f = new Form("14", SubjectActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("14");
        type(a, R.id.subjectDeclarationName, "展馆改造");
        type(a, R.id.subjectDeclarationDesc, "讨论展馆改造方案");
        tap(a, f.send);
        assertToast("提交成功");
        Map<String, Object> rec = newest("14", STAFF);
        tap(as(HEAD, DAIBAN, f, rec), f.approve);
        assertToast("办理成功");
        Activity task = as("5", DAIBAN, f, rec);
        type(task, R.id.comment, "方案需细化");
        tap(task, f.reject);
        assertToast("驳回成功");
        assertEquals(3, status(rec));
        assertTrue(String.valueOf(field(rec, "manageLeaderComm")).startsWith("方案需细化"));
    }
}
