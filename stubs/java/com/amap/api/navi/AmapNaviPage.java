// Stand-in for the AMap navigation SDK's AmapNaviPage, which no registry serves: opens the given route page
// activity (no route is computed) and tells the callback when that page is closed.
package com.amap.api.navi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AmapNaviPage {
    private static AmapNaviPage instance;

    public static synchronized AmapNaviPage getInstance() {
        if (instance == null) {
            instance = new AmapNaviPage();
        }
        return instance;
    }

    /**
     * Ignores params and only calls onExitPage(0), when a finishing pageClass activity is
     * destroyed; the AMap SDK plans the route from params and reports route and navigation events
     * to the callback.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, final INaviInfoCallback callback,
                                  final Class<?> pageClass) {
        final Application app = (Application) context.getApplicationContext();
        if (callback != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity.getClass() == pageClass && activity.isFinishing()) {
                        app.unregisterActivityLifecycleCallbacks(this);
                        callback.onExitPage(0);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
        context.startActivity(new Intent(context, pageClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
