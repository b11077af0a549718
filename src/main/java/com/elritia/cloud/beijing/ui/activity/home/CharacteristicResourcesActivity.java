package com.elritia.cloud.beijing.ui.activity.home;

import android.os.Bundle;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.present.home.CharacteristicResourcesPresent;
import com.elritia.cloud.beijing.ui.fragment.newchange.NewResIndexFragment;

/**
 * 特色资源 as a screen of its own: it hosts the resource index page (NewResIndexFragment, which
 * brings its own title bar and loads its own data). The presenter makes no requests.
 */
public class CharacteristicResourcesActivity extends BaseActivity<CharacteristicResourcesPresent> {

    @Override
    public void initData(Bundle savedInstanceState) {
        // On re-creation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.characteristic_res_container, NewResIndexFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_characteristic_resources;
    }

    @Override
    public CharacteristicResourcesPresent newP() {
        return new CharacteristicResourcesPresent(this);
    }
}
