/*
 * Callback for PermissionsUtil: the granted call gets every permission asked for, the denied call
 * only the missing ones.
 */
package com.weldatra.paysdk.grantor;

public interface PermissionListener {
    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
