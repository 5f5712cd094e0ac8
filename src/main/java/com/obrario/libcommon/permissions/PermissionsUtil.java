/*
 * Combines checking and asking in one call. When it returns false, the answer comes later through
 * the activity's onRequestPermissionsResult with REQUEST_CODE, which the caller has to handle.
 */
package com.obrario.libcommon.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionsUtil {

    public static final int REQUEST_CODE = 100;

    /**
     * 已授权返回true；未授权时向用户申请该权限并返回false
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        return false;
    }
}
