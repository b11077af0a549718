package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;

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

import java.util.Map;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static org.junit.Assert.assertTrue;

/**
 * Issue 12, the notice (job 71, category 13) and subject (job 72, category 14) forms: each screen opened from the OA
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
}
