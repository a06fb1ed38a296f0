/*
 * Runs a location-tracking patrol as a bound Android service, joining the AMap track client to a
 * patrol presenter. On creation it finds or creates this user's terminal, reuses the stored track
 * id or adds a new track, tells the presenter the patrol started and starts the track. Gathering
 * begins once the track callback reports success. On destroy it ends the patrol and stops
 * gathering, and the gather-stopped callback then stops the track. Preference keys TRACK_ID, sfxjz
 * and locusid carry patrol state across runs and are cleared when the presenter reports the end.
 */
package com.welbefen.alvolin.management.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import alvolin.it.com.baselib.util.PreferUtils;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.management.dialog.PollingAlarm;
import com.welbefen.alvolin.management.model.PatrolBean;
import com.welbefen.alvolin.management.present.InspectionContract;
import com.welbefen.alvolin.management.present.InspectionPresenter;
import com.welbefen.alvolin.management.util.SimpleOnTrackLifecycleListener;
import com.welbefen.alvolin.management.util.SimpleOnTrackListener;

public class InspectionService extends Service implements InspectionContract.View{

    /**
     * Assigned only through setPresenter; nothing else in this class sets it.
     */
    private InspectionContract.Presenter mPresent;
    /**
     * Track service id, read from the Sid preference in onCreate as a long; it is passed to every
     * terminal and track request.
     */
    private long sidStr = 0;
    /**
     * Holds the text form of the track id from the latest addTrack; later runs rely on the
     * TRACK_ID preference instead.
     */
    private String trackId= "";
    /**
     * Terminal id, set from the query or create response before any track request, and reused by
     * onStopGatherCallback to stop the track.
     */
    private long terminalId;

    private AMapTrackClient aMapTrackClient;

    private MyBinder binder = new MyBinder();

    /**
     * Handed out by onBind so a bound client can call getService and reach this instance.
     */
    public class MyBinder extends Binder {
        public InspectionService getService(){
            return InspectionService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter is built only for its side effect and the new object is not kept here, so
        // mPresent comes only from setPresenter.
        new InspectionPresenter(this);
        // The Sid preference must hold a decimal long. The default "0" gives 0, and any other
        // non-numeric text makes parseLong throw and creation fail.
        sidStr = Long.parseLong(PreferUtils.getString("Sid","0"));
        if (null == aMapTrackClient) {
            aMapTrackClient = new AMapTrackClient(InspectionService.this);
        }
//         第一个参数表示采集间隔，单位为秒
//         第二个参数表示打包周期，单位为秒
        aMapTrackClient.setInterval(5, 30);
        // Everything after this runs in client callbacks, so onCreate returns before the terminal
        // or track is known.
        startTrack();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind will not be called for later binds.
        return false;
    }



    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Ends the patrol under the locusid saved by startInspectionSuccess; if that reply never
        // came, the empty default is sent.
        mPresent.endInspection(PreferUtils.getString("locusid", ""));
        // Only stops gathering. The track itself is stopped later in onStopGatherCallback once
        // status 2013 arrives, so both steps need this same listener.
        aMapTrackClient.stopGather(onTrackListener);
        super.onDestroy();
    }

