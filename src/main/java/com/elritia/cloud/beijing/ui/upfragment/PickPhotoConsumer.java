/*
 * Handles the RxPermissions result of the avatar album option on Android 6.0 and later. It closes
 * the fragment's Ysxy_dialog either way. On grant it opens an image chooser with request code 101,
 * which MineUpFragment.onActivityResult passes to the crop screen; on denial it shows a toast.
 */
package com.elritia.cloud.beijing.ui.upfragment;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

class PickPhotoConsumer implements Consumer<Boolean> {

    final MineUpFragment fragment;

    PickPhotoConsumer(MineUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            if (fragment.Ysxy_dialog != null)
                fragment.Ysxy_dialog.cancel();
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fragment.startActivityForResult(Intent.createChooser(intent, "请选择图片"),
                    101);
        } else {
            if (fragment.Ysxy_dialog != null)
                fragment.Ysxy_dialog.cancel();
            Toast.makeText(fragment.context, "读取权限禁用,无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }
}
