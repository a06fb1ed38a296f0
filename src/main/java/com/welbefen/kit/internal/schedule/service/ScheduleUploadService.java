package com.welbefen.kit.internal.schedule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Background service of the scheduled upload, started after login when the scheduled upload is
 * switched on (MXKit.initScheduleUpload). This build has nothing queued to upload, so it ends
 * after each start.
 */
public class ScheduleUploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MXLog.log("mxschedule", "[ScheduleUploadService] started, nothing queued");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
