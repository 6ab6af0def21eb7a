/*
 * Checks a set of runtime permissions for an activity and, if any is missing, asks the system for
 * the whole set; the answer arrives later in the activity's permission callback under the given
 * request code.
 */
package com.zendevo.cloudipc.util2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {
    //判断授权是否开启
    public static boolean checkAndRequest(Activity activity, String[] permissions, int what) {
        // Returns at the first permission not granted, so the request covers every permission in
        // the array, granted ones included; the result is true only when all are granted, which
        // includes an empty array.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //不做提示，返回false
                requestPermissions(activity, permissions, what);
                return false;
            }
        }
        return true;
    }

    //开始提交请求权限
    private static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        boolean flag = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                flag = true;
                break;
            }
        }
        if (flag) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

    }

}
