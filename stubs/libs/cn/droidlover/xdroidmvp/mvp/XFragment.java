/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment base of the MVP pair, with the same contract as {@link XActivity}: the view is
 * inflated from {@link #getLayoutId()} and {@link #initData(Bundle)} runs once the view exists,
 * so subclasses find their views with {@code getView().findViewById(..)}. {@link #context} is
 * the host activity. EventBus registration follows the fragment (onCreate .. onDestroy), so a
 * view recreated inside a pager does not register twice.
 */
public abstract class XFragment<P extends IPresent> extends RxFragment {

    /** The host activity. */
    public Activity context;

    private P p;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (ctx instanceof Activity) {
            context = (Activity) ctx;
        } else {
            context = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract P newP();
}
