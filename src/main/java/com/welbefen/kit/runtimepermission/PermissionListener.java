package com.welbefen.kit.runtimepermission;

import java.util.List;

/**
 * The outcome of a PermissionRequest.
 */
public interface PermissionListener {

    /** Every asked permission is granted. */
    void onGranted();

    /** The user refused these permissions. */
    void onDenied(List<String> deniedPermission);

    /** These permissions were refused before, so the user should be told why they are needed. */
    void onShouldShowRationale(List<String> deniedPermission);
}
