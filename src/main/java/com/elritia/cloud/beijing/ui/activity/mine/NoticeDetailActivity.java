/*
 * Shows the detail of one notice. launch passes "id" and "recordId" as string extras, and initView
 * reads them and asks the presenter for the detail after wiring the views and the attachment list.
 * showDetail fills in the title, sender, time, recipients and HTML body. It also turns the
 * comma-separated attachment names and URLs into UploadFile entries in uploadFiles, which is the
 * same list the adapter displays. Tapping an attachment opens its URL in DetailWebViewActivityTwo.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import com.elritia.cloud.beijing.present.mine.NoticeDetailPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivityTwo;
import com.elritia.cloud.beijing.widget.CustomDialog;
import com.elritia.cloud.beijing.widget.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity<NoticeDetailPresent> implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private TextView noticeTime;
    private TextView noticeTitle;
    private TextView noticeSendPeople, uploadFileTitle;
    private TextView noticeReceive;
    private XRichText noticeDetail;
    private RecyclerView rvFiles;
    private UploadFilesAdapter mUploadFilesAdapter;
    private FlowLayout flowLayout;

    private CustomDialog dialog = null;
    private List<HashMap<String, Object>> dialogEvaluateData;
    /**
     * This same list instance is given to the adapter. Entries added here show up once the adapter
     * is notified, and list positions match adapter positions.
     */
    private ArrayList<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Comma-joined URLs, names and sizes of uploadFiles, rebuilt by showDetail after the list is
     * filled.
     */
    private String attachmentUrls = "";
    private String attachmentNames = "";
    private String attachmentSizes = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        noticeTitle = findViewById(R.id.notice_title);
        noticeTime = findViewById(R.id.notice_time);
        noticeSendPeople = findViewById(R.id.notice_send_user);
        noticeReceive = findViewById(R.id.notice_receive);
        uploadFileTitle = findViewById(R.id.uploadFileTitle);
        noticeDetail = findViewById(R.id.notice_detail);

        rvFiles = findViewById(R.id.rv_files);
        rvFiles.setLayoutManager(new LinearLayoutManager(this));
        // Passing the field list rather than a copy lets showDetail add entries without resetting
        // the adapter.
        mUploadFilesAdapter = new UploadFilesAdapter(R.layout.adapter_upload_files_item, uploadFiles);
        mUploadFilesAdapter.setEnableLoadMore(false);
        rvFiles.setAdapter(mUploadFilesAdapter);

        mUploadFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes uploadFiles directly, which is valid because the
                // adapter shows that same list.
                DetailWebViewActivityTwo.launch(NoticeDetailActivity.this, uploadFiles.get(position).getAttachmentUrls());
            }
        });

        tvTitle.setText("通知公告详情");
        tvBack.setOnClickListener(this);

        // These extra keys must match the ones written by launch.
        String id = getIntent().getStringExtra("id");
        String recordId = getIntent().getStringExtra("recordId");
        // The result comes back through showDetail, so views must already be bound before this
        // call.
        getmPresenter().getDetail(id, recordId);
    }

    public static void launch(Activity activity, String id,String recordId) {
        Router.newIntent(activity)
                .to(NoticeDetailActivity.class)
                .putString("id", id)
                .putString("recordId", recordId)
                .launch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public NoticeDetailPresent newP() {
        return new NoticeDetailPresent(this);
    }

    public void showDetail(HashMap<String, Object> detail) {
        // title, createByStr, pubTime and content are read with toString() unchecked, so a missing
        // key throws NullPointerException.
        noticeTitle.setText(detail.get("title").toString());
        noticeSendPeople.setText(detail.get("createByStr").toString());
        noticeTime.setText(detail.get("pubTime").toString());
        //1：指定用户，
        // 0：全部用户
        if (detail.get("receiverType") != null && new DecimalFormat("0").format(detail.get("receiverType")).equals("0")) {
            noticeReceive.setText("全部用户");
        } else if (detail.get("receiverType") != null && new DecimalFormat("0").format(detail.get("receiverType")).equals("1")) {
            // For type 1 with no receiverNames, the recipient text stays as laid out.
            if (detail.get("receiverNames") != null) {
                noticeReceive.setText(detail.get("receiverNames").toString());
            }
        } else {
            if (detail.get("receiversStr") != null) {
                noticeReceive.setText(detail.get("receiversStr").toString());
            } else if (detail.get("receiverNames") != null) {
                noticeReceive.setText(detail.get("receiverNames").toString());
            }
        }
        // Html.fromHtml turns the HTML body into styled text before it is set on the rich-text
        // view.
        noticeDetail.setText(Html.fromHtml(detail.get("content").toString()));
        if (detail.get("attachmentNames")!=null && detail.get("attachmentUrls")!=null){
            // Names and URLs are paired by index. For example, names "a.pdf,b.doc" with URLs
            // "u1,u2" give two entries, a.pdf with u1 and b.doc with u2.
            String[] nameArray = detail.get("attachmentNames").toString().split(",");
            String[] urlArray = detail.get("attachmentUrls").toString().split(",");
            // If the counts differ, no entries are made and the list and title visibility are left
            // as laid out.
            if (nameArray.length == urlArray.length){
                for (int i =0;i<nameArray.length;i++){
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setAttachmentNames(nameArray[i]);
                    uploadFile.setAttachmentUrls(urlArray[i]);
                    // No size is taken from the detail, so each entry gets size 0.
                    uploadFile.setAttachmentSizes((long)0);
                    uploadFile.setAttachmentResIds("通知公告详情页");
                    // Entries are appended without clearing first, so a second showDetail call
                    // would list the attachments twice.
                    uploadFiles.add(uploadFile);
                }
                if (null == uploadFiles || uploadFiles.size() <= 0) {
                    rvFiles.setVisibility(View.GONE);
                    uploadFileTitle.setVisibility(View.GONE);
                    attachmentUrls = "";
                    attachmentNames = "";//上传文件列表的所有文件名
                    attachmentSizes = "";//上传文件列表的文件大小
                } else {
                    rvFiles.setVisibility(View.VISIBLE);
                    uploadFileTitle.setVisibility(View.VISIBLE);
                    // Called only after uploadFiles has been filled.
                    mUploadFilesAdapter.notifyDatas();
                    for (int i = 0; i < uploadFiles.size(); i++) {
                        // Two entries u1 and u2 give "u1,u2" here. The first item starts the
                        // string with no leading comma, and sizes become "0,0".
                        attachmentUrls = (i == 0) ? uploadFiles.get(i).getAttachmentUrls() : attachmentUrls + "," + uploadFiles.get(i).getAttachmentUrls();
                        attachmentNames = (i == 0) ? uploadFiles.get(i).getAttachmentNames() : attachmentNames + "," + uploadFiles.get(i).getAttachmentNames();
                        attachmentSizes = (i == 0) ? uploadFiles.get(i).getAttachmentSizes() + "" : attachmentSizes + "," + uploadFiles.get(i).getAttachmentSizes();
                    }
                }
            }
        }
    }
}
