/*
 * Lists accounts, each with a name, a circular avatar loaded through the Glide helper and a follow
 * toggle. The toggle's text, background and text colour follow the item's focus flag. A
 * follow-click listener, whose callback takes an id and a state string, can be stored with
 * setOnGzClickListener.
 */
package com.elritia.cloud.beijing.adapter.news;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.WenLvInfoNewMultipleItem;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.widget.CircleImageView;

import java.util.List;

public class WenLvhaoAdapter extends BaseMultiItemQuickAdapter<WenLvInfoNewMultipleItem, BaseViewHolder> {

    public WenLvhaoAdapter(List<WenLvInfoNewMultipleItem> mData) {
        super(mData);
        addItemType(1, R.layout.adapter_wen_lvhao);
    }

    @Override
    protected void convert(BaseViewHolder helper, WenLvInfoNewMultipleItem item) {
        helper.setText(R.id.tv_venue_name, item.getData().getName());
        GlideImageUtlis.ImageLoadIcon(mContext, item.getData().getPicStr(), (CircleImageView) helper.getView(R.id.iv_head), R.drawable.placeholder, 5);
        TextView mTvFocus = helper.getView(R.id.tv_venue_focus);
        // The focus value goes through Double and is truncated, so 1.0 counts as followed; every
        // other value takes the unfollowed branch.
        int isFoucs = new Double(item.getData().getFocus()).intValue();
        // Both branches set text, background and colour, so a recycled row never keeps the other
        // state's look.
        if (isFoucs == 1) {
            mTvFocus.setText("取消关注");
            mTvFocus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_null_bg));
            mTvFocus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else {
            mTvFocus.setText("+关注");
            mTvFocus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_red_bg));
            mTvFocus.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Callback for follow actions, receiving the account id and a state as strings.
     */
    public interface onGzClickListener {
        void data(String id, String state);
    }

    /**
     * Held for the follow callback; null until a listener is set.
     */
    private onGzClickListener onMyGzClickListener;

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }
}
