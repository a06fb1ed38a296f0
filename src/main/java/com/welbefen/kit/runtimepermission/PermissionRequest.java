package com.welbefen.kit.runtimepermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welbefen.kit.R;
import com.welbefen.kit.ui.widget.MXDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions on behalf of an activity. Permissions already granted
 * (or any permission below Android 6.0) report onGranted at once; the rest are asked through a
 * fragment added to the activity, which receives the answer.
 */
public class PermissionRequest {

    private static final String FRAGMENT_TAG = "mx_permission_request";
    private static final int REQUEST_CODE = 0x4d58;

    private final Activity mActivity;

    public PermissionRequest(Activity activity) {
        mActivity = activity;
    }

    /**
     * Permissions the user refused before (the system advises a rationale) are reported through
     * onShouldShowRationale and not asked again; otherwise the missing ones are asked.
     */
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onGranted();
            return;
        }
        List<String> missing = new ArrayList<String>();
        List<String> rationale = new ArrayList<String>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (!rationale.isEmpty()) {
            listener.onShouldShowRationale(rationale);
            return;
        }
        FragmentManager manager = mActivity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.listener = listener;
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * Tells the user which permissions are missing and offers the app's settings screen.
     */
    public static void showDialog(final Activity activity, String message) {
        MXDialog.Builder builder = new MXDialog.Builder(activity);
        builder.setTitle(R.string.mx_system_tip);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.mx_goto_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.mx_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * A message naming the refused permissions, e.g. "Please allow: CALL_PHONE, READ_CALL_LOG".
     */
    public static String deniedPermissionToMsg(List<String> deniedPermission) {
        StringBuilder names = new StringBuilder();
        for (String permission : deniedPermission) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission.substring(permission.lastIndexOf('.') + 1));
        }
        return "Please allow: " + names;
    }

    /**
     * Headless fragment that receives the answer to the permission request.
     */
    public static class RequestFragment extends Fragment {

        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null || permissions.length == 0) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            PermissionListener callback = listener;
            listener = null;
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
    }
}
