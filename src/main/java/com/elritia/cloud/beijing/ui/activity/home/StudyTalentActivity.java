/*
 * Shows a single page of courses from category 51 in a vertical list, plus two images that open
 * web pages. initData binds the views and then requests page 1 through the presenter. showSuccess
 * receives the result, installs an adapter and routes item clicks to resource detail screens. No
 * page counters are kept, so only the first page is ever requested.
 */
package com.elritia.cloud.beijing.ui.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.StudyTalentAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.constant.AppConstant;
import com.elritia.cloud.beijing.present.home.StudyTalentPresent;
import com.elritia.cloud.beijing.ui.activity.web.DetailWebViewActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class StudyTalentActivity extends BaseActivity<StudyTalentPresent> implements View.OnClickListener{

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        LoadData(1);
    }

    /**
     * Requests one page of the course list.
     */
    private void LoadData(int pageNum){
        // The category is fixed at 51 and the page size at 6, so the list holds at most six
        // courses.
        HashMap<String,String> map = new HashMap<>();
        map.put("catId","51");
        map.put("pageSize","6");
        map.put("pageNumber",pageNum+"");
        getmPresenter().getLiveList(map);
    }

    @Override
    public StudyTalentPresent newP() {
        return new StudyTalentPresent(this);
    }

    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView yktRecyclerView;
    private ImageView showZxxxkj;
    private ImageView showYkt;

    private void initView(){
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("学才艺");
        tvBack.setOnClickListener(this);

        yktRecyclerView = findViewById(R.id.ykt_recycler_view);
        // These two images act as buttons, handled in onClick, and each opens a different web
        // page.
        showZxxxkj = findViewById(R.id.show_zxxxkj);
        showYkt = findViewById(R.id.show_ykt);
        showZxxxkj.setOnClickListener(this);
        showYkt.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.tv_back:
                finish();
                break;
            case R.id.show_zxxxkj:
                // Opens the fixed learning URL inside the in-app web view.
                DetailWebViewActivity.launch(context,"http://learning.example/default");
                break;
            case R.id.show_ykt:
                // Opens the address held in AppConstant.MAIN_YUNKETANG inside the same web view.
                DetailWebViewActivity.launch(context,AppConstant.MAIN_YUNKETANG);
                break;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_study_talent;
    }

    public static void launch(Activity from) {
        Router.newIntent(from).to(StudyTalentActivity.class).launch();
    }

    /**
     * Each call builds a new adapter, so the list is replaced rather than extended.
     */
    public void showSuccess(List<HashMap<String,Object>> data,int realTotal) {
        StudyTalentAdapter adapter = new StudyTalentAdapter(R.layout.adapter_study_talent,data);
        // The layout manager is set here instead of in initView, so it is in place before the
        // adapter is attached.
        yktRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        yktRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Items whose resType is "link" open by their appLink; every other item opens by
                // resType, trainType and pubId.
                if (adapter.getData().get(position).get("resType").equals("link")){
                    Tools.JumpToResDetail(
                            context,
                            adapter.getData().get(position).get("resType").toString(),
                            adapter.getData().get(position).get("appLink").toString());
                }else {
                    // res is a nested Gson LinkedTreeMap whose numbers are Doubles.
                    // DecimalFormat("0") formats a trainType of 3.0 as "3", and a pubId of 815.0
                    // as "815".
                    if (((LinkedTreeMap<?, ?>) adapter.getData().get(position).get("res")).get("trainType") != null) {
                        Tools.JumpToResDetail(
                                context,
                                adapter.getData().get(position).get("resType").toString(),
                                new DecimalFormat("0").format(((LinkedTreeMap<?, ?>) adapter.getData().get(position).get("res")).get("trainType")),
                                new DecimalFormat("0").format(adapter.getData().get(position).get("pubId"))
                        );
                    } else {

                        // When res has no trainType, an empty string is passed in its place.
                        Tools.JumpToResDetail(
                                context,
                                adapter.getData().get(position).get("resType").toString(),
                                "",
                                new DecimalFormat("0").format(adapter.getData().get(position).get("pubId"))
                        );
                    }
                }
            }
        });

    }

}
