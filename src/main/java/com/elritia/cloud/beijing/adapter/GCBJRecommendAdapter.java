/*
 * Renders a recommendation list that mixes four row layouts, chosen by view type 1, 2, 4 or 5. For
 * every type, the row's values come from a HashMap taken from the bound item's own data list at
 * the row's layout position, not from the item itself. Types 1 and 2 resize their image box from
 * the screen width before binding, type 4 adds the author from the nested "res" map, and type 5
 * trims the publish time.
 */
package com.elritia.cloud.beijing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.MyMultipleItem;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

public class GCBJRecommendAdapter extends BaseMultiItemQuickAdapter<MyMultipleItem, BaseViewHolder> {

    private int screenWidth;


    public GCBJRecommendAdapter(List<MyMultipleItem> data) {
        super(data);
        // No layout is registered for type 3, and convert handles only these four types.
        addItemType(1, R.layout.adapter_res_recommend_item);
        addItemType(2, R.layout.adapter_res_type2);
        addItemType(4, R.layout.adapter_ebook_type);
        addItemType(5, R.layout.adapter_item_books);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMultipleItem item) {
        // Serves as an index into item.getData(), so that list must hold a HashMap at every
        // position the row can take.
        int pos = helper.getLayoutPosition();
        switch (helper.getItemViewType()) {
            case 1:
                screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
                ViewGroup.LayoutParams layoutParams = helper.itemView.findViewById(R.id.res_pic).getLayoutParams();
                // Half the screen wide in a 5:3 box; on a 1080 px screen that is 540 by 540 * 3 /
                // 5 = 324 px.
                layoutParams.width = screenWidth / 2;
                layoutParams.height = (screenWidth / 2) * 3 / 5;
                helper.itemView.findViewById(R.id.res_pic).setLayoutParams(layoutParams);

                helper.setText(R.id.res_name, "" + ((HashMap) item.getData().get(pos)).get("title"));
                ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.res_pic), ((HashMap) item.getData().get(pos)).get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

                break;
            case 2:
                screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
                ViewGroup.LayoutParams layoutParams2 = helper.itemView.findViewById(R.id.type2).getLayoutParams();
                // Full width at 16:9; on a 1080 px screen, 1080 * 9 / 16 = 607.5, which integer
                // math truncates to 607 px.
                layoutParams2.width = screenWidth;
                layoutParams2.height = screenWidth * 9 / 16;
                helper.itemView.findViewById(R.id.type2).setLayoutParams(layoutParams2);

                helper.setText(R.id.res_title, ((HashMap) item.getData().get(pos)).get("title").toString());
                ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.res_Image), ((HashMap) item.getData().get(pos)).get("appPoster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                break;
            case 4:
                // A missing author prints as "作者:null", while a missing "res" map throws.
                helper.setText(R.id.ebook_auth, "作者:" + ((LinkedTreeMap) ((HashMap) item.getData().get(pos)).get("res")).get("author"));
                helper.setText(R.id.ebook_title, ((HashMap) item.getData().get(pos)).get("title").toString());
                ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.ebook_pic), ((HashMap) item.getData().get(pos)).get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

                break;
            case 5:
                helper.setText(R.id.book_title, "" + ((HashMap) item.getData().get(pos)).get("title"));
                // pubTime needs at least 19 characters, and nothing here catches the exception.
                helper.setText(R.id.book_time, ((HashMap) item.getData().get(pos)).get("pubTime").toString().substring(0, 19));
                ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.book_Image), ((HashMap) item.getData().get(pos)).get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));


                break;
        }
    }
}
