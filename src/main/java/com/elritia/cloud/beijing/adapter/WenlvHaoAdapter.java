/*
 * Shows a list of followable accounts, each with a name, a round avatar and a follow button, and
 * turns button taps into follow or unfollow requests. convert first draws the button from the
 * item's focus value, then attaches a click handler. The handler sends logged-out users to a login
 * screen; for logged-in users it flips the button and reports the change through the listener set
 * with setOnGzClickListener. The adapter's context must be an Activity, because the handler casts
 * it to show the tip and launch login.
 */
package com.elritia.cloud.beijing.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginPassWordSyzActivity;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.widget.AlertView;
import com.elritia.cloud.beijing.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class WenlvHaoAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
    /**
     * Receives follow changes; it must be set before a logged-in user taps a button, because the
     * handler calls it without a null check.
     */
    private onGzClickListener onMyGzClickListener;

    /**
     * status is "1" when the user follows and "2" when the user unfollows; id is the item's id
     * value as text.
     */
    public interface onGzClickListener {
        void data(String status, String id);
    }

    public void setOnGzClickListener(onGzClickListener onMyGzClickListener) {
        this.onMyGzClickListener = onMyGzClickListener;
    }

    public WenlvHaoAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HashMap<String, Object> item) {

        viewHolder.setText(R.id.tv_venue_name, item.get("name").toString());
        GlideImageUtlis.ImageLoadIcon(mContext, item.get("picStr").toString()
                , viewHolder.<CircleImageView>getView(R.id.iv_head)
                , R.drawable.placeholder, 5);

        TextView tvVenueFocus = viewHolder.<TextView>getView(R.id.tv_venue_focus);
        // Parsing through Double accepts text such as 1 or 1.0 and truncates it, so 1.0 counts as
        // followed; any other value draws the follow style.
        if (new Double(item.get("focus").toString()).intValue() == 1) {
            tvVenueFocus.setText("取消关注");
            tvVenueFocus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_null_bg));
            tvVenueFocus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else {
            tvVenueFocus.setText("+关注");
            tvVenueFocus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_red_bg));
            tvVenueFocus.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // A new handler is set on every bind and replaces the one left from the row this recycled
        // view showed before, so a tap always refers to the current item.
        tvVenueFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断登录与否
                if (MyApplication.getUserInfo() == null) {
                    AlertView.showTip((Activity) mContext, "请登录后关注");
                    if (AppSetting.Initial(mContext).getStringPreferences("loginfs").equals("1")) {
                        LoginPassWordSyzActivity.launch((Activity) mContext);
                    } else {
                        LoginOneKeyActivity.launch((Activity) mContext);
                    }
                    return;
                }

                // The next state is read from the button's current text, not from the item, so
                // these two label strings must exactly match the ones set during binding above.
                if (tvVenueFocus.getText().toString().equals("+关注")) {
                    tvVenueFocus.setText("取消关注");
                    tvVenueFocus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_null_bg));
                    tvVenueFocus.setTextColor(mContext.getResources().getColor(R.color.color_999999));

                    onMyGzClickListener.data("1", item.get("id").toString());

                } else if (tvVenueFocus.getText().toString().equals("取消关注")) {
                    tvVenueFocus.setText("+关注");
                    tvVenueFocus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_red_bg));
                    tvVenueFocus.setTextColor(mContext.getResources().getColor(R.color.white));
                    onMyGzClickListener.data("2", item.get("id").toString());
                }
            }
        });


    }


}
