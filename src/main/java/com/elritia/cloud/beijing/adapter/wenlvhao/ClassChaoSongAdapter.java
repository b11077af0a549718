/*
 * Binds each copied user of an approval step to a grid cell: the name when present, and a read
 * marker that is hidden when "read" is zero and shown for any other value.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;

import java.util.List;

public class ClassChaoSongAdapter extends BaseQuickAdapter<LinkedTreeMap<String, Object>, BaseViewHolder> {
    private String Author;
    public ClassChaoSongAdapter(int layoutResId, List<LinkedTreeMap<String, Object>> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, final LinkedTreeMap<String, Object> item) {
        if (item.get("userName") != null) {
            helper.setText(R.id.show_name, item.get("userName").toString());
        }
        if (item.get("read") != null) {
            // Gson reads JSON numbers as Double, so zero prints as "0.0"; a missing "read" entry
            // leaves the marker as it was.
            if (item.get("read").toString().equals("0.0")) {
                helper.setVisible(R.id.txt_oa_yd, false);
            } else {
                helper.setVisible(R.id.txt_oa_yd, true);
            }
        }
    }

}
