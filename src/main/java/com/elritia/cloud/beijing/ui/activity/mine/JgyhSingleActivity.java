/*
 * Read-only profile screen: fills four text views with the current user's username, real name,
 * mobile and department from getUserInfo, and closes when the back image is tapped.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;

public class JgyhSingleActivity extends BaseActivity {

    private TextView jgyh_yhm;
    private TextView jgyh_jgmc;
    private TextView jgyh_sjhm;
    private TextView jgyh_sscg;
    private ImageView setting_back;

    @Override
    public void initData(Bundle savedInstanceState) {
        jgyh_yhm = (TextView) findViewById(R.id.jgyh_yhm);
        jgyh_jgmc = (TextView) findViewById(R.id.jgyh_jgmc);
        jgyh_sjhm = (TextView) findViewById(R.id.jgyh_sjhm);
        jgyh_sscg = (TextView) findViewById(R.id.jgyh_sscg);
        setting_back = (ImageView) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getUserInfo is called once per field, and each value goes straight into setText without
        // a null check or formatting.
        jgyh_yhm.setText(getUserInfo().getUsername());
        jgyh_jgmc.setText(getUserInfo().getRealname());
        jgyh_sjhm.setText(getUserInfo().getMobile());
        jgyh_sscg.setText(getUserInfo().getDepartment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jgyh_single;
    }
}
