package com.elritia.cloud.beijing.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.RecommendAdapter;
import com.elritia.cloud.beijing.model.ResMultipleItem;
import com.elritia.cloud.beijing.ui.activity.ResSecondActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the 特色资源 index sections (ResIndexItemView, ResIndexNewItemView): the title
 * with a "更多" link to the section's own page (ResSecondActivity), a two-column grid of its
 * resources (filled by the subclass through showResItems) and the routing of a tapped resource.
 */
public abstract class ResIndexSectionView extends LinearLayout {
    private Context mContext;
    private TextView itemTitle;
    private TextView itemMore;
    private RecyclerView itemList;
    protected String dispName = "";
    private String catId = "";

    protected ResIndexSectionView(Context context) {
        super(context);
        initView(context);
    }

    protected ResIndexSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_res_index_item, this, true);
        itemTitle = findViewById(R.id.res_index_item_title);
        itemMore = findViewById(R.id.res_index_item_more);
        itemList = findViewById(R.id.res_index_item_list);
        itemList.setNestedScrollingEnabled(false);
        itemMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity && catId.length() > 0) {
                    ResSecondActivity.launch((Activity) mContext, dispName, catId);
                }
            }
        });
    }

    public void setItemTitle(String title) {
        itemTitle.setText(title);
    }

    /**
     * The section name and category id the "更多" link opens. A numeric id read from a Gson map
     * comes as "84.0"; it is passed on as "84".
     */
    public void setCatId(String name, String id) {
        dispName = name;
        catId = formatId(id);
    }

    /**
     * Builds the grid from data. The section named "歌唱北京" shows four equal cards of cardType;
     * every other section shows its first resource across both columns and up to four cards of
     * cardType below it.
     */
    protected void showResItems(final List<LinkedTreeMap<String, Object>> data, String name, int cardType) {
        final List<ResMultipleItem> items = new ArrayList<>();
        if ("歌唱北京".equals(name)) {
            for (int i = 0; i < Math.min(data.size(), 4); i++) {
                items.add(new ResMultipleItem(cardType, 1, data));
            }
        } else {
            for (int i = 0; i < Math.min(data.size(), 5); i++) {
                if (i == 0) {
                    items.add(new ResMultipleItem(ResMultipleItem.SECOND_TYPE, 2, data));
                } else {
                    items.add(new ResMultipleItem(cardType, 1, data));
                }
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position).getSpanSize();
            }
        });
        itemList.setLayoutManager(gridLayoutManager);
        RecommendAdapter adapter = new RecommendAdapter(items);
        itemList.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> openRes(data.get(position)));
    }

    /**
     * Same routing as the other resource lists: collections open as "book" (res.collectionType
     * "1") or "collection", links open appLink, other types pass res.trainType when there is one.
     */
    private void openRes(LinkedTreeMap<String, Object> res) {
        String resType = String.valueOf(res.get("resType"));
        DecimalFormat format = new DecimalFormat("0");
        LinkedTreeMap inner = (LinkedTreeMap) res.get("res");
        if (resType.equals("collection")) {
            Tools.JumpToResDetail(mContext,
                    inner != null && "1".equals(String.valueOf(inner.get("collectionType"))) ? "book" : "collection",
                    format.format(res.get("pubId")));
        } else if (resType.equals("link")) {
            Tools.JumpToResDetail(mContext, resType, String.valueOf(res.get("appLink")));
        } else if (inner != null && inner.get("trainType") != null) {
            Tools.JumpToResDetail(mContext, resType, format.format(inner.get("trainType")), format.format(res.get("pubId")));
        } else {
            Tools.JumpToResDetail(mContext, resType, "", format.format(res.get("pubId")));
        }
    }

    private static String formatId(String id) {
        if (id == null) {
            return "";
        }
        try {
            return new DecimalFormat("0").format(Double.parseDouble(id));
        } catch (NumberFormatException e) {
            return id;
        }
    }
}
