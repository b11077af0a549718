package com.elritia.cloud.beijing.oa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.oa.CollectionUpNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.DraftingUpNewActivity;
import com.elritia.cloud.beijing.ui.activity.oa.InfoPublicUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.NoticeUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SealUsageUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SubjectUpActivity;
import com.elritia.cloud.beijing.widget.NormalProgressItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oa.OaTestSupport.*;
import static org.junit.Assert.*;

/** Jobs 71–73 and 84: notice, subject, seal usage and information-disclosure forms, new → the dept leader's to-do. */
@RunWith(RobolectricTestRunner.class)
public class OaDocFormsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        signIn(server, "3");
    }

    /** Sends the form and checks that the department leader (user 4) now has it to do. */
    private void sendsToDeptLeader(Activity a, String name) {
        click(a.findViewById(R.id.ll_oa_fs));
        assertTrue(toast(), await(() -> "提交成功".equals(toast())));
        Map<String, Object> todo = row(server, "4", "oa/listToDoTask", name);
        assertNotNull(todo);
        assertTrue(String.valueOf(todo.get("taskName")).startsWith("部门负责人"));
    }

    /** Confirms the first entry of the wheel picker the item opens. */
    private static void pickFirst(Activity a, int item) {
        click(a.findViewById(item));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn).performClick();
    }

    @Test
    public void notice() {
        Activity a = open(form(NoticeUpActivity.class, "oa_notice:1:2303", "2301", "LAUNCHTYPE_NEW", "", ""));
        type(a, R.id.notifyReleaseName, "冬季防火安全检查");
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("请输入通知描述", toast());
        type(a, R.id.notifyReleaseDesc, "请各部门周五前完成自查");
        sendsToDeptLeader(a, "通知-冬季防火安全检查");
    }

    @Test
    public void subject() {
        Activity a = open(form(SubjectUpActivity.class, "oa_subject:1:2403", "2401", "LAUNCHTYPE_NEW", "", ""));
        type(a, R.id.subjectDeclarationDesc, "研究春节文化活动安排");
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("请输入议题标题", toast());
        type(a, R.id.subjectDeclarationName, "春节活动方案");
        sendsToDeptLeader(a, "议题-春节活动方案");
    }

    @Test
    public void sealUsage() {
        Activity a = open(form(SealUsageUpActivity.class, "oa_seal:2:2503", "2501", "LAUNCHTYPE_NEW", "", ""));
        type(a, R.id.sealUsageTitle, "演出合同用印");
        type(a, R.id.sealUsageDesc, "新年音乐会合同盖章");
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("请选择印章", toast());
        pickFirst(a, R.id.sealUsageType);
        assertEquals("中心公章", ((NormalProgressItem) a.findViewById(R.id.sealUsageType)).getTexts());
        sendsToDeptLeader(a, "印章-演出合同用印");
        Map<String, Object> rec = (Map<String, Object>) call(server, "3", "oa/getProcRecordData", "id",
                id(row(server, "3", "oa/myTaskList", "印章-演出合同用印").get("id"))).get("data");
        assertEquals("31", rec.get("sealId"));
    }

    @Test
    public void informationDisclosure() {
        Activity a = open(form(InfoPublicUpActivity.class, "oa_infopublic:1:2903", "2901", "LAUNCHTYPE_NEW", "", ""));
        type(a, R.id.title, "非遗展演活动报道");
        type(a, R.id.publishTime, "2026-12-20");
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("请选择文章类型", toast());
        pickFirst(a, R.id.articleType);
        pickFirst(a, R.id.importanceLevel);
        sendsToDeptLeader(a, "信息发布-非遗展演活动报道");
        Map<String, Object> rec = (Map<String, Object>) call(server, "3", "oa/getProcRecordData", "id",
                id(row(server, "3", "oa/myTaskList", "非遗展演活动报道").get("id"))).get("data");
        assertEquals("2", rec.get("articleType"));
        assertEquals("1", rec.get("importanceLevel"));
    }

    /** A file picked in the attachment dialog (request 108), uploaded to the stand-in's object store. */
    private static void attach(Activity a, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) { o.write("%PDF-1.4 正文".getBytes("UTF-8")); }
        ((android.app.Activity) a).getClass().getMethod("onActivityResult", int.class, int.class, Intent.class)
                .invoke(a, 108, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertTrue(await(() -> a.findViewById(R.id.rv_upload_files).getVisibility() == View.VISIBLE));
    }

    @Test
    public void draftingNeedsAnAttachmentAndGoesToTheDeptLeader() throws Exception {
        Activity a = open(form(DraftingUpNewActivity.class, "oa_drafting:3:1103", "1101", "LAUNCHTYPE_NEW", "", ""));
        type(a, R.id.fileTitle, "关于举办新春游园会的请示");
        type(a, R.id.fileUnit, "市文化和旅游局");
        pickFirst(a, R.id.documentType);
        pickFirst(a, R.id.urgency);
        pickFirst(a, R.id.fileHyType);
        ((android.widget.RadioButton) a.findViewById(R.id.seal).findViewById(R.id.radio_disagree)).setChecked(true);
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("该流程必须上传附件,请先选择附件!", toast());
        attach(a, "游园会请示.pdf");
        sendsToDeptLeader(a, "发文-关于举办新春游园会的请示");
        Map<String, Object> rec = (Map<String, Object>) call(server, "3", "oa/getProcRecordData", "id",
                id(row(server, "3", "oa/myTaskList", "新春游园会").get("id"))).get("data");
        assertEquals("游园会请示.pdf", rec.get("appAttachmentNames"));
        assertTrue(String.valueOf(rec.get("appAttachmentUrls")).endsWith(".pdf"));
        assertEquals("no", rec.get("seal"));
    }

    @Test
    public void incomingDocumentNeedsItsFieldsAndGoesToTheDeptLeader() throws Exception {
        Activity a = open(form(CollectionUpNewActivity.class, "oa_collection:2:1203", "1201", "LAUNCHTYPE_NEW", "", ""));
        type(a, R.id.fileNumber, "京文旅发〔2026〕18号");
        ((com.elritia.cloud.beijing.widget.NormalProgressNewItem) a.findViewById(R.id.fileTitle)).getEtFieldInfo().setText("关于开展冬季文化惠民活动的通知");
        click(a.findViewById(R.id.ll_oa_fs));
        assertEquals("请选择收文时间", toast());
        click(a.findViewById(R.id.receiveTime));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        pickFirst(a, R.id.urgency);
        type(a, R.id.fromType, "公文交换");
        type(a, R.id.fromDept, "市文化和旅游局");
        attach(a, "惠民活动通知.pdf");
        sendsToDeptLeader(a, "收文-关于开展冬季文化惠民活动的通知");
    }
}
