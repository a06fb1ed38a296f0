package com.welbefen.alvolin.management.util;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * Track query listener that ignores every reply; subclasses override the ones they wait for.
 */
public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
    }
}
