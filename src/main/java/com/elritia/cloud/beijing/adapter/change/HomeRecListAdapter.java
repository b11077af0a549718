/*
 * Binds each recommended item row to its access count, title, publish date, a type badge and a
 * poster loaded through GlideImageUtlis. The badge's text and background are picked from the
 * item's resource type string. convert runs for every shown row, and each branch of the type chain
 * sets both text and background, so a recycled row does not keep the badge of the item it showed
 * before.
 */
package com.elritia.cloud.beijing.adapter.change;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;

import java.util.List;

public class HomeRecListAdapter extends BaseQuickAdapter<RecommendUpModel, BaseViewHolder> {

    public HomeRecListAdapter(int layoutResId, List<RecommendUpModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendUpModel item) {

        // Appending "" builds a String from the count whatever its type, so the CharSequence
        // overload of setText is used rather than the one that takes a string resource id.
        helper.setText(R.id.show_eye_num, item.getAccessNum() + "");//eyeNum
        helper.setText(R.id.show_title_txt, item.getTitle());
        // Shows only the first ten characters of the publish time, so a shorter string throws
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.show_list_time, item.getPubTime().substring(0, 10));


        //资源类型
        if (item.getResType().equals("live")) {
            // Seven known type strings each get their own text. imgtxt, special, book and the
            // fallback share one background, and course and image share another. A null type
            // throws NullPointerException at the first equals.
            helper.setText(R.id.show_text_type, "直播");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_zb));
        } else if (item.getResType().equals("imgtxt")) {
            helper.setText(R.id.show_text_type, "图文");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_ls));
        } else if (item.getResType().equals("course")) {
            helper.setText(R.id.show_text_type, "在线培训");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_sp));
        } else if (item.getResType().equals("special")) {
            helper.setText(R.id.show_text_type, "模版专题");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_ls));
        } else if (item.getResType().equals("image")) {
            helper.setText(R.id.show_text_type, "图片集");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_sp));
        } else if (item.getResType().equals("book")) {
            helper.setText(R.id.show_text_type, "书刊");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_ls));
        } else if (item.getResType().equals("activity")) {
            helper.setText(R.id.show_text_type, "活动");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_hd));
        } else {
            // Any type string not matched above, for example "video", lands here with the fallback
            // text and background.
            helper.setText(R.id.show_text_type, "其他");
            helper.getView(R.id.show_text_type).setBackground(mContext.getResources().getDrawable(R.drawable.up_rec_type_ls));
        }
        GlideImageUtlis.ImageLoadIcon(mContext, item.getAppPoster(), (ImageView) helper.getView(R.id.show_circle_img), R.drawable.placeholder, 10);


    }


}
