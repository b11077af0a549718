package com.elritia.cloud.beijing.oaforms;

import android.app.Activity;
import android.widget.RadioButton;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.ui.activity.mine.ContractActivity;
import com.elritia.cloud.beijing.ui.activity.mine.SealUsageActivity;
import com.elritia.cloud.beijing.ui.activity.oa.InfoPublicUpActivity;
import com.elritia.cloud.beijing.ui.activity.oa.SealUsageUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.StubServer;

import static com.elritia.cloud.beijing.oaforms.FormSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;

/**
 * The seal usage, information disclosure and older contract forms: each one
 * opened from the OA home's menu (the older ones from the older OA home), its empty send refused with its own
 * message, filled and taken through the workflow (FormSteps.roundTrip). The newer contract form: oa/OaContractTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OaSealDisclosureFormsTest {
    @Before public void setUp() throws Exception { start(); }

    @Test public void sealUsage() {
        Activity a = openNew("15");
        refused(a, R.id.ll_oa_fs, "请输入印章使用说明");
        type(a, R.id.sealUsageDesc, "新年音乐会演出合同盖章");
        type(a, R.id.sealUsageTitle, "演出合同用印");
        refused(a, R.id.ll_oa_fs, "请选择印章");
        wheel(a, R.id.sealUsageType, 1);
        assertEquals("合同专用章", row(a, R.id.sealUsageType).getTexts());
        Map<String, Object> rec = roundTrip(new Form("15", SealUsageUpActivity::launch), a, R.id.sealUsageType, "合同专用章", true);
        assertEquals("32", field(rec, "sealId"));
        assertEquals("HT-002", field(rec, "sealNo"));
    }

    /** The seal list failing to load: the form says so and names no seal, so a send without one is refused. */
    @Test public void sealUsageSealListFails() {
        StubServer.Route seals = server.route("oa/getSealManageList");
        server.on("oa/getSealManageList", req -> new StubServer.Raw(500, "application/json", new byte[0]));
        try {
            Activity a = openNew("15");
            assertTrue(showedToast("获取印章类型失败"));
            type(a, R.id.sealUsageDesc, "新年音乐会演出合同盖章");
            type(a, R.id.sealUsageTitle, "演出合同用印");
            refused(a, R.id.ll_oa_fs, "请选择印章");
            // the disclosure form's presenter answers the same failure the same way (nothing in that form asks for the list)
            Activity info = openNew("29");
            ((InfoPublicUpActivity) info).getmPresenter().getSealManageList();
            quiet();
            assertEquals("", row(info, R.id.sealUsageType).getTexts());
        } finally {
            server.on("oa/getSealManageList", seals);
        }
    }

    @Test public void sealUsageOlder() {
        Form f = new Form("15", SealUsageActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("15");
        refused(a, f.send, "请输入印章使用说明");
        type(a, R.id.sealUsageDesc, "合唱团报名材料盖章");
        refused(a, f.send, "请选择印章");
        wheel(a, R.id.sealUsageType, 0);
        type(a, R.id.sealUsageTitle, "报名材料用印");
        roundTrip(f, a, R.id.sealUsageTitle, "报名材料用印", false);
    }

    @Test public void sealUsageOlderRecordInNewerForm() {
        Activity a = openOlder("15");
        type(a, R.id.sealUsageDesc, "合唱团报名材料盖章");
        wheel(a, R.id.sealUsageType, 0);
        type(a, R.id.sealUsageTitle, "报名材料用印");
        popup(a, R.id.ask_for_leave_more, R.id.btn_process_save);
        assertToast("保存成功");
        // a record of the older form keeps no sealId: the newer form names its sealUsageType from that dictionary
        Throwable[] crash = {null};
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            Activity draft = as(STAFF, DRAFT, new Form("15", SealUsageUpActivity::launch), newest("15", STAFF));
            assertNull("the app crashed: " + crash[0], crash[0]);
            assertEquals("盖章", row(draft, R.id.sealUsageType).getTexts());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    @Test public void informationDisclosure() {
        Activity a = openNew("29");
        refused(a, R.id.ll_oa_fs, "请选择文章类型");
        wheel(a, R.id.articleType, 1);
        type(a, R.id.title, "非遗展演活动报道");
        type(a, R.id.publishTime, FRI);
        refused(a, R.id.ll_oa_zcdf, "请选择重要程度"); // saving a draft checks the same fields
        wheel(a, R.id.importanceLevel, 1);
        assertEquals("原创", row(a, R.id.articleType).getTexts());
        assertEquals("重要信息", row(a, R.id.importanceLevel).getTexts());
        Map<String, Object> rec = roundTrip(new Form("29", InfoPublicUpActivity::launch), a, R.id.title, "非遗展演活动报道", false);
        assertEquals("1", field(rec, "articleType"));
        assertEquals("2", field(rec, "importanceLevel"));
    }

    @Test public void contractOlder() {
        Form f = new Form("12", ContractActivity::launch).old(R.id.agree, R.id.disagree);
        Activity a = openOlder("12");
        refused(a, f.send, "请输入合同(项目)名称");
        type(a, R.id.contractName, "社区合唱团培训合同");
        type(a, R.id.partyAComm, "市文化中心");
        type(a, R.id.partyBComm, "和声艺术培训学校");
        type(a, R.id.contractDesc, "全年十二次声乐培训");
        type(a, R.id.qualifications, "具备办学许可");
        type(a, R.id.contractAmount, "24000");
        refused(a, f.send, "请输入经办人意见");
        type(a, R.id.creatorComm, "建议签订");
        tap(a.findViewById(R.id.isBudgetProject).findViewById(R.id.radio_agree));
        roundTrip(f, a, R.id.contractName, "社区合唱团培训合同", true);
    }
}
