/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity base of the MVP pair: sets the layout from {@link #getLayoutId()}, registers with
 * EventBus when {@link #useEventBus()} says so, then hands over to {@link #initData(Bundle)}.
 * The presenter is made on first use through {@link #newP()}. Extends RxLifecycle's activity so
 * presenters can use {@code getV().bindToLifecycle()}.
 */
public abstract class XActivity<P extends IPresent> extends RxAppCompatActivity {

    /** This activity, for code that needs an Activity/Context. */
    public Activity context;

    private P p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
            // the screens whose views are @BindView fields use them in initData
            butterknife.ButterKnife.bind(this);
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initData(savedInstanceState);
    }

    /** The presenter, created by {@link #newP()} the first time it is asked for. */
    protected P getP() {
        if (p == null) {
            p = newP();
        }
        return p;
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract P newP();
}
