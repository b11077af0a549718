/*
 * Shows an approval flow with its outcome, one map per step, in three forms chosen by the "nodeId"
 * entry. The "start" step is the first form. A "copy" step lists its copied users in a nested
 * four-column grid. Every other step is shown as an approver. After that, shared code sets the
 * connector line, the status text, the date and the opinion link from the "result", "comment" and
 * "endTime" entries, and a tap on the opinion link hands the step's map to the callback registered
 * with setOnClickBack.
 */
package com.elritia.cloud.beijing.adapter.wenlvhao;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;

import java.util.HashMap;
import java.util.List;

public class ClassApprovalSuccessAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    private String Author;
    /**
     * Replaced on each bind of a "copy" row, so it refers only to the grid adapter bound most
     * recently.
     */
    private ClassChaoSongAdapter classChaoSongAdapter;
    public ClassApprovalSuccessAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    public onclickCkAdvice onclickCkAdvice;
    public interface onclickCkAdvice {
        void onBackData(HashMap<String, Object> data);
    }

    public void setOnClickBack(onclickCkAdvice onclickCkAdvice) {
        this.onclickCkAdvice = onclickCkAdvice;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HashMap<String, Object> item) {
        // 显示一些具体的数据
        if (item.get("nodeId") != null && item.get("nodeId").toString().equals("start")) {
            helper.setText(R.id.show_fqr, item.get("fieldName").toString());
            ImageView view = helper.getView(R.id.img);
            view.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_liucheng_header));
            // In this branch show_name ends visible only when userName is present.
            if (item.get("userName") != null) {
                helper.setText(R.id.show_name, item.get("userName").toString());
                helper.setVisible(R.id.show_name, true);
            } else {
                helper.setVisible(R.id.show_name, false);
            }
            helper.setVisible(R.id.show_oa_csr_recyler,false);
            helper.setVisible(R.id.oa_txt_ckyj,true);
        } else if (item.get("nodeId") != null && item.get("nodeId").toString().equals("copy")) {
            ImageView view = helper.getView(R.id.img);
            view.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_liucheng_chaosong));
            helper.setText(R.id.show_fqr, "抄送人");
            helper.setVisible(R.id.show_name, false);
            helper.setVisible(R.id.oa_txt_ckyj, false);
            helper.setVisible(R.id.show_oa_csr_recyler, true);
            RecyclerView show_oa_csr_recyler = helper.getView(R.id.show_oa_csr_recyler);
            show_oa_csr_recyler.setLayoutManager(new GridLayoutManager(mContext,4));
            // The "userList" entry must be a list of Gson maps, the element type that
            // ClassChaoSongAdapter binds.
            classChaoSongAdapter = new ClassChaoSongAdapter(R.layout.layout_oa_chaosong, (List<LinkedTreeMap<String, Object>>) item.get("userList"));
            show_oa_csr_recyler.setAdapter(classChaoSongAdapter);
        } else {
            ImageView view = helper.getView(R.id.img);
            view.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_liucheng_shenghe));
            helper.setText(R.id.show_fqr, "审批人·" + item.get("fieldName").toString());
            helper.setVisible(R.id.show_oa_csr_recyler,false);
            // The userName check just below overrides this and decides the final visibility of the
            // name.
            helper.setVisible(R.id.show_name,true);
            helper.setVisible(R.id.oa_txt_ckyj,true);
            if (item.get("userName") != null) {
                helper.setText(R.id.show_name, item.get("userName").toString());
                helper.setVisible(R.id.show_name, true);
            } else {
                helper.setVisible(R.id.show_name, false);
            }
        }
        if (helper.getPosition() == mData.size() - 1) {
            View view = helper.getView(R.id.show_oa_line);
            view.setVisibility(View.GONE);
        } else {
            helper.getView(R.id.show_oa_line).setVisibility(View.VISIBLE);
        }
        // This block runs after the node branches and sets oa_txt_ckyj in every path, so it always
        // replaces what those branches set for that view.
        if (item.containsKey("result")) {
            // The start step never shows a status, even when it has a result.
            if (item.get("result") != null && !item.get("nodeId").toString().equals("start")) {
                helper.setText(R.id.txt_oa_stauts, item.get("result").toString());
                helper.setVisible(R.id.txt_oa_stauts, true);
            } else {
                helper.setVisible(R.id.txt_oa_stauts, false);
            }
            if (item.containsKey("comment")) {
                if (item.get("comment") != null) {
                    helper.setVisible(R.id.oa_txt_ckyj, true);
                } else {
                    helper.setVisible(R.id.oa_txt_ckyj, false);
                }
            } else {
                helper.setVisible(R.id.oa_txt_ckyj, false);
            }
            if (item.containsKey("endTime")) {
                if (item.get("endTime") != null) {
                    helper.setVisible(R.id.txt_oa_date, true);
                    // Hyphens become slashes and the last three characters are dropped; the length
                    // is taken from the unreplaced string, which matches because swapping one
                    // character for another keeps the length the same.
                    helper.setText(R.id.txt_oa_date, item.get("endTime").toString().replaceAll("-","/").substring(0,item.get("endTime").toString().length()-3));
                } else {
                    helper.setVisible(R.id.txt_oa_date, false);
                }
            } else {
                helper.setVisible(R.id.txt_oa_date, false);
            }
        } else {
            // With no "result" key, the status, opinion and date views are all hidden.
            helper.setVisible(R.id.txt_oa_stauts, false);
            helper.setVisible(R.id.oa_txt_ckyj, false);
            helper.setVisible(R.id.txt_oa_date, false);
        }
        // The callback field is used directly, so setOnClickBack must run before this link can be
        // tapped.
        helper.getView(R.id.oa_txt_ckyj).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickCkAdvice.onBackData(item);
                    }
                }
        );
    }

}
