/*
 * Runtime permission checks for camera plus storage, location, and storage. Each method returns
 * true when the needed permissions are already granted or the device is below API level M (23).
 * Otherwise it requests them and returns false. The answer arrives later in the activity's
 * onRequestPermissionsResult with the given request code, so false means "request pending", not
 * "denied".
 */
package com.elritia.cloud.beijing.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * Requested by isCameraPermission; it includes READ_EXTERNAL_STORAGE even though that method
     * does not check it.
     */
    public static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * Checks WRITE_EXTERNAL_STORAGE and CAMERA, and if either is missing requests all three
     * entries of PERMISSIONS_CAMERA_AND_STORAGE. ActivityCompat inherits checkSelfPermission from
     * ContextCompat, so the mixed calls behave the same.
     */
    public static boolean isCameraPermission(Activity context, int code) {

        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission4 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (permission1 != PackageManager.PERMISSION_GRANTED
                    || permission4 != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                ActivityCompat.requestPermissions(context, PERMISSIONS_CAMERA_AND_STORAGE, code);
            }
        }
        return flag;
    }

    /**
     * All three location permissions must be granted; any one missing triggers a request for the
     * whole set.
     */
    public static boolean isLocationPermission(Activity context, int code) {

        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int permission2 = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int permission3 = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
            if (permission1 != PackageManager.PERMISSION_GRANTED ||
                    permission2 != PackageManager.PERMISSION_GRANTED ||
                    permission3 != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                ActivityCompat.requestPermissions(context, PERMISSIONS_LOCATION, code);
            }
        }
        return flag;
    }

    //检测存储权限的函数：
    public static boolean isStoragePermission(Activity context, int code) {

        // Starts true so that devices below API level M skip the check. If either read or write is
        // missing, both are requested together.
        boolean flag = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            if (permission1 != PackageManager.PERMISSION_GRANTED ||
                    permission2 != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                // Requests the same two permissions as the first entries of
                // PERMISSIONS_CAMERA_AND_STORAGE, passed as a new array.
                ActivityCompat.requestPermissions(context, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, code);
            }
        }
        return flag;
    }

}
