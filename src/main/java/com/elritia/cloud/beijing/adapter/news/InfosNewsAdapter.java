/*
 * Registers three layouts for info news items. Only type 1 rows get data bound: the day of month,
 * the title and a shortened date, all cut out of pubTime by searching for its last hyphen and last
 * space.
 */
package com.elritia.cloud.beijing.adapter.news;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.model.CultureInfoNewMultipleItem;

import java.util.List;

public class InfosNewsAdapter extends BaseMultiItemQuickAdapter<CultureInfoNewMultipleItem, BaseViewHolder> {

    public InfosNewsAdapter(List<CultureInfoNewMultipleItem> mData) {
        super(mData);
        addItemType(1, R.layout.adapter_infos_news);

        addItemType(2, R.layout.adapter_news_big);

        addItemType(3, R.layout.adapter_news_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, CultureInfoNewMultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1: {
                // Drops everything from the last hyphen on, so "yyyy-MM-dd HH:mm" gives "yyyy-MM";
                // with no hyphen, lastIndexOf returns -1 and substring throws.
                String pubTime = item.getData().getPubTime().substring(0, item.getData().getPubTime().lastIndexOf("-"));
                // Keeps the part before the last space, from which the next line takes the text
                // after its last hyphen, e.g. "yyyy-MM-dd HH:mm" yields "dd".
                String day = item.getData().getPubTime().substring(0, item.getData().getPubTime().lastIndexOf(" "));
                helper.setText(R.id.show_info_day, day.substring(day.lastIndexOf("-") + 1));
                helper.setText(R.id.show_info_title, item.getData().getTitle());
                helper.setText(R.id.show_info_date, pubTime);
                break;
            }
        }
    }

}
