/*
 * Binds attachments into rows showing the file name with its size, and a delete control that
 * carries the attachment's res ids as its tag for the click handler.
 */
package com.elritia.cloud.beijing.adapter.mine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.UploadFile;
import com.elritia.cloud.beijing.utils.Tools;

import java.util.ArrayList;

public class UploadFilesAdapter extends BaseQuickAdapter<UploadFile, BaseViewHolder> {

    public UploadFilesAdapter(int layoutResId, ArrayList<UploadFile> data) {
        super(layoutResId, data);
    }

    /**
     * Rebinds every row, for callers that changed the list in place.
     */
    public void notifyDatas() {
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFile item) {
        // A size of 0 shows the name alone; any other size appends the converted size in brackets
        // after the name.
        if (item.getAttachmentSizes() == 0){
            helper.setText(R.id.attachmentNames, String.format("%s", item.getAttachmentNames()));
        }else {
            helper.setText(R.id.attachmentNames, String.format("%s(%s)", item.getAttachmentNames(),  Tools.convertFileSize(item.getAttachmentSizes())));
        }

        //如果没有上传附件，则隐藏删除按钮
        if (Tools.isEmpty(item.getAttachmentNames())) {
            helper.setVisible(R.id.upload_file_delete, false);
        } else {
            // The click listener is registered only when the delete button is shown.
            helper.setVisible(R.id.upload_file_delete, true);
            helper.addOnClickListener(R.id.upload_file_delete);
        }

        // Both branches set the tag, so a recycled row never keeps another attachment's ids; empty
        // ids become an empty string.
        if (Tools.isEmpty(item.getAttachmentResIds())) {
            helper.setTag(R.id.upload_file_delete, "");
        } else {
            helper.setTag(R.id.upload_file_delete, item.getAttachmentResIds());
        }

        //通知公告详情页不显示删除按钮
        if ("通知公告详情页".equals(item.getAttachmentResIds())) {
            // This check runs last, so it overrides the visibility set above and hides delete even
            // when a name exists.
            helper.setVisible(R.id.upload_file_delete, false);
        }
    }
}
