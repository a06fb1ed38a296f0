package com.welbefen.kit.internal.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups open activities into stacks so a whole flow can be closed at once: a default stack, and
 * named stacks (e.g. the login screens under "CUSTOM_STACK_FLAG").
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> defaultStack = new ArrayList<Activity>();
    private final Map<String, List<Activity>> flagStacks = new HashMap<String, List<Activity>>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void pushActivity2Stack(Activity activity) {
        defaultStack.add(activity);
    }

    /**
     * Finishes every activity of the default stack and empties it.
     */
    public synchronized void popAllActivityFromDefaultStack() {
        finishAll(defaultStack);
    }

    public synchronized void pushActivity2AssignFlagStack(Activity activity, String flag) {
        List<Activity> stack = flagStacks.get(flag);
        if (stack == null) {
            stack = new ArrayList<Activity>();
            flagStacks.put(flag, stack);
        }
        stack.add(activity);
    }

    /**
     * Takes the activity off the named stack without finishing it (it is being destroyed).
     */
    public synchronized void popActivityFromAssignFlagStack(Activity activity, String flag) {
        List<Activity> stack = flagStacks.get(flag);
        if (stack != null) {
            stack.remove(activity);
        }
    }

    /**
     * Finishes every activity of the named stack and empties it.
     */
    public synchronized void popAllActivityFromAssignFlagStack(String flag) {
        List<Activity> stack = flagStacks.get(flag);
        if (stack != null) {
            finishAll(stack);
        }
    }

    private static void finishAll(List<Activity> stack) {
        List<Activity> copy = new ArrayList<Activity>(stack);
        stack.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
