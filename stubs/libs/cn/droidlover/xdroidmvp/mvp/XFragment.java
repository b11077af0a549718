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
 * inflated from {@link #getLayoutId()} once and kept, so a fragment taken off the screen (a
 * {@code replace}) comes back with the content it built; {@link #initData(Bundle)} runs each
 * time the view is handed out, so subclasses find their views with
 * {@code getView().findViewById(..)}. {@link #context} is the host activity. EventBus
 * registration follows the fragment (onCreate .. onDestroy), so a view handed out again does not
 * register twice.
 */
public abstract class XFragment<P extends IPresent> extends RxFragment {

    /** The host activity. */
    public Activity context;

    private P p;

    /** The view inflated the first time, given back at every later onCreateView. */
    private View rootView;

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
        if (rootView == null && getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView != null ? rootView : super.onCreateView(inflater, container, savedInstanceState);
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
