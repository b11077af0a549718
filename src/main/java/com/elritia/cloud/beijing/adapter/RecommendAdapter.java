/*
 * A multi-type recommendation adapter: each ResMultipleItem reports a type that selects one of
 * five layouts registered in the constructor. convert fills that layout from the item's list of
 * Gson maps. The row's layout position is used as the index into that item's own data list, so the
 * list needs at least position plus one entries. Types 1 to 3 prefer appPoster over poster, type 4
 * shows an e-book with its author, and type 5 shows a book with its publish time.
 */
package com.elritia.cloud.beijing.adapter;

import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.model.ResMultipleItem;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.ScreenUtils;

import java.util.List;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<ResMultipleItem, BaseViewHolder> {
    private int screenWidth;              //屏幕宽度

    public RecommendAdapter(List<ResMultipleItem> data) {
        super(data);
        // Each code 1 to 5 maps to one layout, and the switch in convert uses the same five codes.
        addItemType(1, R.layout.adapter_res_recommend_item);
        addItemType(2, R.layout.adapter_res_type2);
        addItemType(3, R.layout.adapter_res_third_type);
        addItemType(4, R.layout.adapter_ebook_type);
        addItemType(5, R.layout.adapter_item_books);

    }

    @Override
    protected void convert(BaseViewHolder helper, ResMultipleItem item) {
        // For example, the third row has layout position 2 and reads item.getData().get(2).
        int index = helper.getLayoutPosition();
        switch (helper.getItemViewType()) {
            case 1:
                screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
                helper.setText(R.id.res_name, "" + ((LinkedTreeMap) item.getData().get(index)).get("title"));
                // Only the key is checked, so a present appPoster key is used in place of poster;
                // poster is used when the key is absent.
                if (!((LinkedTreeMap) item.getData().get(index)).containsKey("appPoster")) {
                    GlideImageUtlis.ImageLoadIcon(mContext, ((LinkedTreeMap) item.getData().get(index)).get("poster").toString(), (ImageView) helper.itemView.findViewById(R.id.res_pic),R.drawable.placeholder, 5);
                } else {
                    GlideImageUtlis.ImageLoadIcon(mContext, ((LinkedTreeMap) item.getData().get(index)).get("appPoster").toString(), (ImageView) helper.itemView.findViewById(R.id.res_pic),R.drawable.placeholder, 5);
                }
                break;
            case 2:
                // The text goes to res_title and the image to res_Image, unlike type 1's res_name
                // and res_pic.
                screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());
                helper.setText(R.id.res_title, ((LinkedTreeMap) item.getData().get(index)).get("title").toString());
                if (!((LinkedTreeMap) item.getData().get(index)).containsKey("appPoster")) {
                    GlideImageUtlis.ImageLoadIcon(mContext, ((LinkedTreeMap) item.getData().get(index)).get("poster").toString(), (ImageView) helper.itemView.findViewById(R.id.res_Image),R.drawable.placeholder, 5);
                } else {
                    GlideImageUtlis.ImageLoadIcon(mContext, ((LinkedTreeMap) item.getData().get(index)).get("appPoster").toString(), (ImageView) helper.itemView.findViewById(R.id.res_Image),R.drawable.placeholder, 5);
                }
                break;
            case 3:
                // Same fields as type 1, but the image loads through ImageLoadTwoIcon.
                helper.setText(R.id.res_name, "" + ((LinkedTreeMap) item.getData().get(index)).get("title"));
                if (!((LinkedTreeMap) item.getData().get(index)).containsKey("appPoster")) {
                    GlideImageUtlis.ImageLoadTwoIcon(mContext, ((LinkedTreeMap) item.getData().get(index)).get("poster").toString(), (ImageView) helper.itemView.findViewById(R.id.res_pic),R.drawable.placeholder, 5);
                } else {
                    GlideImageUtlis.ImageLoadTwoIcon(mContext, ((LinkedTreeMap) item.getData().get(index)).get("appPoster").toString(), (ImageView) helper.itemView.findViewById(R.id.res_pic),R.drawable.placeholder, 5);
                }
                break;
            case 4:
                // The author comes from the nested "res" map and is joined to "作者:" by string
                // concatenation, so a missing author prints "null".
                helper.setText(R.id.ebook_auth, "作者:" + ((LinkedTreeMap) ((LinkedTreeMap) item.getData().get(index)).get("res")).get("author"));
                helper.setText(R.id.ebook_title, ((LinkedTreeMap) item.getData().get(index)).get("title").toString());
                // This type loads its image through the ILFactory loader instead of
                // GlideImageUtlis.
                ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.ebook_pic), ((LinkedTreeMap) item.getData().get(index)).get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                break;
            case 5:
                helper.setText(R.id.book_title, "" + ((LinkedTreeMap) item.getData().get(index)).get("title"));
                // Keeps 19 characters, so "yyyy-MM-dd HH:mm:ss.S" loses its fraction. A shorter
                // pubTime throws.
                helper.setText(R.id.book_time, ((LinkedTreeMap) item.getData().get(index)).get("pubTime").toString().substring(0, 19));
                ILFactory.getLoader().loadNet((ImageView) helper.itemView.findViewById(R.id.book_Image), ((LinkedTreeMap) item.getData().get(index)).get("poster").toString(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                break;
        }
    }
}
