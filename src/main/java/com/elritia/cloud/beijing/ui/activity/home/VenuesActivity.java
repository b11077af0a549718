/*
 * Shows venue names in a two-column grid under a fixed title. initData finds the views, wires the
 * back button and asks the presenter for the names. showVenueList fills the grid, and tapping a
 * cell opens VenuesListActivity with that venue's name and id. RecyclerItemDecoration adds the
 * gaps between cells.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.VenuesNameAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.home.VenuesPresent;
import com.elritia.cloud.beijing.ui.activity.VenuesListActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：场馆导航
 */
public class VenuesActivity extends BaseActivity<VenuesPresent> implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView rvVenue;

    @Override
    public int getLayoutId() {
        return R.layout.activity_venues;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClockListener();
        getmPresenter().getVenueNameList();
    }
    private void initOnClockListener() {
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        rvVenue = findViewById(R.id.rv_venue);
        // Two columns with 20 px gaps, matching the decoration's column count.
        rvVenue.setLayoutManager(new GridLayoutManager(this, 2));
        rvVenue.addItemDecoration(new RecyclerItemDecoration(20, 2));
        tvTitle.setText("场馆导航");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }


    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(VenuesActivity.class)
                .launch();
    }


    @Override
    public VenuesPresent getmPresenter() {
        return new VenuesPresent(this);
    }

    /**
     * Each entry is a map read by the keys "name" and "id".
     */
    public void showVenueList(List<HashMap<String, Object>> list) {
        VenuesNameAdapter venuesNameAdapter=new VenuesNameAdapter(R.layout.adapter_venue_item,list);
        rvVenue.setAdapter(venuesNameAdapter);
        venuesNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The name goes through string concatenation, so a missing name becomes "null".
                // The id is formatted with no decimals, so a parsed number 12.0 is passed as "12".
                VenuesListActivity.launch(VenuesActivity.this,""+list.get(i).get("name"),new DecimalFormat("0").format(list.get(i).get("id")));
            }
        });
    }

    /**
     * Gives every cell a bottom gap of itemSpace, and a left gap of itemSpace on every column but
     * the first.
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
            // The base call resets the offsets to zero, so any side not set here stays zero.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            // With itemNum 2, positions 0, 2 and 4 get a left gap of 0, while 1 and 3 get 20 px.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
}
