/*
 * Shows a bottom popup with camera, photo and cancel choices over the given activity, and dims
 * that activity's window while the popup is open. Each call creates a new PopupWindow and stores
 * it in the static field. The popup's dismiss listener restores full opacity, so closing it by
 * either button, by cancel or by an outside touch also undims the window. The camera and photo
 * choices both pass the activity to PermissionUtils.isCameraPermission and differ only in the
 * request code they send.
 */
package com.elritia.cloud.beijing.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.widget.PermissionUtils;

import java.io.File;

/**
 * 上传图片Utils
 */
public class UploadPicUtils {
    /**
     * Static, so it holds only the popup from the latest call; the button handlers read this field
     * at click time.
     */
    private static PopupWindow popupWindow;
    private File tempFile;

    public static void uploadHeadImageDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_upload_avatar, null);
        TextView btnCamera = view.findViewById(R.id.btn_camera);
        TextView btnPhoto = view.findViewById(R.id.btn_photo);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow.setOutsideTouchable(true);
        //点击弹出框以外的区域，弹出框会消失
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        //PopupWindow 背景变暗
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        //设置透明度  1不透明
        params.alpha = 0.5f;
        // Setting alpha to 0.5 dims the activity behind the popup. The dismiss listener resets
        // this same params object to 1.
        activity.getWindow().setAttributes(params);
        // 当popuWindow 关闭时调用
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 8001 marks the camera choice. The popup is dismissed right after,
                // which fires the dismiss listener and undims the window.
                PermissionUtils.isCameraPermission(activity,8001);
                popupWindow.dismiss();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same call with 8002, so the request code is the only thing that tells the photo
                // choice apart from the camera one.
                PermissionUtils.isCameraPermission(activity,8002);
                popupWindow.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
}