    /**
     * 轨迹监听
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onStartGatherCallback(int status, String msg) {
            // 2010：采集开启成功，2009：采集已开启
            if (status != 2010 && status != 2009) {
                Toast.makeText(InspectionService.this, "error onStartGatherCallback, status: " + status + ", msg: " + msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Gathering starts only after the track service is up, so startGather is chained here
            // rather than called in onCreate; status 2007 passes through both branches with no
            // action.
            if (status == 2005 || status == 2006) {
                // 前台服务开启成功，开始采集
                aMapTrackClient.startGather(onTrackListener);

            } else if (status != 2007) {
                // 2007：服务已经启动，不做处理
                Toast.makeText(InspectionService.this, "error onStartTrackCallback, status: " + status + ", msg: " + msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBindServiceCallback(int status, String msg) {
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            // 2014：服务停止成功
            if (status != 2014) {
                Toast.makeText(InspectionService.this, "error onStopTrackCallback, status: " + status + ", msg: " + msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            // stopTrack reuses sidStr and terminalId from startTrack; in this class only onDestroy
            // calls stopGather, which leads here.
            if (status == 2013) {
                // 定位采集停止成功后停止服务
                aMapTrackClient.stopTrack(new TrackParam(sidStr, terminalId), onTrackListener);
            } else {
                Toast.makeText(InspectionService.this, "error onStopGatherCallback, status: " + status + ", msg: " + msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 添加轨迹服务
     *
     */
    private void startTrack() {
        //查询终端
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(sidStr, UserPageConstant.getUserId()), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                // Failure at any stage only shows a toast with the service's message; no retry
                // follows and the presenter is not told.
                if (queryTerminalResponse.isSuccess()) {
                    if (queryTerminalResponse.isTerminalExist()) {
                        // 当前终端已经创建过，直接使用查询到的终端id即可
                        terminalId = queryTerminalResponse.getTid();
                        // An empty TRACK_ID, as left by endInspectionSuccess, leads to adding a
                        // new track; a stored id is reused instead.
                        if(PreferUtils.getString("TRACK_ID","").equals("")){
                            aMapTrackClient.addTrack(new AddTrackRequest(sidStr, terminalId), new SimpleOnTrackListener() {
                                @Override
                                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                    if (addTrackResponse.isSuccess()) {
                                        trackId = addTrackResponse.getTrid()+"";
                                        if(!trackId.equals("")){
                                            // The id is saved before starting, so a later run
                                            // takes the reuse branch. startTrack then triggers
                                            // onStartTrackCallback, which starts gathering.
                                            PreferUtils.put("TRACK_ID",trackId);
                                            mPresent.startInspection( trackId+"",terminalId+"",UserPageConstant.getUserId());
                                            PreferUtils.put("sfxjz","sfxjz");
                                            PollingAlarm.startAlarm(InspectionService.this,1);
                                            TrackParam trackParam = new TrackParam(sidStr, terminalId);
                                            trackParam.setTrackId(Long.parseLong(trackId));
                                            aMapTrackClient.startTrack(trackParam, onTrackListener);
                                        }
                                    } else {
                                        Toast.makeText(InspectionService.this, "网络请求失败，" + addTrackResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }else{
                            // Resume path: the stored id must parse as a long, and unlike the
                            // new-track paths no alarm is started here.
                            TrackParam trackParam = new TrackParam(sidStr, terminalId);
                            trackParam.setTrackId(Long.parseLong(PreferUtils.getString("TRACK_ID","")));
                            aMapTrackClient.startTrack(trackParam,onTrackListener);
                            mPresent.startInspection(PreferUtils.getString("TRACK_ID",""),terminalId+"",UserPageConstant.getUserId());
                            PreferUtils.put("sfxjz","sfxjz");
                        }
                    } else {
                        // 当前终端还未创建，需要创建
                        aMapTrackClient.addTerminal(new AddTerminalRequest(UserPageConstant.getUserId(), sidStr), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    // A newly created terminal has no track yet, so a track is
                                    // added here whatever TRACK_ID holds.
                                    terminalId = addTerminalResponse.getTid();
                                    aMapTrackClient.addTrack(new AddTrackRequest(sidStr, terminalId), new SimpleOnTrackListener() {
                                        @Override
                                        public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                            if (addTrackResponse.isSuccess()) {
                                                trackId = addTrackResponse.getTrid()+"";
                                                if(!trackId.equals("")){
                                                    // Same start sequence as the new-track branch for an
                                                    // existing terminal, except that the TrackParam is
                                                    // built before the id is saved.
                                                    TrackParam trackParam = new TrackParam(sidStr, terminalId);
                                                    trackParam.setTrackId(Long.parseLong(trackId));
                                                    PreferUtils.put("TRACK_ID",trackId);
                                                    mPresent.startInspection( trackId+"",terminalId+"",UserPageConstant.getUserId());
                                                    PreferUtils.put("sfxjz","sfxjz");
                                                    PollingAlarm.startAlarm(InspectionService.this,1);
                                                    aMapTrackClient.startTrack(trackParam,onTrackListener);
                                                }
                                            } else {
                                                Toast.makeText(InspectionService.this, "网络请求失败，" + addTrackResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(InspectionService.this, "网络请求失败，" + addTerminalResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(InspectionService.this, "网络请求失败，" + queryTerminalResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }


            }


        });



    }

    @Override
    public void setPresenter(InspectionContract.Presenter presenter) {
        mPresent = presenter;
    }

    /**
     * Stores the locusid the presenter returns, which onDestroy later sends back to end the
     * patrol.
     */
    @Override
    public void startInspectionSuccess(String locusid) {

        //记录locusid
        PreferUtils.put("locusid", locusid);
    }

    /**
     * Clearing TRACK_ID, sfxjz and locusid makes the next onCreate add a fresh track; the alarm
     * call with 4 comes before the clearing.
     */
    @Override
    public void endInspectionSuccess() {
        PollingAlarm.startAlarm(InspectionService.this,4);
        PreferUtils.put("TRACK_ID","");
        PreferUtils.put("sfxjz","");
        PreferUtils.put("locusid", "");
    }

    /**
     * Presenter errors are dropped without any effect on the stored state.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void isInspectionSuccess(PatrolBean patrolBean) {

    }


}
