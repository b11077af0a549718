/*
 * Handles the RxPermissions result of the avatar camera option in MineUpFragment: when camera and
 * storage access are both granted it opens the camera before closing Ysxy_dialog, otherwise it
 * closes the dialog and shows a denial toast.
 */
package com.elritia.cloud.beijing.ui.upfragment;

import android.widget.Toast;

import io.reactivex.functions.Consumer;

class CameraPermissionConsumer implements Consumer<Boolean> {

    final MineUpFragment fragment;

    CameraPermissionConsumer(MineUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            fragment.openCamera();
            if (fragment.Ysxy_dialog != null)
                fragment.Ysxy_dialog.cancel();
        } else {
            if (fragment.Ysxy_dialog != null)
                fragment.Ysxy_dialog.cancel();
            Toast.makeText(fragment.context, "读取权限禁用,无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }
}
