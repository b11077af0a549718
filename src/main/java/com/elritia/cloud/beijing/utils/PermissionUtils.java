package com.elritia.cloud.beijing.utils;

/**
 * The OA forms import the permission checks from utils; they are the ones in
 * widget.PermissionUtils (isCameraPermission, isLocationPermission, isStoragePermission).
 */
public class PermissionUtils extends com.elritia.cloud.beijing.widget.PermissionUtils {
}
