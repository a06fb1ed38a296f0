/*
 * Starts activities with an explicit Intent and finds the Activity or Window behind views,
 * contexts, fragments and dialogs. findActivity does the lookup by walking type checks and
 * recursing. getWindow and getActivitySimpleName both build on findActivity, and both return null
 * when no Activity can be reached.
 */
package com.welbefen.kit.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

public final class ActivityHelper {

    /**
     * Extra key under which actionStart stores its Bundle. The two-argument overload stores null
     * under it.
     */
    public static final String START_PARAMS = "start_params";

    private ActivityHelper() {
        // Throws even when called through reflection, so the class only serves its static methods.
        throw new AssertionError("no instance");
    }

    public static void actionStart(Context context, Class<?> dest) {
        actionStart(context, dest, null);
    }

    public static void actionStart(Context context, Class<?> dest, Bundle params) {
        final Intent requestIntent = new Intent(context, dest);
        requestIntent.putExtra(ActivityHelper.START_PARAMS, params);
        context.startActivity(requestIntent);
    }

    @Nullable
    public static Activity findActivity(@NonNull Object context) {
        // Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper.
        // A chain that unwraps to a non-wrapper base context, or a fragment with no Activity,
        // yields null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof View) {
            return findActivity(((View) context).getContext());
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else if (context instanceof Fragment) {
            return ((Fragment) context).getActivity();
        } else if (context instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) context).getActivity();
        }
        return null;
    }

    @Nullable
    public static Window getWindow(@NonNull Object object) {
        if (object instanceof Window) {
            return (Window) object;
        } else if (object instanceof Activity) {
            return ((Activity) object).getWindow();
        } else if (object instanceof Dialog) {
            return ((Dialog) object).getWindow();
        } else if (object instanceof View || object instanceof Fragment || object instanceof android.support.v4.app.Fragment) {
            final Activity activity = findActivity(object);
            if (activity != null) {
                return getWindow(activity);
            }
        }
        return null;
    }

    @Nullable
    public static String getActivitySimpleName(@NonNull Object object) {
        final Activity activity = findActivity(object);
        if (activity != null) {
            // For example "MainActivity"; the name of the class actually found, not of the object
            // passed in.
            return activity.getClass().getSimpleName();
        }
        return null;
    }
}
