/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by any registry here: only the members this app calls. */
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseArray;

/** Headless fragment that makes the permission requests and receives their results. */
public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private static final int FIRST_REQUEST_CODE = 42;

    private final SparseArray<Callback> pending = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void request(String[] permissions, Callback callback) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode >= 0xff ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        pending.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback != null) {
            pending.remove(requestCode);
            callback.onResult(permissions, grantResults);
        }
    }
}
