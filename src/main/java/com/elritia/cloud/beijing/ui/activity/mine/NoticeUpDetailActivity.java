/*
 * Opens and displays one notice. launch stores "id" and "recordId" as string extras, and initView
 * binds the views, sets up the attachment list and hands both ids to the presenter's getDetail.
 * showDetail does nothing for a null map. Otherwise it writes the title, sender, time, recipients
 * and HTML body, then builds UploadFile entries from the comma-separated attachment names and
 * URLs. uploadFiles is the list the adapter shows, and tapping a row opens that row's URL in
 * DetailWebViewActivityTwo.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;
import cn.droidlover.xrichtext.XRichText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.UploadFilesAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.present.mine.NoticeUpDetailPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeUpDetailActivity extends BaseActivity<NoticeUpDetailPresent> implements View.OnClickListener {

    /**
     * The back control is a LinearLayout with id ll_title_back, and onClick checks for that id.
     */
    private LinearLayout tvBack;
    private TextView noticeTime;
    private TextView noticeTitle;
    private TextView noticeSendPeople,uploadFileTitle;
    private TextView noticeReceive;
    private XRichText noticeDetail;
    private RecyclerView rvFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private FlowLayout flowLayout;

    private CustomDialog dialog = null;
    private List<HashMap<String, Object>> dialogEvaluateData;
    /**
     * Shared with mUploadFilesAdapter as the same instance, so list indexes and adapter positions
     * stay aligned.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * These three strings are rebuilt from uploadFiles at the end of showDetail.
     */
    private String attachmentUrls = "";//上传文件列表的所有url
    private String attachmentNames = "";//上传文件列表的所有文件名
    private String attachmentSizes = "";//上传文件列表的文件大小


    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_up_detail;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
    }

    private void initView() {
        tvBack = findViewById(R.id.ll_title_back);
        noticeTitle = findViewById(R.id.notice_title);
        noticeTime = findViewById(R.id.notice_time);
        noticeSendPeople = findViewById(R.id.notice_send_user);
        noticeReceive = findViewById(R.id.notice_receive);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        noticeDetail = findViewById(R.id.notice_detail);

        rvFiles = findViewById(R.id.rv_files);
        rvFiles.setLayoutManager(new LinearLayoutManager(this));
        // Handing the adapter this field list lets showDetail add rows without creating a new
        // adapter.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvFiles.setAdapter(mUploadFilesAdapter);

        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used as an index into uploadFiles, which holds because the adapter
                // displays that list.
                DetailWebViewActivityTwo.launch(NoticeUpDetailActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        tvBack.setOnClickListener(this);

        // Keys must match those written by launch, and a missing extra yields null here.
        String id = getIntent().getStringExtra("id");
        String recordId = getIntent().getStringExtra("recordId");
        // The presenter's answer arrives through showDetail, so all views are bound above this
        // call.
        getmPresenter().getDetail(id,recordId);
    }

    public static void launch(Activity activity,String id,String recordId) {
        Router.newIntent(activity)
                .to(NoticeUpDetailActivity.class)
                .putString("id",id)
                .putString("recordId",recordId)
                .launch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_title_back) {
            finish();
        }
    }

    @Override
    public NoticeUpDetailPresent newP() {
        return new NoticeUpDetailPresent(this);
    }

    public void showDetail(HashMap<String, Object> detail) {
        // A null detail leaves every view as laid out.
        if(detail == null){
            return;
        }
        // Keys read with toString() unchecked must exist, or a NullPointerException is thrown.
        noticeTitle.setText(detail.get("title").toString());
        noticeSendPeople.setText(detail.get("createByStr").toString());
        noticeTime.setText(detail.get("pubTime").toString());
        //1：指定用户，
        // 0：全部用户
        if (detail.get("receiverType") != null && new DecimalFormat("0").format(detail.get("receiverType")).equals("0")) {
            noticeReceive.setText("全部用户");
        } else if (detail.get("receiverType") != null && new DecimalFormat("0").format(detail.get("receiverType")).equals("1")) {
            // If type is 1 but receiverNames is absent, the recipient field keeps its layout text.
            if (detail.get("receiverNames") != null) {
                noticeReceive.setText(detail.get("receiverNames").toString());
            }
        } else {
            // For a missing or unrecognised receiverType, receiversStr wins over receiverNames.
            // With neither present, nothing is written.
            if (detail.get("receiversStr") != null) {
                noticeReceive.setText(detail.get("receiversStr").toString());
            } else if (detail.get("receiverNames") != null) {
                noticeReceive.setText(detail.get("receiverNames").toString());
            }
        }
        // The body arrives as HTML and is converted to styled text with Html.fromHtml.
        noticeDetail.setText(Html.fromHtml(detail.get("content").toString()));
        if (detail.get("attachmentNames")!=null && detail.get("attachmentUrls")!=null){
            // Trailing empty fields are dropped by split, so "a,b," yields two names.
            String[] nameArray = detail.get("attachmentNames").toString().split(",");
            String[] urlArray = detail.get("attachmentUrls").toString().split(",");
            // Entries are built only when both arrays have the same length, pairing name i with
            // URL i. A mismatch adds nothing and leaves visibility unchanged.
            if (nameArray.length == urlArray.length){
                for (int i =0;i<nameArray.length;i++){
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setAttachmentNames(nameArray[i]);
                    uploadFile.setAttachmentUrls(urlArray[i]);
                    // The detail carries no sizes, so each entry is given size 0.
                    uploadFile.setAttachmentSizes((long)0);
                    uploadFile.setAttachmentResIds("通知公告详情页");
                    // Appends without clearing, so calling showDetail again duplicates the rows.
                    uploadFiles.add(uploadFile);
                }
                if (null == uploadFiles || uploadFiles.size() <= 0) {
                    rvFiles.setVisibility(View.GONE);
                    uploadFileTitle.setVisibility(View.GONE);
                    attachmentUrls = "";//上传文件列表的所有url
                    attachmentNames = "";//上传文件列表的所有文件名
                    attachmentSizes = "";//上传文件列表的文件大小
                } else {
                    rvFiles.setVisibility(View.VISIBLE);
                    uploadFileTitle.setVisibility(View.VISIBLE);
                    // Called only after the new rows are in uploadFiles.
                    mUploadFilesAdapter.notifyDatas();
                    // For entries u1 and u2 the URL string becomes "u1,u2" and the sizes "0,0".
                    // Index 0 starts each string and later items are prefixed with a comma.
                    for (int i = 0; i < uploadFiles.size(); i++) {
                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                        attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                    }
                }
            }
        }
    }
}
