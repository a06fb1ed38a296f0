// Stand-in for the AMap location SDK's AMapLocationClient, which no registry serves: fixes come from Android's
// LocationManager (satellite provider first, then network), delivered on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * startLocation hands the provider's last known fix at once (if any), then follows the provider's
 * updates at the option's interval; a one-shot option stops after the first fix. No enabled
 * provider or a missing location permission gives one failed AMapLocation.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        String provider = null;
        if (manager != null) {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        if (provider == null) {
            deliver(new AMapLocation(14, "no location provider is enabled"));
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliverFix(last);
                if (option.onceLocation) {
                    return;
                }
            }
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (option.onceLocation) {
                        stopLocation();
                    }
                    deliverFix(location);
                }
            };
            manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(new AMapLocation(12, "location permission missing"));
        }
    }

    public void stopLocation() {
        if (updates != null) {
            manager.removeUpdates(updates);
            updates = null;
        }
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliverFix(final Location fix) {
        String address = "";
        if (Geocoder.isPresent()) {
            try {
                // The address comes from Android's Geocoder and is left empty when no Geocoder is
                // present or the lookup throws; the AMap SDK fills it from its own reverse
                // geocoding instead.
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                // No address: the fix is still good.
            }
        }
        deliver(new AMapLocation(fix, address));
    }

    private void deliver(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
