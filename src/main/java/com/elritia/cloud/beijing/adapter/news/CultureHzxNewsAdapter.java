/*
 * Renders culture news items in one of three layouts, chosen by each item's view type. Type 1 is a
 * small row with date, title and poster. Type 2 is a full-width poster with timestamp, title and
 * view count. Type 3 is a text-only notice. Every field is read from the item's data map, and
 * pubTime is cut by fixed positions, so it needs at least 10 characters for type 1 and 19 for
 * types 2 and 3.
 */
package com.elritia.cloud.beijing.adapter.news;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.CultureInfoMultipleItem;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CultureHzxNewsAdapter extends BaseMultiItemQuickAdapter<CultureInfoMultipleItem, BaseViewHolder> {

    public CultureHzxNewsAdapter(List<CultureInfoMultipleItem> mData) {
        super(mData);
        // Keys 1 to 3 are the view types that convert switches on; each picks the layout inflated
        // for that type.
        addItemType(1, R.layout.adapter_hzx_news_small);

        addItemType(2, R.layout.adapter_news_big);

        addItemType(3, R.layout.adapter_news_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, CultureInfoMultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Keeps the first 10 characters of pubTime; a shorter value throws
                // StringIndexOutOfBoundsException.
                helper.setText(R.id.culture_news_Time, item.getData().get("pubTime").toString().substring(0, 10));
                helper.setText(R.id.culture_news_Title, item.getData().get("title").toString());
                GlideImageUtlis.ImageLoadIcon(mContext, item.getData().get("poster").toString(), (ImageView) helper.itemView.findViewById(R.id.culture_news_Image), R.drawable.placeholder, 5);
                break;
            case 2:

                int screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());

                ViewGroup.LayoutParams params = helper.itemView.findViewById(R.id.culture_news_Image).getLayoutParams();

                // big image fills the screen width at a 16:9 ratio
                params.width = screenWidth;
                // Integer division truncates, so a 1080-pixel screen gives 1080 * 9 / 16 = 607.
                params.height = screenWidth * 9 / 16;
                // The params are set back so the new size takes effect on this recycled view.
                helper.itemView.findViewById(R.id.culture_news_Image).setLayoutParams(params);

                helper.setText(R.id.culture_news_Time, item.getData().get("pubTime").toString().substring(0, 19));
                helper.setText(R.id.culture_news_Title, item.getData().get("title").toString());
                // DecimalFormat("0") prints the number as a whole value with no fraction, so 12.6
                // shows as 13; a non-numeric accessNum makes format throw.
                helper.setText(R.id.accessNum, "浏览数\t" + new DecimalFormat("0").format(item.getData().get("accessNum")));
                GlideImageUtlis.ImageLoadIcon(mContext, item.getData().get("poster").toString(), (ImageView) helper.itemView.findViewById(R.id.culture_news_Image), R.drawable.placeholder, 5);
                break;
            case 3:
                // Only the date prefix and the first 19 characters of pubTime are shown, with no
                // image.
                helper.setText(R.id.culture_news_Time, "发布日期:" + (item.getData().get("pubTime").toString().substring(0, 19)));
                helper.setText(R.id.culture_news_Title, item.getData().get("title").toString());
                break;
        }
    }

}
