/*
 * Shows the screen laid out by activity_oa_cono_search; its only behaviour is a back control that
 * closes the activity, and launch opens it through the Router with no extras.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.droidlover.xdroidmvp.router.Router;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.oa.SearchOaCoNoPresent;

public class SearchOaCoNoActivity extends BaseActivity<SearchOaCoNoPresent> implements View.OnClickListener {

    LinearLayout ll_cono_back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_oa_cono_search;
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls through the
        // switch and is ignored.
        switch (v.getId()) {
            case R.id.ll_cono_back:finish();break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ll_cono_back = findViewById(R.id.ll_cono_back);
        ll_cono_back.setOnClickListener(this);
    }

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(SearchOaCoNoActivity.class)
                .launch();
    }

}
