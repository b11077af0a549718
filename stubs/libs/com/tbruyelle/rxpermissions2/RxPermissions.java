/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by any registry here: only the members this app calls. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runtime permissions as an Observable, on top of the platform's own checks: {@link #request}
 * emits true at once when every permission is already granted; otherwise it asks the user through
 * a headless fragment of the activity and emits whether all were granted. When the request cannot
 * be made (old platform, activity finishing or its state already saved), it emits false.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Must be subscribed on the main thread. Emits one value, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emit(emitter, true);
                    return;
                }
                RxPermissionsFragment fragment =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? attachFragment() : null;
                if (fragment == null) {
                    emit(emitter, false);
                    return;
                }
                fragment.request(permissions, new RxPermissionsFragment.Callback() {
                    @Override
                    public void onResult(String[] asked, int[] grantResults) {
                        boolean granted = grantResults.length > 0;
                        for (int result : grantResults) {
                            granted &= result == PackageManager.PERMISSION_GRANTED;
                        }
                        // An interrupted request comes back empty: answer with the current state.
                        emit(emitter, granted || allGranted(permissions));
                    }
                });
            }
        });
    }

    private static void emit(ObservableEmitter<Boolean> emitter, boolean granted) {
        if (!emitter.isDisposed()) {
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment attachFragment() {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        try {
            FragmentManager fm = activity.getFragmentManager();
            RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            return fragment.isAdded() ? fragment : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
