/*
 * Two lookups against ActivityManager: the name of the process with a given pid, and whether a
 * service class is running. Each scans the system's list and answers null or false when the
 * service or the list is unavailable.
 */
package com.welbefen.kit.internal.push;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process and service look-ups used by the push start-up.
 */
public class PushUtil {

    /** The name of the running process with the given pid, or null when none is found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, so no match is lost to a cap on the
        // list length.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Services are matched by fully qualified class name only, so any listed service of
            // that class counts as running.
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
