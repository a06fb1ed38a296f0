// Stand-in for the AMap track (Falcon) SDK's AMapTrackClient, which no registry serves: an in-process track
// service that keeps the terminals and tracks it is given and gathers points from Android's LocationManager.
package com.amap.api.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All answers come on the main thread. Status codes: startTrack 2005 (2007 when a track already
 * runs), startGather 2010 (2009 when already gathering, -1 when no track runs or no location is
 * available), stopGather 2013, stopTrack 2014.
 */
public class AMapTrackClient {
    // Shared by every client in the process, like the service behind the SDK.
    private static final Map<String, Long> terminals = new HashMap<>();
    private static final Map<Long, List<Location>> tracks = new HashMap<>();
    private static long nextId = 1;

    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int gatherSeconds = 5;
    private TrackParam running;
    private LocationListener gathering;

    public AMapTrackClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** gatherSeconds between points; the packing period does not apply to an in-process store. */
    public void setInterval(int gatherSeconds, int packSeconds) {
        this.gatherSeconds = gatherSeconds;
    }

    /**
     * No network call is made and isSuccess is always true, so errors the AMap service reports,
     * such as an unknown sid, never come back from this stub.
     */
    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        final QueryTerminalResponse response;
        synchronized (terminals) {
            Long tid = terminals.get(request.getSid() + "/" + request.getTerminal());
            response = new QueryTerminalResponse(tid == null ? 0 : tid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        final AddTerminalResponse response;
        synchronized (terminals) {
            String key = request.getSid() + "/" + request.getName();
            Long tid = terminals.get(key);
            if (tid == null) {
                tid = nextId++;
                terminals.put(key, tid);
            }
            response = new AddTerminalResponse(tid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(response);
            }
        });
    }

    /**
     * The request's sid and tid are ignored: the new track id comes from the same counter as
     * terminal ids and is tied to no terminal, whereas the AMap service creates the track under
     * the given terminal.
     */
    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        final AddTrackResponse response;
        synchronized (terminals) {
            long trid = nextId++;
            tracks.put(trid, new ArrayList<Location>());
            response = new AddTrackResponse(trid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(response);
            }
        });
    }

    /**
     * No service is bound here, so onBindServiceCallback is never called by this stub, unlike the
     * AMap SDK, which reports binding the track service through it.
     */
    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        if (running != null) {
            report(listener, 2007, "track service already started", 2);
            return;
        }
        running = param;
        synchronized (terminals) {
            if (!tracks.containsKey(param.trackId)) {
                tracks.put(param.trackId, new ArrayList<Location>());
            }
        }
        report(listener, 2005, "track service started", 2);
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        running = null;
        report(listener, 2014, "track service stopped", 4);
    }

    public void startGather(OnTrackLifecycleListener listener) {
        if (gathering != null) {
            report(listener, 2009, "already gathering", 0);
            return;
        }
        final TrackParam track = running;
        String provider = null;
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (track == null || provider == null) {
            report(listener, -1, track == null ? "no track started" : "no location provider is enabled", 0);
            return;
        }
        gathering = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (terminals) {
                    tracks.get(track.trackId).add(new Location(location));
                }
            }
        };
        try {
            manager.requestLocationUpdates(provider, gatherSeconds * 1000L, 0f, gathering, Looper.getMainLooper());
        } catch (SecurityException e) {
            gathering = null;
            report(listener, -1, "location permission missing", 0);
            return;
        }
        report(listener, 2010, "gathering started", 0);
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        if (gathering != null) {
            manager.removeUpdates(gathering);
            gathering = null;
        }
        report(listener, 2013, "gathering stopped", 3);
    }

    /** which: 0 start gather, 2 start track, 3 stop gather, 4 stop track. */
    private void report(final OnTrackLifecycleListener listener, final int status, final String msg, final int which) {
        post(new Runnable() {
            @Override
            public void run() {
                switch (which) {
                    case 0:
                        listener.onStartGatherCallback(status, msg);
                        break;
                    case 2:
                        listener.onStartTrackCallback(status, msg);
                        break;
                    case 3:
                        listener.onStopGatherCallback(status, msg);
                        break;
                    default:
                        listener.onStopTrackCallback(status, msg);
                        break;
                }
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
