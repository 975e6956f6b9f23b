/*
 * Checks each permission with checkSelfPermission and calls the listener exactly once on the
 * calling thread. It calls permissionGranted with the original array when nothing is missing, and
 * otherwise permissionDenied with only the missing permissions.
 */
package com.weldatra.paysdk.grantor;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app holds the permissions (granted in its manifest, or by the user before).
 */
public class PermissionsUtil {
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // With no permissions passed, denied stays empty, so the listener hears granted with an
        // empty array.
        if (denied.isEmpty()) {
            listener.permissionGranted(permissions);
        } else {
            listener.permissionDenied(denied.toArray(new String[0]));
        }
    }
}
