/*
 * Binds process instances, each a map of loosely typed values, into rows showing creator, date,
 * process name, avatar, a type label and a status icon. Where a value is formatted with
 * DecimalFormat("0"), it is written as plain whole digits, so 1.6E12 prints as 1600000000000 and
 * 2.0 as 2. The constructor flag decides whether the right-side menu is shown, and taps on the
 * content area and the second menu item go to the adapter's child click listener. procData, when
 * present, is a JSON string read only for a day count used by the leave labels.
 */
package com.elritia.cloud.beijing.adapter.mine;

import android.view.View;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MineLaunchAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    /**
     * When false, the right-side view is GONE on every row.
     */
    private boolean flag;

    public MineLaunchAdapter(int layoutResId, List<HashMap<String, Object>> data, boolean f) {
        super(layoutResId, data);
        this.flag = f;
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        helper.getView(R.id.right).setVisibility(flag ? View.VISIBLE : View.GONE);
        // Registers child clicks so the owner's item-child click listener receives taps on these
        // two views.
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.right_menu_2);
        // A missing creatorName clears the text so a recycled row does not keep the previous
        // creator.
        if (item.get("creatorName") != null) {
            helper.setText(R.id.item_fqr, "发起人：" + item.get("creatorName").toString());
        } else {
            helper.setText(R.id.item_fqr, "");
        }
        // startTime wins over createTime. Text starting with 1 is taken as a timestamp: a value
        // like 1.6E12 becomes 1600000000000 through DecimalFormat and goes to timeStamp2Date with
        // the pattern; any other text keeps its first 10 characters, the date part of a yyyy-MM-dd
        // string.
        if (item.get("startTime") == null) {
            if (item.get("createTime").toString().startsWith("1")) {
                helper.setText(R.id.item_time, Tools.timeStamp2Date(new DecimalFormat("0").format(item.get("createTime")), "yyyy-MM-dd"));
            } else {
                helper.setText(R.id.item_time, item.get("createTime").toString().substring(0, 10));
            }
        } else {
            if (item.get("startTime").toString().startsWith("1")) {
                helper.setText(R.id.item_time, Tools.timeStamp2Date(new DecimalFormat("0").format(item.get("startTime")), "yyyy-MM-dd"));
            } else {
                helper.setText(R.id.item_time, item.get("startTime").toString().substring(0, 10));
            }

        }
        helper.setText(R.id.item_name, item.get("procInsName").toString());
        // day stays empty unless procData parses to a map with a day key; only cases 3 and 4 use
        // it.
        String day = "";
        if (item.get("procData") != null) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
            // HashMap<String, Object>.
            HashMap<String, Object> m = new Gson().fromJson(item.get("procData").toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (m.containsKey("day")) {
                day = m.get("day").toString();
            }
        }
        //加载头像
        if (item.get("userIcon") != null) {
            // img_info serves as both the placeholder and the error image.
            ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.user_avatar), item.get("userIcon").toString(), new ILoader.Options(R.mipmap.img_info, R.mipmap.img_info));
        } else {
            // With no userIcon, an avatar is loaded only when creator, truncated to int, equals
            // the current user's id. Otherwise the placeholder is shown.
            helper.setImageResource(R.id.user_avatar, R.mipmap.img_info);
            if (item.get("creator") != null) {
                Double d = new Double(item.get("creator").toString());
                if (d.intValue() == MyApplication.getUpUserInfo().getId().intValue()) {
                    ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.user_avatar), MyApplication.getUpUserInfo().getHeaderUrl(), new ILoader.Options(R.mipmap.img_info, R.mipmap.img_info));
                }
            }
        }
        // Maps the type code to its label. A code with no case, such as 17, leaves item_type as
        // the row's previous binding set it.
        switch (item.get("procInsType").toString()) {
            //发文
            case "1": {
                helper.setText(R.id.item_type, "发文");
                break;
            }
            //收文
            case "2": {
                helper.setText(R.id.item_type, "收文");
                break;
            }
            //请假
            case "3": {
                // The day count follows the label: day text 2 gives 请假2天, an empty day gives just
                // 请假.
                helper.setText(R.id.item_type, String.format("请假%s", Tools.notEmpty(day) ? day + "天" : ""));
                break;
            }
            //销假
            case "4": {
                helper.setText(R.id.item_type, String.format("销假%s", Tools.notEmpty(day) ? day + "天" : ""));
                break;
            }
            //外出
            case "5": {
                helper.setText(R.id.item_type, "外出");
                break;
            }
            //用车
            case "6": {
                helper.setText(R.id.item_type, "用车");
                break;
            }
            //加班
            case "7": {
                helper.setText(R.id.item_type, "加班");
                break;
            }
            //专题
            case "8": {
                helper.setText(R.id.item_type, "专题");
                break;
            }
            //资源
            case "9": {
                helper.setText(R.id.item_type, "资源");
                break;
            }
            //出国
            case "10": {
                helper.setText(R.id.item_type, "出国");
                break;
            }
            //采购
            case "11": {
                helper.setText(R.id.item_type, "采购");
                break;
            }
            //合同
            case "12": {
                helper.setText(R.id.item_type, "合同");
                break;
            }
            //通知
            case "13": {
                helper.setText(R.id.item_type, "通知");
                break;
            }
            //议题
            case "14": {
                helper.setText(R.id.item_type, "议题");
                break;
            }
            //印章
            case "15": {
                helper.setText(R.id.item_type, "印章");
                break;
            }
            //倒休
            case "16": {
                helper.setText(R.id.item_type, "倒休");
                break;
            }
            //用房
            case "20": {
                helper.setText(R.id.item_type, "用房");
                break;
            }
            //出境
            case "21": {
                helper.setText(R.id.item_type, "出境");
                break;
            }
            //出京
            case "22": {
                helper.setText(R.id.item_type, "出京");
                break;
            }
            //年报
            case "23": {
                helper.setText(R.id.item_type, "年报");
                break;
            }
            //大型活动报备
            case "24": {
                helper.setText(R.id.item_type, "大型活动报备");
                break;
            }
            //入馆报备
            case "25": {
                helper.setText(R.id.item_type, "入馆报备");
                break;
            }
            //大屏使用
            case "26": {
                helper.setText(R.id.item_type, "大屏使用");
                break;
            }
            //施工审批
            case "27": {
                helper.setText(R.id.item_type, "施工审批");
                break;
            }
            //报修
            case "28": {
                helper.setText(R.id.item_type, "报修");
                break;
            }
            //信息发布
            case "29": {
                helper.setText(R.id.item_type, "信息发布");
                break;
            }
        }
        // Formatting first turns 2.0 into 2, which picks the pass icon. Statuses 3 and 5 share the
        // not-passed icon; any other value, such as 4, leaves the icon unchanged.
        String i = new DecimalFormat("0").format(item.get("procStatus"));
        switch (i) {
            case "1": {
                helper.setImageResource(R.id.item_audit_iv, R.mipmap.info_img_wait);
                break;
            }
            case "2": {
                helper.setImageResource(R.id.item_audit_iv, R.mipmap.info_img_pass);
                break;
            }
            case "3": {
                helper.setImageResource(R.id.item_audit_iv, R.mipmap.info_img_no_pass);
                break;
            }
            case "5": {
                helper.setImageResource(R.id.item_audit_iv, R.mipmap.info_img_no_pass);
                break;
            }
        }
    }

}
