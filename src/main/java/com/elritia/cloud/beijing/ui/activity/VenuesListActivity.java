/*
 * Lists the venues or resources of one category and routes a tapped item to its detail screen.
 * launch passes a title and a category id; initView shows the title, sets up a vertical list with
 * a divider and asks VenuesListPresent for data filtered by that id. showData fills the list and
 * hides the empty view, while showEmptyView does the reverse. A tap hands the item's resType, plus
 * either its appLink or a trainType and pubId, to Tools.JumpToResDetail.
 */
package com.elritia.cloud.beijing.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.OnlineExhibitionAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.VenuesListPresent;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.RecycleViewDivider;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class VenuesListActivity extends BaseActivity<VenuesListPresent> implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView rvVenueList;
    /**
     * Empty-state panel. After showData or showEmptyView runs, exactly one of it and rvVenueList
     * is visible.
     */
    private RelativeLayout rlEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_venueslist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initOnClickListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        String name = getIntent().getStringExtra("NAME");
        String id = getIntent().getStringExtra("ID");
        tvTitle.setText(name);
        rvVenueList = findViewById(R.id.rv_venue_list);
        rlEmpty = findViewById(R.id.rl_empty_list);
        rvVenueList.setLayoutManager(new LinearLayoutManager(context));
        //设置分割线
        rvVenueList.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.line)));


        // Only catId carries a value; every other filter key is sent as an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("catId", id);
        params.put("collectionId", "");
        params.put("activityState", "");
        params.put("outputTIme", "");
        params.put("order", "");
        // getmPresenter builds a new presenter on each call, so this request runs on a fresh
        // instance.
        getmPresenter().getVenueListData(params);

    }


    /**
     * 初始化点击监听器
     */
    private void initOnClickListener() {
        tvBack.setOnClickListener(this);
    }

    /**
     * 传参跳转
     */
    public static void launch(Activity context, String name, String id) {
        Router.newIntent(context)
                .putString("NAME", name)
                .putString("ID", id)
                .to(VenuesListActivity.class)
                .launch();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public VenuesListPresent getmPresenter() {
        return new VenuesListPresent(this);
    }

    /**
     * 展示场馆列表数据
     *
     * @param data
     */
    public void showData(List<HashMap<String, Object>> data) {
        rlEmpty.setVisibility(View.GONE);
        rvVenueList.setVisibility(View.VISIBLE);
        // A new adapter replaces any earlier one on each call, so the list shows only this call's
        // data.
        OnlineExhibitionAdapter.VenuesListAdapter venuesListAdapter = new OnlineExhibitionAdapter.VenuesListAdapter(R.layout.adapter_item_venue_list, data);
        rvVenueList.setAdapter(venuesListAdapter);
        venuesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item needs a non-null resType, or toString throws NullPointerException.
                // Link items take the three-argument JumpToResDetail with their appLink.
                if(data.get(position).get("resType").toString().equals("link")){
                    Tools.JumpToResDetail(context,data.get(position).get("resType").toString(),data.get(position).get("appLink").toString());
                }else{
                    // Non-link items use the four-argument call with pubId. trainType comes from
                    // the nested res map when it is there; otherwise an empty string is passed.
                    if(data.get(position).get("res") != null){
                        // res is cast to Gson's LinkedTreeMap, so it must have been parsed from a
                        // JSON object; any other type throws ClassCastException.
                        if(((LinkedTreeMap) data.get(position).get("res")).get("trainType") != null){
                            // Numbers that Gson parses into untyped maps arrive as Double, so
                            // DecimalFormat("0") turns a trainType of 2.0 into "2" and a pubId of
                            // 305.0 into "305".
                            Tools.JumpToResDetail(context,data.get(position).get("resType").toString()
                                    ,new DecimalFormat("0").format(((LinkedTreeMap) data.get(position).get("res")).get("trainType")),
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }else{
                            Tools.JumpToResDetail(context,data.get(position).get("resType").toString(),"",
                                    new DecimalFormat("0").format(data.get(position).get("pubId")));
                        }
                    }else{
                        // Same call as the branch without trainType, so an item with no res map
                        // also gets an empty trainType.
                        Tools.JumpToResDetail(context,data.get(position).get("resType").toString(),"",
                                new DecimalFormat("0").format(data.get(position).get("pubId")));
                    }
                }
            }
        });

    }

    /**
     * 暂无数据展示
     */
    public void showEmptyView() {
        // Hides the list until a later showData call makes it visible again.
        rlEmpty.setVisibility(View.VISIBLE);
        rvVenueList.setVisibility(View.GONE);
    }
}
