/*
 * Builds a venue navigation page with three parts: a row of ChangGuanEntity tags, a featured block
 * of up to four venues for the selected tag, and a two-column grid of activities. initData finds
 * the views, then requests the tag names and the first page of activities. showChangguanList
 * selects the first tag and requests its venues, and each tag tap requests venues again.
 * showVenueData rebuilds the featured block from that result, and setNewData fills the grid. Two
 * "more" icons open VenuesActivity and ExerciseActivity.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.ActivityNewAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.model.LiveModel;
import com.elritia.cloud.beijing.present.home.VenuesNewPresent;
import com.elritia.cloud.beijing.utils.GlideImageUtlis;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.VenuesNewItemView;
import com.elritia.cloud.beijing.widget.tagflowlayout.FlowLayout;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagAdapter;
import com.elritia.cloud.beijing.widget.tagflowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：场馆导航
 */
public class VenuesNewActivity extends BaseActivity<VenuesNewPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private TagFlowLayout tagFlowLayout;
    private RecyclerView huodongRecylerView;
    private ImageView showMore;
    private ImageView huodongShowMore;
    private ImageView showFirstImage;
    /**
     * Holds the venue entries after the first one. It is rebuilt on each showVenueData call.
     */
    private LinearLayout llAddCg;
    private TextView showFirstTitle;


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_venues;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClockListener();
        getmPresenter().getChangGuanNameList();
        // Only page 1 of the activities is requested on this screen.
        LoadData(1);
    }

    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tagFlowLayout = findViewById(R.id.id_flowlayout);
        showMore = findViewById(R.id.cg_show_more);
        showMore.setOnClickListener(this);
        huodongShowMore = findViewById(R.id.huodong_show_more);
        huodongShowMore.setOnClickListener(this);
        showFirstImage = findViewById(R.id.show_first_image);
        showFirstTitle = findViewById(R.id.show_first_title);
        llAddCg = findViewById(R.id.ll_add_cg);
        huodongRecylerView = findViewById(R.id.huodong_recyler_view);
        // No item decoration is attached, so grid cells have no extra gaps.
        huodongRecylerView.setLayoutManager(new GridLayoutManager(this, 2));
        tvTitle.setText("场馆导航");
    }

    /**
     * Every filter is fixed except the page number; for example, LoadData(1) sends pageNumber "1"
     * with pageSize "8".
     */
    private void LoadData(int pageNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("catId", "43");
        params.put("collectionId", "");
        params.put("activityState", "");
        params.put("outputTIme", "");
        params.put("order", "");
        params.put("pageSize", "8");
        params.put("pageNumber", pageNumber + "");
        getmPresenter().getActivityData(params);
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, and each "more" icon opens the full list for its section.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.cg_show_more:
                VenuesActivity.launch(context);
                break;
            case R.id.huodong_show_more:
                ExerciseActivity.launch(context);
                break;
        }
    }


    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(VenuesNewActivity.class)
                .launch();
    }


    @Override
    public VenuesNewPresent getmPresenter() {
        return new VenuesNewPresent(this);
    }

    /**
     * Each tag is inflated from changguan_tv and shows the entity's name.
     */
    public void showChangguanList(List<ChangGuanEntity> changguanList) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        tagFlowLayout.setAdapter(new TagAdapter<ChangGuanEntity>(changguanList) {
            @Override
            public View getView(FlowLayout parent, int position, ChangGuanEntity changGuanEntity) {
                TextView tv = (TextView) mInflater.inflate(R.layout.changguan_tv,
                        tagFlowLayout, false);
                tv.setText(changGuanEntity.getName());
                return tv;
            }
        });
        // With at least one tag, the first is preselected and its venues are requested, so the
        // featured block is not left blank. An empty list selects nothing and sends no request.
        if (!changguanList.isEmpty()) {
            tagFlowLayout.getAdapter().setSelectedList(0);
            getmPresenter().getVenueListData(changguanList.get(0).getId());
        }
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning true marks the tap as handled.
                getmPresenter().getVenueListData(changguanList.get(position).getId());
                return true;
            }
        });
    }

    public void showVenueList(List<HashMap<String, Object>> list) {
    }

    /**
     * The list must hold at least one entry, because the first entry's "poster" and "title" are
     * read without checks.
     */
    public void showVenueData(List<HashMap<String, Object>> list) {
        GlideImageUtlis.ImageLoadNewIcon(VenuesNewActivity.this, list.get(0).get("poster").toString(), showFirstImage, R.drawable.placeholder);
        showFirstTitle.setText(list.get(0).get("title").toString());
        showFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "link" entry opens its app link. Otherwise, if the nested "res" map (a Gson
                // LinkedTreeMap) has a trainType, it is passed along with the pubId; if not, an
                // empty string is passed instead. Numbers are formatted with no decimals, so a
                // pubId of 305.0 becomes "305".
                if (list.get(0).get("resType").equals("link")) {
                    Tools.JumpToResDetail(context, list.get(0).get("resType").toString(),list.get(0).get("appLink").toString());
                } else {
                    if (((LinkedTreeMap) list.get(0).get("res")).get("trainType") != null) {
                        Tools.JumpToResDetail(context, list.get(0).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) list.get(0).get("res")).get("trainType")),new DecimalFormat("0").format(list.get(0).get("pubId")));
                    } else {
                        Tools.JumpToResDetail(context, list.get(0).get("resType").toString(), "",new DecimalFormat("0").format(list.get(0).get("pubId")));

                    }
                }
            }
        });
        // Clearing first stops entries from stacking up when another tag is selected.
        llAddCg.removeAllViews();
        // the first entry is shown above, up to three more are listed below it
        for (int i = 1; i < Math.min(list.size(), 4); i++) {
            // With six entries only indices 1 to 3 get views. With one entry the loop adds none.
            VenuesNewItemView venuesNewItemView=new VenuesNewItemView(context);
            venuesNewItemView.setImg(list.get(i).get("poster").toString());
            venuesNewItemView.setTitle(list.get(i).get("title").toString());
            // openTime goes through concatenation and shows "null" when missing, whereas address
            // uses toString and needs a value.
            venuesNewItemView.setTime(""+((LinkedTreeMap) list.get(i).get("res")).get("openTime"));
            venuesNewItemView.setAddress(((LinkedTreeMap) list.get(i).get("res")).get("address").toString());
            // Weight 1 shares the container's space equally among the added entries.
            llAddCg.addView(venuesNewItemView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
            // The anonymous listener can only capture an effectively final copy of the loop index.
            int finalI = i;
            venuesNewItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(finalI).get("resType").equals("link")) {
                        Tools.JumpToResDetail(context, list.get(finalI).get("resType").toString(),list.get(finalI).get("appLink").toString());
                    } else {
                        if (((LinkedTreeMap) list.get(finalI).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, list.get(finalI).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) list.get(finalI).get("res")).get("trainType")),new DecimalFormat("0").format(list.get(finalI).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, list.get(finalI).get("resType").toString(), "",new DecimalFormat("0").format(list.get(finalI).get("pubId")));

                        }
                    }
                }
            });
        }
    }

    /**
     * A new adapter replaces any earlier grid contents on each call.
     */
    public void setNewData(List<HashMap<String, Object>> list) {
        ActivityNewAdapter activityNewAdapter=new ActivityNewAdapter(R.layout.adapter_activity_new,list);
        huodongRecylerView.setAdapter(activityNewAdapter);
        activityNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A collection whose collectionType is "1" opens as "book", and any other
                // collection opens as "collection". Other types follow the same link and trainType
                // rule as the featured block.
                if(list.get(i).get("resType").toString().equals("collection")){
                    Tools.JumpToResDetail(context, ((LinkedTreeMap)list.get(i).get("res")).get("collectionType").toString().equals("1")?"book":"collection", new DecimalFormat("0").format(list.get(i).get("pubId")));
                }else {
                    if (list.get(i).get("resType").toString().equals("link")) {
                        Tools.JumpToResDetail(context, list.get(i).get("resType").toString(), list.get(i).get("appLink").toString());
                    } else {
                        if (((LinkedTreeMap) list.get(i).get("res")).get("trainType") != null) {
                            Tools.JumpToResDetail(context, list.get(i).get("resType").toString(), new DecimalFormat("0").format(((LinkedTreeMap) list.get(i).get("res")).get("trainType")), new DecimalFormat("0").format(list.get(i).get("pubId")));
                        } else {
                            Tools.JumpToResDetail(context, list.get(i).get("resType").toString(), "", new DecimalFormat("0").format(list.get(i).get("pubId")));

                        }
                    }
                }
            }
        });
    }

    private void initSmallLive(List<LiveModel> livingModelList) {

    }

    /**
     * Uses the same spacing rule as in VenuesActivity: a bottom gap on every cell and a left gap
     * on all but the first column.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 每个item的间距
         */
        private int itemSpace;
        /**
         * 有多少列
         */
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            // For example, with itemNum 2 the even positions sit flush left.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
}
