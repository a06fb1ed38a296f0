/*
 * Runtime permission helper shared through one instance: a request checks which permissions are
 * still missing and either calls onGranted at once or stores the action with its missing set and
 * asks the system. notifyPermissionsChange then strikes granted permissions from each stored set,
 * firing onGranted when a set empties or onDenied on the first refusal, and drops the action
 * either way.
 */
package alvolin.it.com.baselib.util.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <r>运行时权限</r><br>
 * Asks only for the permissions not yet granted and keeps the action until the activity hands
 * the answer back through notifyPermissionsChange (from onRequestPermissionsResult).
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * Actions in request order, each with the permissions it still waits for; one action object
     * maps to one set, so asking again with it replaces the old set.
     */
    private final Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, new HashSet<>(missing));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            // Iterates over a copy of the keys because answered actions are removed from the map
            // inside the loop.
            for (PermissionsResultAction action : new ArrayList<>(pending.keySet())) {
                Set<String> waiting = pending.get(action);
                if (!waiting.contains(permissions[i])) {
                    continue;
                }
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    waiting.remove(permissions[i]);
                    if (waiting.isEmpty()) {
                        pending.remove(action);
                        action.onGranted();
                    }
                } else {
                    // Example: an action waiting for camera and audio gets camera granted, then
                    // audio refused, so it ends in onDenied with the audio permission and is never
                    // called again.
                    pending.remove(action);
                    action.onDenied(permissions[i]);
                }
            }
        }
    }
}
