// Stand-in for the AMap geofence SDK's GeoFenceClient, which no registry serves: holds the trigger settings and
// the broadcast for fence events; the app adds no fences, so no event is ever sent.
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;

    private final Context context;
    private int activateAction = GEOFENCE_IN;
    private GeoFenceListener listener;
    private PendingIntent pendingIntent;

    public GeoFenceClient(Context context) {
        this.context = context;
    }

    public void setActivateAction(int action) {
        this.activateAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public PendingIntent createPendingIntent(String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return pendingIntent;
    }

    public void removeGeoFence() {
        if (pendingIntent != null) {
            pendingIntent.cancel();
            pendingIntent = null;
        }
    }
}
